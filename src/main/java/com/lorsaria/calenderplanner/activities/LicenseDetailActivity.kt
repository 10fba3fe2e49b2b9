/*
 * Shows the licence texts from a string array under the shared toolbar, with a back arrow that
 * closes the screen.
 */
package com.lorsaria.calenderplanner.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.event.listener.CompletionListener
import com.lorsaria.calenderplanner.R

/** Lists the libraries the app ships with their licences. */
class LicenseDetailActivity : BaseActivity() {

    /**
     * Returning the id lets BaseActivity set the content before the lookups in onCreate below run.
     */
    override fun inflateLayout(): Int? = R.layout.activity_license_detail

    override fun getCompletionListener(): CompletionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tvToolbarTitle)?.text = getString(R.string.nav_licence_and_credits)
        findViewById<View>(R.id.ivBack)?.apply {
            visibility = View.VISIBLE
            setOnClickListener { finish() }
        }
        // Entries are joined with one blank line between them.
        findViewById<TextView>(R.id.tvLicenses)?.text =
            resources.getStringArray(R.array.licence_list).joinToString("\n\n")
    }
}
