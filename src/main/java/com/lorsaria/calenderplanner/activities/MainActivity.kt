package com.lorsaria.calenderplanner.activities

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.common.module.activity.PrivacyPolicyActivity
import com.common.module.storage.AppPref
import com.lorsaria.calenderplanner.R
import com.lorsaria.calenderplanner.datalayers.serverad.OnAdLoaded
import com.lorsaria.calenderplanner.notification.workmanager.NotificationWorkStart
import com.lorsaria.calenderplanner.service.EventManagerService
import com.google.android.material.navigation.NavigationView
import com.module.activities.ExitActivity
import com.module.utils.showDialogBuyAdFree
import com.module.utils.showRateAppDialog
import app.ui.binding.MainBinding
import app.event.listener.CompletionListener
import app.ads.ActivityUtils
import app.ads.AppUtils
import app.ads.DialogHelper
import app.ads.PermissionUtils
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class MainActivity : BaseActivity(), CompletionListener, OnAdLoaded, View.OnClickListener,
    NavigationView.OnNavigationItemSelectedListener {

    override fun getCompletionListener(): CompletionListener = this

    private var permissionTitle = ""
    private var permissionMessage = ""

    private var cameFromDemo: Boolean = false

    private var lastClickTime = 0L

    private lateinit var binding: MainBinding

    /** Read launch extras, pick the permission texts and set up the screen. */
    private fun init() {
        // Only the presence of the extra matters; its value is ignored.
        cameFromDemo = intent.hasExtra("comeFromDemo")
        // From API 33 notification posting is a runtime permission, so the texts mention it.
        permissionTitle = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.getString(R.string.calendar_with_notification_permission_title)
        } else {
            this.getString(R.string.all_permission)
        }
        permissionMessage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.getString(R.string.calendar_with_notification_permission_message)
        } else {
            this.getString(R.string.all_permission_message)
        }
        setClickListeners()
        setUpToolbar()
        scheduleNotificationWork()
        initStartup()
        checkPendingPurchase()
        setUpNavigationDrawer()
        applyDarkThemeCards()
    }

    /** Apply dark theme card backgrounds if dark theme is enabled. */
    private fun applyDarkThemeCards() {
        // With no stored value, the light card background is used.
        if (AppPref.getInstance().sharedPreferences.getBoolean("DARK_THEME", false)) {
            binding.ivCalendarBg.setImageResource(R.drawable.drawable_main_card_dark)
            binding.ivTaskBg.setImageResource(R.drawable.drawable_main_card_dark)
            binding.ivEventBg.setImageResource(R.drawable.drawable_main_card_dark)
            binding.ivSettingBg.setImageResource(R.drawable.drawable_main_card_dark)
        } else {
            binding.ivCalendarBg.setImageResource(R.drawable.drawable_main_card)
            binding.ivTaskBg.setImageResource(R.drawable.drawable_main_card)
            binding.ivEventBg.setImageResource(R.drawable.drawable_main_card)
            binding.ivSettingBg.setImageResource(R.drawable.drawable_main_card)
        }
    }

    /** Inflate view binding and set content view for MainActivity. */
    override fun inflateLayout(): Int? {
        binding = MainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return null
    }

    /** Register click listeners on the toolbar icons and the four home cards. */
    private fun setClickListeners() {
        binding.toolbar.ivEnd.setOnClickListener(this)
        binding.toolbar.ivRateHome.setOnClickListener(this)
        binding.toolbar.ivInApp.setOnClickListener(this)
        binding.toolbar.ivMenu.setOnClickListener(this)
        binding.clCalendar.setOnClickListener(this)
        binding.clTask.setOnClickListener(this)
        binding.clEvent.setOnClickListener(this)
        binding.clSetting.setOnClickListener(this)
    }

    /** Load a large banner when there is enough free space below the cards, otherwise a small one. */
    private fun setUpBannerAd() {
        binding.clMain.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                // Heights are only known after layout, so this runs once per registration and
                // removes itself first. onResume and onComplete both register a listener, and
                // without this removal every later layout pass would load another banner.
                binding.clMain.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Worked example: with clMain 1800 px, toolbar 150 px, clMainView 1200 px and
                // largePadding 40 px, 410 px are free below the cards; the large banner loads only
                // if that exceeds rectangleBannerHeight, otherwise the small one does.
                if (binding.clMain.height - (binding.toolbar.layoutToolbar.height + binding.clMainView.height + resources.getDimensionPixelSize(
                        R.dimen.largePadding
                    )) > resources.getDimensionPixelSize(R.dimen.rectangleBannerHeight)
                ) {
                    ActivityUtils.loadLargeBanner(this@MainActivity, binding.incAd.adContainer)
                } else {
                    ActivityUtils.loadSmallBanner(this@MainActivity, binding.incAd.adContainer)
                }
            }
        })
    }

    /** Open the demo screen if the status-changed flag is set and the screen was not opened from the demo. */
    override fun adLoad(isAdLoaded: Boolean) {
        // Skipping the redirect when arriving from the demo keeps the two screens from reopening
        // each other.
        if (cameFromDemo.not()) {
            if (AppPref.getInstance().sharedPreferences.getBoolean("isStatusChanged", false)) {
                if (AppPref.getInstance().sharedPreferences.getBoolean("isStatusChanged", false)) {
                    startActivity(Intent(this, DemoActivity::class.java))
                    finish()
                }
            }
        }
    }

    /** Show the purchase, rate and drawer icons in the toolbar. */
    private fun setUpToolbar() {
        binding.toolbar.ivInApp.visibility = View.VISIBLE
        binding.toolbar.ivRateHome.visibility = View.VISIBLE
        binding.toolbar.ivEnd.visibility = View.VISIBLE
        // ivEnd opens the drawer here, so it shows the menu image and word instead of the layout's back one.
        binding.toolbar.ivEnd.setImageResource(R.drawable.ic_menu)
        binding.toolbar.ivEnd.contentDescription = getString(R.string.menu)
    }

    /** Retry opening the screen that belongs to the returned request code. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        resultGuard.set(false)
        // The app settings screen opened from the rationale dialog returns here with the same
        // request code. The open call checks permissions again, so returning without granting them
        // leads to another request.
        when (requestCode) {
            11 -> openCalendar()
            12 -> openAllEvents()
            13 -> openSettings()
        }

    }

    /** Close the drawer if open, otherwise navigate to ExitActivity on back press. */
    override fun onBackPressed() {
        if (binding.drawer.isDrawerOpen(GravityCompat.START)) {
            binding.drawer.closeDrawer(GravityCompat.START)
        } else {
            // Back opens the exit screen instead of finishing this activity directly.
            launchActivity(Intent(this, ExitActivity::class.java))
        }
    }

    /** Handle toolbar and home card taps; card taps are debounced. */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivInApp -> {
                openBuyAdFree()
            }

            R.id.ivRateHome -> {
                showRateDialog()
            }

            R.id.ivEnd -> {
                if (binding.drawer.isDrawerOpen(GravityCompat.START)) {
                    binding.drawer.closeDrawer(GravityCompat.START)
                } else {
                    binding.drawer.openDrawer(GravityCompat.START)
                }
            }

            R.id.clCalendar -> {
                // lastClickTime is shared by all four cards, so any card tap blocks taps on every
                // card for 1500 ms. elapsedRealtime is used because it ignores wall-clock changes.
                // With the initial 0, the first tap passes unless the device booted under 1.5 s
                // ago.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1500L) {
                    return
                }
                lastClickTime = SystemClock.elapsedRealtime()
                openCalendar()
            }

            R.id.clTask -> {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1500L) {
                    return
                }
                lastClickTime = SystemClock.elapsedRealtime()
                openAllTasks()
            }

            R.id.clEvent -> {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1500L) {
                    return
                }
                lastClickTime = SystemClock.elapsedRealtime()
                openAllEvents()
            }

            R.id.clSetting -> {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1500L) {
                    return
                }
                lastClickTime = SystemClock.elapsedRealtime()
                openSettings()
            }
        }
    }

    /**
     * Set up ad layout, check ad-free status, hide purchase/consent items if applicable, and
     * show the pending purchase dialog.
     */
    override fun onComplete() {
        if (ActivityUtils.isAdsEnabled()) {
            setUpBannerAd()
        } else {
            binding.incAd.adContainer.visibility = View.GONE
        }
        if (AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)) {
            binding.toolbar.ivInApp.visibility = View.GONE
            binding.ivTopBg.visibility = View.VISIBLE
            hideNavMenuItem(R.id.navUserConsent)
            hideNavMenuItem(R.id.navAdsFreeVersion)
        } else {
            binding.ivTopBg.visibility = View.GONE
        }
        // The pending-purchase dialog is also checked at startup in init; this repeats the check
        // after base setup completes.
        checkPendingPurchase()
    }

    /** Initialize UI, hide consent items, start the event service and the card animations. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
        if (AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)) {
            hideNavMenuItem(R.id.navUserConsent)
        }
        // The consent item stays visible only for EEA users who have not removed ads; either check
        // alone hides it.
        val eeaUser =
            AppPref.getInstance().sharedPreferences.getBoolean(
                "EEA_USER", false
            )

        if (!eeaUser)
            hideNavMenuItem(R.id.navUserConsent)

        startEventManagerService()

        // One Animation instance drives all four borders, so they rotate in step. The variable is
        // then reused for the icon zoom.
        var anim = AnimationUtils.loadAnimation(this, R.anim.rotate)
        binding.ivCalendarBorder.startAnimation(anim)
        binding.ivTaskBorder.startAnimation(anim)
        binding.ivEventBorder.startAnimation(anim)
        binding.ivSettingBorder.startAnimation(anim)
        anim = AnimationUtils.loadAnimation(this, R.anim.icon_zoom)
        binding.ivCalendar.startAnimation(anim)
        binding.ivTask.startAnimation(anim)
        binding.ivEvent.startAnimation(anim)
        binding.ivSetting.startAnimation(anim)
    }

    /** Handle navigation drawer item selections and close the drawer. */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.navUserConsent -> {
                openUserConsent()
            }

            R.id.navPrivacyPolicy -> {
                openPrivacyPolicyChecked()
            }

            R.id.navAdsFreeVersion -> {
                if (AppUtils.isInternetConnected(this)) {
                    showDialogBuyAdFree(this) {
                        startPurchase()
                    }
                } else {
                    DialogHelper.showInternetConnectionDialog(this)
                }
            }

            R.id.navLicenceAndCredits -> {
                openLicenseDetails()
            }

            R.id.navCheckUpdate -> {
                DialogHelper.showUpdateCheckDialog(this)
            }

            R.id.navRateApp -> {
                showRateAppDialog(this) { AppUtils.openPlayStore(this) }
            }

            R.id.navShareApp -> {
                AppUtils.shareApp(this, this.getString(R.string.share_app_message))
            }
        }
        // The drawer closes after any item, and returning true marks the selection as handled.
        binding.drawer.closeDrawer(GravityCompat.START)
        return true
    }

    /** Configure the navigation drawer toggle and listener. */
    private fun setUpNavigationDrawer() {
        val toggle = ActionBarDrawerToggle(
            this,
            binding.drawer,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        binding.drawer.addDrawerListener(toggle)
        // Aligns the drawer indicator with the drawer's current open or closed state.
        toggle.syncState()
        binding.navView.setNavigationItemSelectedListener(this)
    }

    /**
     * Set up the banner ad, hide purchase items if ad-free, and hide them too if the app was not
     * installed from the Play Store.
     */
    override fun onResume() {
        if (ActivityUtils.isAdsEnabled()) {
            setUpBannerAd()
        } else {
            binding.incAd.adContainer.visibility = View.GONE
        }
        if (AppPref.getInstance().sharedPreferences.getBoolean("REMOVE_ADS_KEY", false)) {
            binding.toolbar.ivInApp.visibility = View.GONE
            binding.ivTopBg.visibility = View.VISIBLE
            hideNavMenuItem(R.id.navAdsFreeVersion)
        } else {
            binding.ivTopBg.visibility = View.GONE
        }
        // This runs after the ad-free block, so a build not from the Play Store hides the purchase
        // entry even when ads are not removed.
        if (!AppPref.getInstance().sharedPreferences.getBoolean(
                "IS_FROM_PLAY_STORE", false
            )
        ) {
            binding.toolbar.ivInApp.visibility = View.GONE
            hideNavMenuItem(R.id.navAdsFreeVersion)
        }
        super.onResume()
    }

    /** Show rate-app dialog and open Play Store on confirmation. */
    private fun showRateDialog() {
        showRateAppDialog(this) { AppUtils.openPlayStore(this) }
    }

    /** Show the user consent form if internet is available and ads are not removed, else show error. */
    private fun openUserConsent() {
        if (AppUtils.isInternetConnected(this)) {
            if (AppPref.getInstance()
                    .sharedPreferences.getBoolean("REMOVE_ADS_KEY", false).not()
            ) {
                showConsentForm()
            } else {
                // Ads already removed: the consent form is not shown and the stale menu item is
                // hidden instead.
                hideNavMenuItem(R.id.navUserConsent)
            }
        } else {
            DialogHelper.showInternetConnectionDialog(this)
        }
    }

    /** Start the ad-free purchase flow if internet is available, else show error dialog. */
    private fun openBuyAdFree() {
        if (AppUtils.isInternetConnected(this)) {
            showDialogBuyAdFree(this) {
                startPurchase()
            }
        } else {
            DialogHelper.showInternetConnectionDialog(this)
        }
    }

    /** Open the Privacy Policy screen if internet is available, else show error dialog. */
    private fun openPrivacyPolicyChecked() {
        if (AppUtils.isInternetConnected(this)) {
            openPrivacyPolicy()
        } else {
            DialogHelper.showInternetConnectionDialog(this)
        }
    }

    /** Check for a pending purchase and show the pending purchase dialog if needed. */
    private fun checkPendingPurchase() {
        // The flag defaults to false, so nothing is shown until a pending purchase has been
        // recorded.
        if (AppPref.getInstance().sharedPreferences.getBoolean("IS_PURCHASE_PENDING", false)) {
            DialogHelper.showBuyAdFreePendingDialog(this)
        }
    }

    /**
     * Show the permission dialog; on confirmation open the app settings if the system will not ask
     * again, otherwise request the permissions again.
     */
    private fun requestPermissionsWithRationale(
        requestCode: Int,
        permissionTitle: String,
        permissionMessage: String,
        permissions: Array<String>
    ) {
        PermissionUtils.resetPermissionState()
        PermissionUtils.showPermissionDialog(
            this,
            permissionTitle,
            permissionMessage,
            {
                // When the rationale check is false after a denial, the system will not show its
                // prompt again, so only the app settings screen can grant the permissions.
                if (!PermissionUtils.shouldShowRationale(this, permissions)) {
                    AppUtils.openAppSettings(this, requestCode)
                } else {
                    PermissionUtils.requestPermissions(this, permissions, requestCode)
                }
            },
            {})
    }

    /** Handle permission grant results — open the corresponding screen or show rationale. */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Codes 11, 12 and 13 must match the codes used by openCalendar, openAllEvents and
            // openSettings, and the cases in onActivityResult.
            11 -> {
                val permissionsGranted: ArrayList<String> = arrayListOf()
                // A result of 0 is PackageManager.PERMISSION_GRANTED. An empty grantResults, as on
                // a cancelled request, gives 0 == 0 and counts as granted, so the open call runs
                // and checks the permissions again itself.
                grantResults.forEachIndexed { index, i ->
                    if (i == PackageManager.PERMISSION_GRANTED)
                        permissionsGranted.add(permissions[index])
                }
                if (permissionsGranted.size == grantResults.size) {
                    openCalendar()
                } else {
                    requestPermissionsWithRationale(
                        requestCode,
                        permissionTitle,
                        permissionMessage,
                        PermissionUtils.getRequiredPermissions(this)
                    )
                }
            }

            12 -> {
                val permissionsGranted: ArrayList<String> = arrayListOf()
                grantResults.forEachIndexed { index, i ->
                    if (i == PackageManager.PERMISSION_GRANTED)
                        permissionsGranted.add(permissions[index])
                }
                if (permissionsGranted.size == grantResults.size) {
                    openAllEvents()
                } else {
                    requestPermissionsWithRationale(
                        requestCode,
                        permissionTitle,
                        permissionMessage,
                        PermissionUtils.getRequiredPermissions(this)
                    )
                }
            }

            13 -> {
                val permissionsGranted: ArrayList<String> = arrayListOf()
                grantResults.forEachIndexed { index, i ->
                    if (i == PackageManager.PERMISSION_GRANTED)
                        permissionsGranted.add(permissions[index])
                }
                if (permissionsGranted.size == grantResults.size) {
                    openSettings()
                } else {
                    requestPermissionsWithRationale(
                        requestCode,
                        permissionTitle,
                        permissionMessage,
                        PermissionUtils.getRequiredPermissions(this)
                    )
                }
            }
        }
    }

    /** Navigate to the Calendar screen (with permission check). */
    private fun openCalendar() {
        if (PermissionUtils.hasPermissions(this, PermissionUtils.getRequiredPermissions(this))) {
            launchActivity(Intent(this, CalendarActivity::class.java))
            startEventManagerService()
        } else {
            PermissionUtils.requestPermissions(this, PermissionUtils.getRequiredPermissions(this), 11)
        }
    }

    /** Navigate to the All Tasks screen. */
    private fun openAllTasks() {
        // The task list has no permission check and no request code.
        launchActivity(Intent(this, AllTaskActivity::class.java))
    }

    /** Navigate to the Settings screen (with permission check). */
    private fun openSettings() {
        if (PermissionUtils.hasPermissions(this, PermissionUtils.getRequiredPermissions(this))) {
            launchActivity(Intent(this, SettingActivity::class.java))
            startEventManagerService()
        } else {
            PermissionUtils.requestPermissions(this, PermissionUtils.getRequiredPermissions(this), 13)
        }
    }

    /** Open the Privacy Policy web page in PrivacyPolicyActivity. */
    private fun openPrivacyPolicy() {
        val intent = Intent(
            this,
            PrivacyPolicyActivity::class.java
        )
        intent.putExtra("url", "http://policy-server.example:8081/consent/policy/APP")
        startActivity(intent)
    }

    /** Navigate to the All Events screen (with permission check). */
    private fun openAllEvents() {
        if (PermissionUtils.hasPermissions(this, PermissionUtils.getRequiredPermissions(this))) {
            launchActivity(Intent(this, AllEventActivity::class.java))
            startEventManagerService()
        } else {
            PermissionUtils.requestPermissions(this, PermissionUtils.getRequiredPermissions(this), 12)
        }
    }

    /** Start the EventManagerService if permissions are granted and service is not running. */
    private fun startEventManagerService() {
        // Without the required permissions, nothing starts here. The open paths call this again
        // once permissions are granted.
        if (PermissionUtils.hasPermissions(
                this, PermissionUtils.getRequiredPermissions(this)
            )
        ) {
            // Skipping an already running service avoids another startup command on every screen
            // open.
            if (!AppUtils.isServiceRunning(this, EventManagerService::class.java)) {
                val serviceIntent = Intent(this, EventManagerService::class.java)
                // From API 26 a service started from the app must be started as a foreground
                // service, and it then has to call startForeground within a few seconds.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(serviceIntent)
                } else {
                    startService(serviceIntent)
                }
            }
        }
    }

    /** Navigate to the License Details screen. */
    private fun openLicenseDetails() {
        launchActivity(Intent(this, LicenseDetailActivity::class.java))
    }

    /** Hide a specific navigation drawer menu item. */
    private fun hideNavMenuItem(menuItemId: Int) {
        // The id must exist in the navigation menu. findItem returns null otherwise and this line
        // then throws.
        binding.navView.menu.findItem(menuItemId).isVisible = false
    }

    /** Schedule a one-time WorkManager request to start the notification worker. */
    private fun scheduleNotificationWork() {
        // The delay is in minutes. There is no unique work name, so each call enqueues its own
        // request.
        val minutesUntilReminder = AppUtils.getMinutesUntilReminder()
        val notificationWork = OneTimeWorkRequest.Builder(NotificationWorkStart::class.java)
            .setInitialDelay(minutesUntilReminder, TimeUnit.MINUTES)
            .build()
        WorkManager.getInstance(applicationContext).enqueue(notificationWork)
    }

    /** Run the startup initialization. */
    private fun initStartup() {
        initBaseServices()
    }

    /** Initialize the services provided by the base activity. */
    private fun initBaseServices() {
        initServices(this)
    }
}
