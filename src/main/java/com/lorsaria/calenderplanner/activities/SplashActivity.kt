/*
 * Forwards straight to MainActivity and finishes, so going back from home does not return here.
 */
package com.lorsaria.calenderplanner.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The launcher: opens the home screen and closes itself, also when a notification opened it.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
