/*
 * Base for the app's screens: it ties each screen's layout hook and completion callback into the
 * activity lifecycle. It also decides whether the app-open ad shows on return from the background.
 * onStart reads a companion flag set from outside for that return and an AtomicBoolean that marks
 * a screen opened for a result. The class also holds the one-shot actions screens call: fetching
 * ad data into a file, starting the ad-free purchase and asking for consent. Each of these records
 * its outcome in AppPref.
 */
package com.lorsaria.calenderplanner.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.ads.ActivityUtils
import app.ads.AppConfig
import app.ads.AppOpenAdManager
import app.ads.AppUtils
import app.ads.writeResponseFile
import app.event.listener.CompletionListener
import billing.BillingStandIn
import com.common.module.model.AdDataResponse
import com.common.module.storage.AppPref
import com.google.gson.Gson
import com.lorsaria.calenderplanner.R
import com.lorsaria.calenderplanner.application.BaseApplication
import com.lorsaria.calenderplanner.datalayers.retrofit.ApiInterface
import com.lorsaria.calenderplanner.datalayers.serverad.OnAdLoaded
import consent.ConsentStandIn
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Every screen's base: onCreate runs the screen's layout hook before the screen's own onCreate code,
 * and the completion listener gets onComplete once the screen is set up.
 */
abstract class BaseActivity : AppCompatActivity() {

    /** Inflates the screen's binding and sets it as content itself, returning null. */
    abstract fun inflateLayout(): Int?

    /** Told when the screen is set up; null when the screen needs no call. */
    abstract fun getCompletionListener(): CompletionListener?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null id, such as the one LicenseDetailActivity returns, becomes the content here.
        // Because subclasses call super first, their views exist before their own onCreate code
        // looks them up.
        inflateLayout()?.let { setContentView(it) }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // onPostCreate comes after onCreate and onStart have finished, so the listener sees views
        // the screen has already filled in.
        getCompletionListener()?.onComplete()
    }

    /** Back from the background, the app-open ad shows unless ads are removed or a result is awaited. */
    override fun onStart() {
        super.onStart()
        if (fromBackground) {
            // Cleared before the checks, so only the first screen started after the return
            // considers the ad.
            fromBackground = false
            if (ActivityUtils.isAdsEnabled() && !resultGuard.get()) {
                AppOpenAdManager.getInstance(application as BaseApplication)
                    ?.showAdIfAvailable(true, true, AppUtils.isInternetConnected(this))
            }
        }
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        // Activity.startActivity passes requestCode -1, so plain launches, launchActivity among
        // them, never set the guard.
        if (requestCode >= 0) resultGuard.set(true)
        super.startActivityForResult(intent, requestCode, options)
    }

    fun launchActivity(intent: Intent) {
        startActivity(intent)
    }

    /** Fetches the app's ad data, keeps it in the response file and tells onAdLoaded how it went. */
    fun initServices(onAdLoaded: OnAdLoaded) {
        AppPref.getInstance().setValue("IS_FROM_PLAY_STORE", AppUtils.isInstalledFromStore(this))
        val api = Retrofit.Builder()
            .baseUrl(getString(R.string.ads_server_base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor(ContextCompat.getMainExecutor(this))
            .build()
            .create(ApiInterface::class.java)
        api.getServerAdsUsingAppKey(packageName).enqueue(object : Callback<AdDataResponse> {
            override fun onResponse(call: Call<AdDataResponse>, response: Response<AdDataResponse>) {
                // Callbacks arrive on the main thread through the executor above. An error status
                // also gives a null body and reports false.
                val adData = response.body()
                if (adData == null) {
                    onAdLoaded.adLoad(false)
                    return
                }
                // The response file and the isStatusChanged flag are written before adLoad(true).
                // Each request ends in exactly one adLoad call.
                writeResponseFile(Gson().toJson(adData))
                AppPref.getInstance().setValue("isStatusChanged", adData.changeStatus != null)
                onAdLoaded.adLoad(true)
            }

            override fun onFailure(call: Call<AdDataResponse>, t: Throwable) {
                onAdLoaded.adLoad(false)
            }
        })
    }

    /** Buys the ad-free version; a pending purchase is only marked as such. */
    fun startPurchase() {
        BillingStandIn.launchPurchase(this, getString(R.string.ads_free_product_id)) { state ->
            when (state) {
                BillingStandIn.PurchaseState.PURCHASED -> {
                    // The stored flag outlives the process, while AppConfig.adsRemoved updates the
                    // running one at once.
                    AppPref.getInstance().setValue("REMOVE_ADS_KEY", true)
                    AppPref.getInstance().setValue("IS_PURCHASE_PENDING", false)
                    AppConfig.adsRemoved = true
                }
                BillingStandIn.PurchaseState.PENDING -> AppPref.getInstance().setValue("IS_PURCHASE_PENDING", true)
                // An unpaid result changes no stored state.
                BillingStandIn.PurchaseState.UNPAID -> {}
            }
        }
    }

    fun showConsentForm() {
        ConsentStandIn.requestConsent(this) { isEeaUser ->
            AppPref.getInstance().setValue("EEA_USER", isEeaUser)
        }
    }

    companion object {
        private var fromBackground = false

        /** Set while a screen opened for a result is open; cleared in onActivityResult. */
        val resultGuard = AtomicBoolean(false)

        fun setFromBackground(fromBackground: Boolean) {
            this.fromBackground = fromBackground
        }
    }
}
