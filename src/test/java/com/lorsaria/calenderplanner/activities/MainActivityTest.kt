/*
 * Exercises the home screen under Robolectric. launch builds MainActivity and advances the main
 * looper by two seconds so the cards' tap guard has passed. Tests then tap cards, drawer items and
 * dialogs, and read the intents, services, permission requests or work requests that result.
 * BillingStandIn.answer and AppConfig.adsRemoved are static and survive between tests, so tearDown
 * resets them after each one. One test changes the default time zone and another runs a local HTTP
 * server, and each undoes its change in a finally block.
 */
package com.lorsaria.calenderplanner.activities

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.ads.ActivityUtils
import app.ads.AppConfig
import billing.BillingStandIn
import com.common.module.activity.PrivacyPolicyActivity
import com.google.android.material.navigation.NavigationView
import com.lorsaria.calenderplanner.R
import com.lorsaria.calenderplanner.notification.workmanager.NotificationWorkStart
import com.lorsaria.calenderplanner.service.EventManagerService
import com.module.activities.ExitActivity
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import testsupport.AppTestSupport
import java.net.InetSocketAddress
import java.time.Duration
import java.time.ZoneOffset
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Kept so tests can drive the lifecycle, such as pause and resume, after launch; main reads
     * the current activity from it.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()

    @After
    fun tearDown() {
        BillingStandIn.answer = BillingStandIn.PurchaseState.UNPAID
        AppConfig.adsRemoved = false
    }

    /**
     * idleFor advances the shadow clock by d and runs the tasks that fall due; Duration.ZERO runs
     * only what is already due.
     */
    private fun idle(d: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(d)

    /** Starts the home screen; the cards ignore taps within 1.5 s of the last one (the first counts from boot). */
    private fun launch(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Two seconds exceeds the 1.5 s guard counted from boot, so the first card tap is
        // accepted.
        idle(Duration.ofSeconds(2))
        return main
    }

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        idle()
    }

    private fun nav(id: Int) {
        // Fires the menu item's action as a tap on it would, without opening the drawer.
        main.findViewById<NavigationView>(R.id.navView)!!.menu.performIdentifierAction(id, 0)
        idle()
    }

    /**
     * Returns the dialog so callers can check afterwards whether it closed.
     */
    private fun dialogClick(id: Int) = ShadowDialog.getLatestDialog().apply { findViewById<View>(id)!!.performClick(); idle() }

    /**
     * Each call consumes the next recorded started activity, so consecutive calls see successive
     * intents, or null when none is left.
     */
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity

    @Test
    fun cardOpensItsScreenAndStartsTheServiceWhenPermissionsAreGranted() {
        AppTestSupport.grantPermissions()
        launch()
        click(main, R.id.clCalendar)
        assertEquals(CalendarActivity::class.java.name, started(main).component!!.className)
        assertEquals(EventManagerService::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedService.component!!.className)
    }

    @Test
    fun cardAsksForPermissionsAndRetriesFromTheSettingsScreenAfterARefusal() {
        launch()
        click(main, R.id.clEvent)
        val request = shadowOf(main).lastRequestedPermission
        // The same request code is handed back in onRequestPermissionsResult so the activity can
        // match the result to its request.
        assertEquals(12, request.requestCode)
        // Answers every requested permission with a denial.
        main.onRequestPermissionsResult(12, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idle()
        // The rationale dialog's Allow leads to the app's settings screen, as the system asks no more.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val settings = shadowOf(main).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        AppTestSupport.grantPermissions()
        // The settings result arrives after the permissions are granted, and the retry then opens
        // AllEventActivity, the event card's screen.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null)
        idle()
        assertEquals(AllEventActivity::class.java.name, started(main).component!!.className)
    }

    @Test
    fun drawerSharesTheAppAndOpensPrivacyPolicyAndLicences() {
        launch()
        nav(R.id.navShareApp)
        // The share intent is wrapped in a chooser, so the text sits on the inner intent under
        // EXTRA_INTENT.
        val shared = started(main).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            .getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared.startsWith(main.getString(R.string.share_app_message)))
        assertTrue(shared.endsWith("details?id=" + main.packageName))

        nav(R.id.navPrivacyPolicy)
        val policy = started(main)
        assertEquals(PrivacyPolicyActivity::class.java.name, policy.component!!.className)
        val web = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, policy).setup().get()
            .findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        assertEquals(policy.getStringExtra("url"), shadowOf(web).lastLoadedUrl)

        nav(R.id.navLicenceAndCredits)
        val licences = Robolectric.buildActivity(LicenseDetailActivity::class.java, started(main)).setup().get()
        assertTrue(licences.findViewById<TextView>(R.id.tvLicenses)!!.text.contains("Retrofit"))
    }

    @Test
    fun rateDialogOpensTheStore() {
        launch()
        click(main, R.id.ivRateHome)
        val dialog = dialogClick(R.id.tvRate)
        // Tapping Rate dismisses the dialog as well as starting the store intent.
        assertFalse(dialog.isShowing)
        assertEquals("market://details?id=" + main.packageName, started(main).data.toString())
    }

    @Test
    fun backOpensExitScreenWhoseButtonsFinishIt() {
        launch()
        main.onBackPressed()
        val exit = started(main)
        assertEquals(ExitActivity::class.java.name, exit.component!!.className)
        // Each button gets its own ExitActivity built from the same intent, since the first one
        // finishes.
        for (button in listOf(R.id.btnNo, R.id.btnYes)) {
            val screen = Robolectric.buildActivity(ExitActivity::class.java, exit).setup().get()
            click(screen, button)
            assertTrue(screen.isFinishing)
        }
    }

    @Test
    fun unpaidPurchaseKeepsAdsAndACompletedOneRemovesThem() {
        launch()
        click(main, R.id.ivInApp)
        dialogClick(R.id.tvBuy)
        assertTrue(ActivityUtils.isAdsEnabled())

        BillingStandIn.answer = BillingStandIn.PurchaseState.PURCHASED
        click(main, R.id.ivInApp)
        dialogClick(R.id.tvBuy)
        assertFalse(ActivityUtils.isAdsEnabled())
        // Pausing and resuming makes the screen hide the ad container and show the top background.
        controller.pause().resume()
        assertEquals(View.GONE, main.findViewById<View>(R.id.adContainer)!!.visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ivTopBg)!!.visibility)
    }

    @Test
    fun lateEveningSchedulesTheDailyReminderForTheNextMorning() {
        val zone = TimeZone.getDefault()
        // A fixed offset, in minutes, that makes the local time now 22:00.
        val offset = Math.floorMod(22 * 60 - System.currentTimeMillis() / 60_000 + 720, 1440L) - 720
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset.toInt() * 60)))
        try {
            val wm = WorkManager.getInstance(RuntimeEnvironment.getApplication())
            // Cancelling first leaves only the request made by this launch as not cancelled.
            wm.cancelAllWork()
            launch()
            val work = wm.getWorkInfosByTag(NotificationWorkStart::class.java.name).get()
                .single { it.state != WorkInfo.State.CANCELLED }
            val delay = AppTestSupport.initialDelay(work)
            // From 22:00 the next morning falls within twelve hours, so the delay must be positive
            // and no more than 12 h.
            assertTrue("delay $delay", delay > 0 && delay <= Duration.ofHours(12).toMillis())
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun appNewsFromTheAdServerOpensTheDemoScreen() {
        val server = HttpServer.create(InetSocketAddress("localhost", 18089), 0)
        // Every request on this path gets status 200 and the same JSON body.
        server.createContext("/app/getAds") { exchange ->
            val body = """{"changeStatus":{"playStoreUrl":"market://details?id=news","appLogo":"",
                "description":"A new planner is out","buttonText":"Planner Pro##Install"}}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            val deadline = System.currentTimeMillis() + 10_000
            // The response is handled off the main thread, so the loop polls for up to ten seconds
            // until the home screen finishes on starting the demo screen.
            while (!main.isFinishing && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
                idle()
            }
            val news = started(main)
            assertEquals(DemoActivity::class.java.name, news.component!!.className)
            val demo = Robolectric.buildActivity(DemoActivity::class.java, news).setup().get()
            assertEquals("A new planner is out", demo.findViewById<TextView>(R.id.tvDescription)!!.text.toString())
            assertEquals("Planner Pro", demo.findViewById<TextView>(R.id.tvName)!!.text.toString())
            click(demo, R.id.tvNavigate)
            // Navigate opens the playStoreUrl from the response.
            assertEquals("market://details?id=news", started(demo).data.toString())
            click(demo, R.id.tvSkip)
            // Skip continues with an intent carrying the comeFromDemo extra.
            assertTrue(started(demo).hasExtra("comeFromDemo"))
        } finally {
            server.stop(0)
        }
    }
}
