/*
 * Shows ads and sets up the window for the activities. One piece of state is shared: the
 * interstitial that initAds loads and showInterstitialAd uses up, so initAds must run again before
 * each show for another ad to appear. Every ad entry point first reads the REMOVE_ADS_KEY
 * preference through isAdsEnabled, so a change to that preference takes effect on the next call.
 * All banner calls go through loadBanner, which puts a new AdView into the given container and
 * ties the container's visibility to the load result. The inset helpers install listeners that run
 * again on every inset dispatch and replace padding rather than add to it.
 */
package app.ads

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.common.module.storage.AppPref
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Screen helpers shared by the activities: ads (banners and the interstitial), status bar and
 * window insets.
 */
object ActivityUtils {

    private const val BANNER_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
    private const val INTERSTITIAL_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"

    /**
     * Shared by every activity. The load callback sets it later, and it is cleared after each show
     * attempt, so at most one ad is held at a time.
     */
    private var interstitialAd: InterstitialAd? = null

    /** Ads show until the ad-free purchase sets REMOVE_ADS_KEY. */
    fun isAdsEnabled(): Boolean = !AppPref.getInstance().getValue("REMOVE_ADS_KEY", false)

    /**
     * Asks for the standard banner size, the same size loadSmallBanner asks for; loadLargeBanner
     * asks for the 300x250 medium rectangle.
     */
    fun loadBannerAd(activity: Activity, adContainer: ViewGroup) = loadBanner(activity, adContainer, AdSize.BANNER)

    fun loadSmallBanner(activity: Activity, adContainer: ViewGroup) = loadBanner(activity, adContainer, AdSize.BANNER)

    fun loadLargeBanner(activity: Activity, adContainer: ViewGroup) =
        loadBanner(activity, adContainer, AdSize.MEDIUM_RECTANGLE)

    /** A banner that fails to load leaves no empty space behind. */
    private fun loadBanner(activity: Activity, adContainer: ViewGroup, adSize: AdSize) {
        // The preference is read on every call, so once ads are removed the container is hidden
        // and no AdView is created.
        if (!isAdsEnabled()) {
            adContainer.visibility = View.GONE
            return
        }
        val adView = AdView(activity)
        adView.setAdSize(adSize)
        adView.adUnitId = BANNER_UNIT_ID
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Until this callback runs, the container keeps whatever visibility it had before
                // the call.
                adContainer.visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                adContainer.visibility = View.GONE
            }
        }
        // Clearing the container first keeps repeated calls on the same container from stacking
        // one AdView on another.
        adContainer.removeAllViews()
        adContainer.addView(adView)
        // The load is asynchronous; the listener above decides visibility once the result arrives.
        adView.loadAd(AdRequest.Builder().build())
    }

    /** Loads the interstitial that showInterstitialAd shows later. */
    fun initAds(activity: Activity) {
        if (!isAdsEnabled()) return
        InterstitialAd.load(activity, INTERSTITIAL_UNIT_ID, AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    // The ad is held until showInterstitialAd uses it. A load that finishes after
                    // a show attempt still lands here, and the next call shows it.
                    interstitialAd = ad
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    interstitialAd = null
                }
            })
    }

    /** Shows the loaded interstitial once, if ads are on and one has loaded. */
    fun showInterstitialAd(activity: Activity) {
        if (isAdsEnabled()) {
            interstitialAd?.show(activity)
        }
        // Cleared even when nothing was shown or ads are off, so each loaded interstitial is shown
        // at most once and a new initAds is needed for the next one.
        interstitialAd = null
    }

    /** The ad area under the toolbar shows a banner, or nothing once ads are removed. */
    fun setupToolbar(activity: Activity, adLayout: ViewGroup) = loadBannerAd(activity, adLayout)

    fun setupStatusBar(activity: Activity) {
        // colorPrimary comes from the com.module resources, not from the app's own R.
        activity.window.statusBarColor = ContextCompat.getColor(activity, com.module.R.color.colorPrimary)
    }

    /** Draws the window behind the system bars, keeping the screen's content below the status bar. */
    fun enableEdgeToEdge(activity: Activity) {
        // Lets content draw under the system bars; the listener below then restores only the top
        // inset.
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        // Each time insets arrive, the content view's left, right and bottom padding are replaced
        // with zero, and its top padding becomes the status-bar height.
        activity.findViewById<View>(android.R.id.content)?.let { content ->
            ViewCompat.setOnApplyWindowInsetsListener(content) { root, insets ->
                root.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, 0, 0)
                // The insets are returned unconsumed, so child views still receive them, for
                // example for the navigation-bar padding set by applyWindowInsets.
                insets
            }
        }
    }

    /** Keeps the given view above the navigation bar. */
    fun applyWindowInsets(activity: Activity, view: View) {
        // Keeps the view's own left, top and right padding and replaces only the bottom, so
        // repeated inset passes don't add up. For example, a 48px navigation bar always gives a
        // bottom padding of 48, not 96 after two passes.
        ViewCompat.setOnApplyWindowInsetsListener(view) { root, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, bars.bottom)
            insets
        }
    }

    fun finishWithTransition(activity: Activity) {
        activity.finish()
        // The transition override has to follow finish directly to apply to this exit.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
