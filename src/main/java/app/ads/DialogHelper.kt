/*
 * Builds and shows the app's modal dialogs, each on a new Dialog inflated from its own layout.
 * Every method follows the same sequence: set the content, size the window to the screen width
 * less a tenth with a transparent background, look up views by id, wire the click listeners, then
 * show. The settings dialogs read their starting choice from AppPref shared preferences and write
 * the new choice back on OK. They report that choice either through a caller listener or by
 * updating a text view. The object keeps no state, so each call builds an independent dialog.
 */
package app.ads

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.common.module.storage.AppPref
import com.common.module.view.CustomRecyclerView
import com.lorsaria.calenderplanner.R
import com.lorsaria.calenderplanner.datalayers.database.TblCalendarAccount
import app.calendar.adapter.SyncAgendaAccountAdapter

/**
 * Stateless singleton; since every method creates and touches views, calls must come from the main
 * thread.
 */
object DialogHelper {

/**
 * Show Update Dialog
 * @param context Activity context
 */
fun showUpdateCheckDialog(context: Context) {

    val dialog = Dialog(context)
    dialog.setContentView(R.layout.dialog_update_check_temp)

    val layoutParams = WindowManager.LayoutParams()
    val window = dialog.window
    // The block runs only when the dialog has a window. Copying the current attributes first keeps
    // the existing flags and gravity, so that only the size changes.
    window?.let {
        layoutParams.copyFrom(it.attributes)
        window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        // The height wraps the layout, while the MATCH_PARENT width set just above is replaced two
        // lines below.
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        val width = AppConfig.screenWidth
        // Width is the screen width minus a tenth, using integer division: 1080 gives 1080 - 108 =
        // 972, and 1085 gives 1085 - 108 = 977.
        layoutParams.width = width - (width / 10)
        // The attributes must be assigned back for the window to apply the new size.
        it.attributes = layoutParams
    }

    val tvUpdateNow = dialog.findViewById<TextView>(R.id.tvUpdateNow)
    val tvLater = dialog.findViewById<TextView>(R.id.tvLater)

    tvUpdateNow.setOnClickListener {
        // Hands off to AppUtils to open the store, then cancels this dialog.
        AppUtils.openPlayStore(context)
        dialog.cancel()
    }

    tvLater.setOnClickListener {
        dialog.cancel()
    }

    // Touching outside does not close the dialog, but the back key still cancels it because the
    // dialog remains cancelable.
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
}

/**
 * Show Internet Connection Dialog
 * @param context Activity context
 */
fun showInternetConnectionDialog(context: Context) {

    val dialog = Dialog(context)
    dialog.setContentView(R.layout.dialog_internet_connection)

    val layoutParams = WindowManager.LayoutParams()
    val window = dialog.window
    window?.let {
        layoutParams.copyFrom(it.attributes)
        window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        val width = AppConfig.screenWidth
        layoutParams.width = width - (width / 10)
        it.attributes = layoutParams
    }

    val tvClose = dialog.findViewById<AppCompatTextView>(R.id.tvClose)
    // Close only dismisses the dialog; nothing is reported back to the caller.
    tvClose.setOnClickListener {
        dialog.dismiss()
    }
    dialog.show()
}

/**
 * Show Notification Dialog message
 * @param context Activity context
 * @param onClickListenerAllow Click Listener for the OK button
 */
fun showNotificationDialog(context: Context, onClickListenerAllow: View.OnClickListener) {
    val dialog = Dialog(context)
    dialog.setContentView(R.layout.dialog_notification)
    val layoutParams = WindowManager.LayoutParams()
    val window = dialog.window
    window?.let {
        layoutParams.copyFrom(it.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        val width = AppConfig.screenWidth
        layoutParams.width = width - (width / 10)
        it.attributes = layoutParams
    }

    val tvCancel = dialog.findViewById<AppCompatTextView>(R.id.tvCancel)
    tvCancel.setOnClickListener {
        dialog.dismiss()
    }
    // With the dialog not cancelable, back presses and outside taps are ignored, so only Cancel or
    // OK can close it.
    dialog.setCancelable(false)

    val tvOk = dialog.findViewById<AppCompatTextView>(R.id.tvOk)
    tvOk.setOnClickListener {
        // The caller's listener receives the OK view before the dialog closes. Cancel dismisses
        // without notifying the caller.
        onClickListenerAllow.onClick(it)
        dialog.dismiss()
    }

    dialog.show()

}

/**
 * Show First day of Week dialog message
 * @param activity Activity context
 * @param tvSelectedFirstDay View that shows the selected first day
 */
fun showFirstDayOfWeekDialog(
    activity: Activity?, tvSelectedFirstDay: AppCompatTextView
) {
    // The !! throws NullPointerException when activity is null, before any dialog is built.
    val dayDialog = Dialog(activity!!)
    dayDialog.setContentView(R.layout.dialog_day_week)
    dayDialog.setCancelable(false)

    val layoutParams = WindowManager.LayoutParams()
    val window = dayDialog.window
    window?.let {
        layoutParams.copyFrom(it.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        val width = AppConfig.screenWidth
        layoutParams.width = width - (width / 10)
        it.attributes = layoutParams
    }


    val tvCancel = dayDialog.findViewById<AppCompatTextView>(R.id.tvCancel)
    val tvOk = dayDialog.findViewById<AppCompatTextView>(R.id.tvOk)

    val radioGroup = dayDialog.findViewById<RadioGroup>(R.id.rgDayWeek)

    // The dialog is shown before the listeners are attached. Clicks are delivered on the main
    // thread only after this method returns, so none can be missed.
    dayDialog.show()
    tvCancel.setOnClickListener {
        dayDialog.dismiss()
    }
    val sharedPref = AppPref.getInstance().sharedPreferences
    // Preselects the stored start day, defaulting to Sunday when none is saved. A stored value
    // other than the seven day names matches no branch and leaves the group as the layout defines
    // it.
    val selectedCalendarStartDay = sharedPref.getString(
        "CALENDAR_START_DAY",
        "Sunday"
    )

    when (selectedCalendarStartDay) {
        "Saturday" -> radioGroup.check(R.id.rbSaturday)

        "Sunday" -> radioGroup.check(R.id.rbSunday)

        "Monday" -> radioGroup.check(R.id.rbMonday)

        "Tuesday" -> radioGroup.check(R.id.rbTuesday)

        "Wednesday" -> radioGroup.check(R.id.rbWednesday)

        "Thursday" -> radioGroup.check(R.id.rbThursday)

        "Friday" -> radioGroup.check(R.id.rbFriday)
    }

    tvOk.setOnClickListener {
        // Maps the checked button back to its day name and stores it under the same key the
        // preselection reads. If no button is checked, the id matches no branch and nothing is
        // written.
        when (radioGroup.checkedRadioButtonId) {
            R.id.rbSaturday -> AppPref.getInstance().setValue(
                "CALENDAR_START_DAY",
                "Saturday"
            )

            R.id.rbSunday -> AppPref.getInstance().setValue(
                "CALENDAR_START_DAY",
                "Sunday"
            )

            R.id.rbMonday -> AppPref.getInstance().setValue(
                "CALENDAR_START_DAY",
                "Monday"
            )

            R.id.rbTuesday -> AppPref.getInstance().setValue(
                "CALENDAR_START_DAY",
                "Tuesday"
            )

            R.id.rbWednesday -> AppPref.getInstance().setValue(
                "CALENDAR_START_DAY",
                "Wednesday"
            )

            R.id.rbThursday -> AppPref.getInstance().setValue(
                "CALENDAR_START_DAY",
                "Thursday"
            )

            R.id.rbFriday -> AppPref.getInstance().setValue(
                "CALENDAR_START_DAY",
                "Friday"
            )
        }

        // The label is read back from preferences rather than from the button, so it shows what is
        // actually stored. The Saturday default here applies only when the key has never been
        // written.
        val sharedPref1 = AppPref.getInstance().sharedPreferences
        val selectedCalendarStartDay1 = sharedPref1.getString(
            "CALENDAR_START_DAY",
            "Saturday"
        )

        // Updating the caller's text view is the only way the choice is reported; no listener is
        // called.
        tvSelectedFirstDay.text = selectedCalendarStartDay1
        dayDialog.dismiss()
    }
}

/**
 * Show Sync Agenda dialog message
 * @param activity Activity context
 * @param lstCalendars Calendar accounts to list
 * @param onClickListenerDeny Click Listener for the cancel button
 * @param onClickListenerAllow Click Listener for the OK button
 */
fun showSyncAgendaDialog(
    activity: Activity?,
    lstCalendars: ArrayList<TblCalendarAccount>,
    onClickListenerDeny: View.OnClickListener,
    onClickListenerAllow: View.OnClickListener
) {
    // The !! throws NullPointerException on a null activity, as in the first-day dialog.
    val syncAgendaDialog = Dialog(activity!!)
    syncAgendaDialog.setContentView(R.layout.dialog_sync_agenda)
    syncAgendaDialog.setCancelable(false)

    val layoutParams = WindowManager.LayoutParams()
    val window = syncAgendaDialog.window
    window?.let {
        layoutParams.copyFrom(it.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        val width = AppConfig.screenWidth
        layoutParams.width = width - (width / 10)
        it.attributes = layoutParams
    }


    val tvCancel = syncAgendaDialog.findViewById<AppCompatTextView>(R.id.tvCancel)
    val tvOk = syncAgendaDialog.findViewById<AppCompatTextView>(R.id.tvOk)
    val rvCalendarAccount =
        syncAgendaDialog.findViewById<CustomRecyclerView>(R.id.rvSyncAgenda)

    // The adapter receives the caller's list and the activity. This method reads nothing back from
    // the adapter, so the two listeners get no selection data from here.
    val syncAgendaAccountAdapter = SyncAgendaAccountAdapter(lstCalendars, activity)
    rvCalendarAccount.setAdapter(syncAgendaAccountAdapter)

    syncAgendaDialog.show()
    // Each button first runs the caller's listener with the clicked view, then dismisses the
    // dialog.
    tvCancel.setOnClickListener {
        onClickListenerDeny.onClick(it)
        syncAgendaDialog.dismiss()
    }
    tvOk.setOnClickListener {
        onClickListenerAllow.onClick(it)
        syncAgendaDialog.dismiss()
    }
}

/**
 * Show Application Theme dialog message
 * @param context Activity context
 * @param onClickListenerAllow Click Listener for the OK button
 */
fun showAppThemeDialog(context: Context, onClickListenerAllow: View.OnClickListener) {
    val dialog = Dialog(context)
    dialog.setContentView(R.layout.dialog_app_theme)

    val layoutParams = WindowManager.LayoutParams()
    val window = dialog.window
    window?.let {
        layoutParams.copyFrom(it.attributes)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        val width = AppConfig.screenWidth
        layoutParams.width = width - (width / 10)
        it.attributes = layoutParams
    }

    val tvCancel = dialog.findViewById<AppCompatTextView>(R.id.tvCancel)
    tvCancel.setOnClickListener {
        dialog.dismiss()
    }
    dialog.setCancelable(false)

    val tvOk = dialog.findViewById<AppCompatTextView>(R.id.tvOk)
    val radioGroup = dialog.findViewById<RadioGroup>(R.id.rgAppTheme)
    val sharedPref = AppPref.getInstance().sharedPreferences
    // The theme counts as light when DARK_THEME has never been stored.
    val darkTheme = sharedPref.getBoolean("DARK_THEME", false)

    if (darkTheme) {
        radioGroup.check(R.id.rbDarkTheme)
    } else {
        radioGroup.check(R.id.rbLightTheme)
    }

    tvOk.setOnClickListener {
        // The choice is stored before the listener runs, so the listener already sees the new
        // DARK_THEME value in preferences.
        when (radioGroup.checkedRadioButtonId) {
            R.id.rbDarkTheme -> AppPref.getInstance().setValue("DARK_THEME", true)
            R.id.rbLightTheme -> AppPref.getInstance().setValue("DARK_THEME", false)
        }
        onClickListenerAllow.onClick(it)
        dialog.dismiss()
    }

    dialog.show()

}

/**
 * Show AdFree pending dialog message
 * @param context Activity context
 */
fun showBuyAdFreePendingDialog(context: Context) {
    val dialog = Dialog(context)
    dialog.setContentView(R.layout.dialog_buy_adfree_pending)

    val layoutParams = WindowManager.LayoutParams()
    val window = dialog.window
    window?.let {
        layoutParams.copyFrom(it.attributes)
        window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        val width = AppConfig.screenWidth
        layoutParams.width = width - (width / 10)
        it.attributes = layoutParams
    }
    // The dialog is not cancelable, so the Buy button, which only dismisses, is the sole way out.
    dialog.setCancelable(false)
    val tvBuy = dialog.findViewById<AppCompatTextView>(R.id.tvBuy)
    tvBuy.setOnClickListener {
        dialog.dismiss()
    }
    dialog.show()
}

/**
 * Show delete dialog
 * @param context Activity context
 * @param message Message to show in dialog
 * @param messageNote Message note to show in dialog, shown only when not empty
 * @param clickOfDelete Listener for delete
 */
fun showDeleteDialog(
    context: Context?,
    message: String?,
    messageNote: String?,
    clickOfDelete: View.OnClickListener
) {
    // The !! throws NullPointerException when context is null.
    val dialogDeleteTask = Dialog(context!!)
    dialogDeleteTask.setContentView(R.layout.dialog_delete)

    val layoutParams = WindowManager.LayoutParams()
    val window = dialogDeleteTask.window
    dialogDeleteTask.setCancelable(false)
    window?.let {
        layoutParams.copyFrom(it.attributes)
        window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        val width = AppConfig.screenWidth
        layoutParams.width = width - (width / 10)
        it.attributes = layoutParams
    }

    // The delete action is bound to the layout's tvOk view.
    val tvYes = dialogDeleteTask.findViewById<AppCompatTextView>(R.id.tvOk)
    val tvCancel = dialogDeleteTask.findViewById<AppCompatTextView>(R.id.tvCancel)
    val tvMessage = dialogDeleteTask.findViewById<AppCompatTextView>(R.id.tvMessage)
    val tvMessageNote = dialogDeleteTask.findViewById<AppCompatTextView>(R.id.tvMessageNote)

    // A null message leaves the text view empty.
    tvMessage.text = message

    // The !! throws NullPointerException on a null note. An empty note leaves tvMessageNote at its
    // layout visibility, while any non-empty note makes it visible with that text.
    if (messageNote!!.isNotEmpty()) {
        tvMessageNote.visibility = View.VISIBLE
        tvMessageNote.text = messageNote
    }
    tvCancel.setOnClickListener {
        dialogDeleteTask.dismiss()
    }
    tvYes.setOnClickListener {
        // Unlike the other dialogs, this one is dismissed before the callback runs, and the
        // callback receives tvYes itself rather than the lambda's view.
        dialogDeleteTask.dismiss()
        clickOfDelete.onClick(tvYes)
    }
    dialogDeleteTask.show()
}
}
