/*
 * A full-screen exit confirmation screen. "No" and the back key close only this activity, while
 * "Yes" calls finishAffinity, which also finishes the activities beneath it that share its task
 * affinity.
 */
package com.module.activities

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.module.R

class ExitActivity : AppCompatActivity() {


  private fun initView() {
    findViewById<AppCompatButton>(R.id.btnNo)?.setOnClickListener {
      finish()
    }
    findViewById<AppCompatButton>(R.id.btnYes)?.setOnClickListener {
      finishAffinity()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_exit)


    initView()

    // Runs after setContentView and stretches the window to fill the screen in both directions.
    window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

  }

  override fun onResume() {
    super.onResume()
  }

  override fun onBackPressed() {
    finish()
  }
}
