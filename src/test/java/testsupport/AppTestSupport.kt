/*
 * Prepares the Robolectric device before and around the app's code. setUpCalendar must run first
 * in a test, because only after it does a provider answer CalendarContract's URIs. The other
 * helpers give the app its permissions and its calendar change broadcasts, then read back what the
 * app did. initialDelay does this through WorkManager's own database, and followLauncher through
 * the screens started from launch.
 */
package testsupport

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.provider.CalendarContract
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import calendarprovider.CalendarProviderStandIn
import com.lorsaria.calenderplanner.receiver.EventChangeReceiver
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CompletableFuture

/** Plays the phone's part for the tests: its calendar provider with one account, and granted permissions. */
object AppTestSupport {

    /**
     * Registers the calendar provider stand-in holding one local calendar, named after its account as
     * a phone's own calendar is (the app counts only such calendars' events as the user's own, the
     * rest as holidays); returns its id.
     */
    fun setUpCalendar(): Long {
        // Each call makes a new provider instance with an empty in-memory database, so every test
        // starts with no calendars.
        Robolectric.setupContentProvider(CalendarProviderStandIn::class.java, CalendarContract.AUTHORITY)
        // A local account with owner access, visible and synced: a calendar kept on the phone
        // itself.
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.ACCOUNT_NAME, "me@local")
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "me@local")
            put(CalendarContract.Calendars.OWNER_ACCOUNT, "me@local")
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        }
        val uri = RuntimeEnvironment.getApplication().contentResolver
            .insert(CalendarContract.Calendars.CONTENT_URI, values)!!
        // The URI ends in the new row's id, e.g. 1 for the first calendar.
        return uri.lastPathSegment!!.toLong()
    }

    /** The delay [work] was enqueued with, read off the main thread as WorkManager's database asks. */
    fun initialDelay(work: WorkInfo): Long = CompletableFuture.supplyAsync {
        (WorkManager.getInstance(RuntimeEnvironment.getApplication()) as WorkManagerImpl).workDatabase
            .workSpecDao().getWorkSpec(work.id.toString())!!.initialDelay
    }.get()

    fun grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.POST_NOTIFICATIONS
        )
    }

    /**
     * Robolectric registers the manifest's receivers without their <data>, so the calendar's change
     * broadcast would reach no one: this registers EventChangeReceiver with the manifest's filter.
     */
    fun deliverCalendarChanges() {
        // Each call registers another receiver, so two calls deliver each change twice.
        RuntimeEnvironment.getApplication().registerReceiver(EventChangeReceiver(),
            IntentFilter(Intent.ACTION_PROVIDER_CHANGED).apply {
                addDataScheme("content")
                addDataAuthority(CalendarContract.AUTHORITY, null)
            })
    }

    /** Starts the manifest's launcher activity and follows each screen it starts; returns the last one. */
    fun followLauncher(): Activity {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        while (intent != null) {
            // Needs an explicit intent; one without a component throws at the !!.
            val screen = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(screen, intent).setup().get()
            // Runs what the screen posted for now, so a screen it starts from a post is seen
            // below.
            shadowOf(Looper.getMainLooper()).idle()
            // Null when this screen started no other, which ends the walk here.
            intent = shadowOf(activity).nextStartedActivity
        }
        return activity!!
    }
}
