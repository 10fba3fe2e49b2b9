/*
 * Keeps one cached app open ad and shows it over the activity that was last started or resumed.
 * The manager registers itself for activity lifecycle callbacks when it is built, so
 * currentActivity follows the foreground screen, and getInstance hands out a single shared
 * instance. loadAd requests an ad only when all three flags are true and no fresh ad is cached,
 * then stores the ad with its load time. showAdIfAvailable shows the cached ad or falls back to
 * loading one. Its full screen callback clears the ad and the showing flag on dismissal or
 * failure, then starts the next load.
 */
package app.ads

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.lorsaria.calenderplanner.application.BaseApplication
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

/**
 * Loads and shows app open ads.
 */
class AppOpenAdManager(myApplication: BaseApplication) : Application.ActivityLifecycleCallbacks {

    private val application: BaseApplication = myApplication
    private var currentActivity: Activity? = null

    /**
     * Epoch milliseconds of the last successful load, 0 until one arrives; with adCacheHours it
     * decides when a cached ad counts as stale.
     */
    private var loadTime: Long = 0
    private var adCacheHours: Long = 4

    init {
        myApplication.registerActivityLifecycleCallbacks(this)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: AppOpenAdManager? = null

        /**
         * The instance is created on the first call only; later calls return that same instance
         * and ignore the argument.
         */
        fun getInstance(baseApplication: BaseApplication): AppOpenAdManager? {
            if (instance == null) {
                instance =
                    AppOpenAdManager(baseApplication)
            }
            return instance
        }

        /**
         * The ad and the showing flag live in the companion, so they are shared by every instance,
         * while loadTime belongs to each instance.
         */
        private var appOpenAd: AppOpenAd? = null
        private var isShowingAd: Boolean = false
    }

    /**
     * True only when an ad is cached and it was loaded less than adCacheHours ago.
     */
    private fun isAdAvailable(): Boolean = appOpenAd != null && isLoadTimeWithin(adCacheHours)

    private fun isLoadTimeWithin(numHours: Long): Boolean {
        // With 4 hours the limit is 14,400,000 ms; an ad loaded 3 hours ago gives 10,800,000,
        // which is below it, so it is still available, while exactly 4 hours is not.
        val dateDifference = Date().time - loadTime
        val numMilliSecondPerHour: Long = 3600000
        return (dateDifference < numMilliSecondPerHour * numHours)
    }

    fun loadAd(isSdkEnable: Boolean, addOpeningADShow: Boolean, internetAvailable: Boolean) {
        if (!isSdkEnable || !addOpeningADShow || !internetAvailable)
            return
        // A fresh cached ad is kept, not replaced by a new request.
        if (isAdAvailable())
            return

        val loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {

            // Only success is handled, so a failed load leaves the state unchanged and the next
            // call simply tries again.
            override fun onAdLoaded(ad: AppOpenAd) {
                super.onAdLoaded(ad)
                appOpenAd = ad
                loadTime = Date().time
            }
        }
        val request = AdRequest.Builder().build()
        AppOpenAd.load(
            application,
            "ca-app-pub-0000000000000000/0000000000", request, loadCallback
        )
    }

    fun showAdIfAvailable(
        isSdkEnable: Boolean,
        addOpeningADShow: Boolean,
        internetAvailable: Boolean
    ) {
        if (!isSdkEnable || !addOpeningADShow || !internetAvailable)
            return

        // While an ad is showing or none is cached, only try to load one
        if (isShowingAd || !isAdAvailable()) {
            loadAd(isSdkEnable, addOpeningADShow, internetAvailable)
            return
        }

        val fullScreenContentCallback: FullScreenContentCallback =
            object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    appOpenAd = null
                    isShowingAd = false
                    loadAd(isSdkEnable, addOpeningADShow, internetAvailable)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Drop the ad that failed to show and load a new one.
                    appOpenAd = null
                    isShowingAd = false
                    loadAd(isSdkEnable, addOpeningADShow, internetAvailable)
                }

                // Once this is set, later calls only attempt a load until dismissal or failure
                // resets it.
                override fun onAdShowedFullScreenContent() {
                    isShowingAd = true
                }
            }
        // With no tracked activity nothing is shown and the ad stays cached for a later call.
        currentActivity?.let { activity ->
            appOpenAd?.show(activity)
        }
        appOpenAd?.fullScreenContentCallback = fullScreenContentCallback

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    /**
     * Both start and resume record the activity, so the latest visible screen becomes the target
     * for show.
     */
    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Clears the reference only when the destroyed activity is the current one.
        if (currentActivity === activity) currentActivity = null
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {

    }
}
