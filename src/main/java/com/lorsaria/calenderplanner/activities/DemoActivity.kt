/*
 * Shows a promotional screen built from a JSON response read from a file. onCreate calls
 * loadAdData, which parses the text with Gson into AdDataResponse, loads the logo with Glide,
 * fills the description and button texts, and only then wires the click listeners. The stored
 * response is read again when the navigate text is tapped, to open its store URL through an
 * ACTION_VIEW intent. The skip text opens MainActivity with a "comeFromDemo" flag and finishes
 * this screen.
 */
package com.lorsaria.calenderplanner.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.ui.binding.DemoBinding
import app.event.listener.CompletionListener
import app.ads.readResponseFile
import com.bumptech.glide.Glide
import com.common.module.model.AdDataResponse
import com.lorsaria.calenderplanner.R
import com.google.gson.Gson

class DemoActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: DemoBinding
    override fun getCompletionListener(): CompletionListener? = null
    /**
     * Assigned only in loadAdData; onClick reads it, which is why the listeners are set after that
     * assignment.
     */
    private lateinit var adDataResponse: AdDataResponse
    override fun inflateLayout(): Int? {
        binding = DemoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return null
    }

    override fun onBackPressed() {
        // finishAffinity closes this activity and those below it in the same task, so back does
        // not return to an earlier screen.
        finishAffinity()
    }

    private fun openUrl(urlString: String?) {
        if (urlString != null) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(urlString)
            startActivity(intent)
        }
    }

    private fun openMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("comeFromDemo", true)
        startActivity(intent)

        finish()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvNavigate -> {
                openUrl(adDataResponse.changeStatus?.playStoreUrl)
            }

            R.id.tvSkip -> {
                openMainActivity()
            }
        }
    }

    private fun setClickListeners() {
        binding.tvNavigate.setOnClickListener(this)
        binding.tvSkip.setOnClickListener(this)
    }

    private fun loadAdData() {
        val jsonString = readResponseFile()
        val gson = Gson()
        val adDataResponse = gson.fromJson(jsonString, AdDataResponse::class.java);
        this.adDataResponse = adDataResponse
        val changeStatusModel = adDataResponse.changeStatus
        try {
            Glide.with(this).load(changeStatusModel?.appLogo)
                .into(binding.ivLogo)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        binding.tvDescription.text = changeStatusModel?.description
        // "##" separates the name label from the navigate button text
        var splitButtonText =
            changeStatusModel?.buttonText?.split("##".toRegex())?.dropLastWhile { it.isEmpty() }
                ?.toTypedArray()
        // With "A##B" the split gives two parts: A goes to tvName and B to the button. Any other
        // count, including text without "##", puts the whole text on the button; dropLastWhile
        // removes trailing empty parts, so "A##" yields one part.
        if (splitButtonText?.size == 2) {
            binding.tvName.text = splitButtonText[0]
            binding.tvNavigate.text = splitButtonText[1]
        } else {
            binding.tvNavigate.text = changeStatusModel?.buttonText
        }
        setClickListeners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadAdData()
    }
}
