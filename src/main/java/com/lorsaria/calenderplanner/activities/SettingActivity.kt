/*
 * Settings screen that reads and writes app preferences through AppPref (theme, first day of week,
 * time format, full-month switch), copies device calendar accounts into the local database and
 * opens dialogs for agenda sync and notification settings. onCreate runs init, which stores any
 * new accounts and then fills the views from saved preferences. Every row click goes through the
 * single onClick, where three dialog rows share one lastClickTime debounce. The time-format popup
 * object is kept and reused, and its choices come from timeFormatOptions, which setupTimeFormat
 * fills. onComplete shows or hides the banner according to REMOVE_ADS_KEY.
 */
package com.lorsaria.calenderplanner.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ListView
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import app.calendar.adapter.CalendarNameAdapter
import app.calendar.planner.databinding.ActivitySettingBinding
import app.event.listener.CompletionListener
import app.ads.ActivityUtils
import app.ads.DialogHelper
import com.common.module.storage.AppPref
import com.lorsaria.calenderplanner.R
import com.lorsaria.calenderplanner.calendar.CalendarRepository
import com.lorsaria.calenderplanner.datalayers.database.CalendarDatabase
import com.lorsaria.calenderplanner.datalayers.database.TblCalendarAccount

class SettingActivity : BaseActivity(), CompletionListener, View.OnClickListener {
    /**
     * One timestamp serves the theme, sync and first-day rows. A tap on the theme row at 10000 ms
     * therefore also blocks a tap on the sync row at 11000 ms, because 1000 < 1500.
     */
    private var lastClickTime: Long = 0
    private lateinit var binding: ActivitySettingBinding
    private var popupWindow: PopupWindow? = null
    private var listView: ListView? = null
    /**
     * A list position from the popup is used directly as an index here. Position 0 is the 12-hour
     * label and 1 is the 24-hour label, in the order setupTimeFormat adds them.
     */
    private var timeFormatOptions: ArrayList<String> = ArrayList()
    private var calendarAccounts: ArrayList<TblCalendarAccount>? = null
    private var database: CalendarDatabase? = null

    override fun getCompletionListener(): CompletionListener = this

    /**
     * init reads binding, so binding has to be assigned here before init runs. The layout is set
     * from the binding root, and null is what this method returns.
     */
    override fun inflateLayout(): Int? {
        binding = ActivitySettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return null

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The interstitial is requested only after the default back handling has run.
        ActivityUtils.showInterstitialAd(this)
    }

    /**
     * This callback comes from the CompletionListener returned above. When the flag is missing it
     * reads as false, so the banner is loaded.
     */
    override fun onComplete() {
        val removeAds = AppPref.getInstance().sharedPreferences.getBoolean(
            "REMOVE_ADS_KEY", false
        )
        if (removeAds)
            binding.adLayout.adContainer.visibility = View.GONE
        else
            ActivityUtils.loadBannerAd(this, binding.adLayout.adContainer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun onClick(view: View) {
        // Taps repeated within 1.5 seconds are ignored for the dialog rows
        if (view == binding.toolbar.ivBack) {
            onBackPressed()
        } else if (view == binding.llTheme) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
                return
            }
            lastClickTime = SystemClock.elapsedRealtime()
            showThemeDialog()

        } else if (view == binding.llSyncAgenda) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
                return
            }
            lastClickTime = SystemClock.elapsedRealtime()
            showAccountSelection()
        } else if (view == binding.llFirstDayOfWeek) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
                return
            }
            lastClickTime = SystemClock.elapsedRealtime()
            DialogHelper.showFirstDayOfWeekDialog(this, binding.tvSelectedFirstDay)
        } else if (view == binding.llTimeFormat) {
            // The arrow stays flipped while the popup is open. The popup's dismiss listener turns
            // it back through resetArrowIcon. The time-format and notification rows are not
            // debounced.
            binding.ivTimeFormatArrow.rotation = 180f
            createTimeFormatPopup().showAsDropDown(binding.llTimeFormat, 0, 0)
        } else if (view == binding.llNotification) {
            showNotificationSettings()
        }
    }

    private fun init() {
        ActivityUtils.loadBannerAd(this, binding.adLayout.adContainer)
        ActivityUtils.initAds(this)
        setupToolbar()
        setClickListeners()

        // Each device account is marked selected. It is inserted only when no stored row has the
        // same accountName, which is when the count is 0. Opening settings again therefore adds no
        // duplicates, and existing rows keep their stored selection. If database is null, the
        // whole insert step is skipped.
        database = CalendarDatabase.getInstance(this)
        val accounts = CalendarRepository().getCalendarAccounts(this)
        for (account in accounts) {
            account.isSelectedAccount = true
            database?.calendarAppDao()?.let { dao ->
                val isExist = dao.isCalendarDisplayNameExist(account.accountName)
                if (isExist == 0) {
                    dao.insertCalendarAccount(account)
                }
            }
        }
        // When no start day has been saved, "Sunday" is shown.
        binding.tvSelectedFirstDay.text = AppPref.getInstance().sharedPreferences.getString("CALENDAR_START_DAY", "Sunday")
        setupTimeFormat()
        updateThemeViews()
        binding.swFullMonth.isChecked = AppPref.getInstance().sharedPreferences.getBoolean("FULL_MONTH", false)
        // The row is only made visible on API 26 and above. This matches the check in
        // showNotificationSettings, which needs ACTION_APP_NOTIFICATION_SETTINGS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            binding.llNotification.visibility = View.VISIBLE
    }

    private fun setClickListeners() {
        binding.toolbar.ivBack.setOnClickListener(this)
        binding.llTheme.setOnClickListener(this)
        binding.llNotification.setOnClickListener(this)
        binding.llSyncAgenda.setOnClickListener(this)
        binding.llFirstDayOfWeek.setOnClickListener(this)
        binding.llTimeFormat.setOnClickListener(this)
        binding.swFullMonth.setOnCheckedChangeListener { _, isChecked ->
            onFullMonthChanged(isChecked)
        }
    }

    private fun onFullMonthChanged(isChecked: Boolean) {
        AppPref.getInstance().setValue("FULL_MONTH", isChecked)
    }

    private fun setupToolbar() {
        binding.toolbar.ivBack.visibility = View.VISIBLE
        binding.toolbar.tvToolbarTitle.text = getString(R.string.settings)
        binding.toolbar.ivBack.setImageResource(R.drawable.ic_back)
    }

    /**
     * The stored value is compared with the 12-hour string. Any other value, a stored 24-hour
     * label included, falls to the else branch and shows 24-hour.
     */
    private fun setupTimeFormat() {
        val selectedTimeFormat =
            AppPref.getInstance().sharedPreferences.getString("TIME_FORMAT", getString(R.string._12_hour))
        if (selectedTimeFormat == getString(R.string._12_hour)) {
            binding.tvTimeFormat.text = getString(R.string._12_hour)
            binding.tvSelectedTimeFormat.text = getString(R.string._12_hour)
        } else {
            binding.tvTimeFormat.text = getString(R.string._24_hour)
            binding.tvSelectedTimeFormat.text = getString(R.string._24_hour)
        }

        // These labels are appended on every call, so this method must only run once per activity.
        // Otherwise the popup would show repeated entries.
        timeFormatOptions.add(getString(R.string._12_hour))
        timeFormatOptions.add(getString(R.string._24_hour))
    }

    private fun updateThemeViews() {

        // DARK_THEME defaults to false, so the light card background and light theme label are
        // used until it is set.
        val backgroundRes =
            if (AppPref.getInstance().sharedPreferences.getBoolean("DARK_THEME", false)) {
                R.drawable.drawable_main_card_dark
            } else {
                R.drawable.drawable_main_card
            }
        binding.llThemeCard.setBackgroundResource(backgroundRes)
        binding.llCalendarCard.setBackgroundResource(backgroundRes)
        binding.tvSelectedTheme.text = if (AppPref.getInstance().sharedPreferences.getBoolean("DARK_THEME", false)) {
            getString(R.string.dark_theme)
        } else {
            getString(R.string.light_theme)
        }
    }

    private fun resetArrowIcon() {
        binding.ivTimeFormatArrow.rotation = 360f
    }


    /**
     * The PopupWindow is created once and then kept, but a new ListView and adapter are built on
     * every open. The width is copied from the time-format row each time it is shown. Because the
     * popup is focusable, it receives key events such as back.
     */
    private fun createTimeFormatPopup(): PopupWindow {
        if (popupWindow == null) {
            popupWindow = PopupWindow(this@SettingActivity)
        }
        val popupItemAdapter = CalendarNameAdapter(this@SettingActivity, timeFormatOptions)
        popupWindow!!.setBackgroundDrawable(
            ContextCompat.getDrawable(this@SettingActivity, R.drawable.drawable_calendar_account_background)
        )
        listView = ListView(this@SettingActivity)
        listView!!.dividerHeight = 0
        listView!!.adapter = popupItemAdapter

        // A choice updates both labels and saves the chosen label string itself under TIME_FORMAT.
        // That is the value setupTimeFormat compares on the next launch. Dismissing the popup also
        // fires resetArrowIcon.
        listView!!.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->

                binding.tvSelectedTimeFormat.text = timeFormatOptions[position]
                binding.tvTimeFormat.text = timeFormatOptions[position]
                AppPref.getInstance().setValue("TIME_FORMAT", timeFormatOptions[position])
                popupWindow!!.dismiss()
            }
        popupWindow!!.isFocusable = true
        popupWindow!!.setOnDismissListener { resetArrowIcon() }
        popupWindow!!.width = binding.llTimeFormat.width
        popupWindow!!.height = WindowManager.LayoutParams.WRAP_CONTENT
        popupWindow!!.contentView = listView
        return popupWindow!!
    }

    /**
     * This no-op is passed to the sync dialog as its item handler, so item clicks there do nothing
     * here.
     */
    private fun ignoreClick(view: View) {}

    /**
     * The callback re-reads DARK_THEME and applies the matching night mode. The fade animation is
     * set first, so the activity recreation that setDefaultNightMode triggers fades in and out.
     */
    private fun showThemeDialog() {
        val activity = this@SettingActivity
        DialogHelper.showAppThemeDialog(activity) {
            activity.window.setWindowAnimations(R.style.WindowAnimationFadeInOut)
            if (AppPref.getInstance().sharedPreferences.getBoolean("DARK_THEME", false)) {
                activity.binding.tvSelectedTheme.text = activity.getString(R.string.dark_theme)
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                activity.binding.tvSelectedTheme.text = activity.getString(R.string.light_theme)
            }
        }
    }

    private fun showNotificationSettings() {
        val activity = this@SettingActivity
        // The callback opens the system notification settings for this package. It repeats the API
        // 26 check because that settings action does not exist below it.
        DialogHelper.showNotificationDialog(activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                    .putExtra(Settings.EXTRA_CHANNEL_ID, 1123)
                activity.startActivity(intent)
            }
        }
    }

    private fun showAccountSelection() {
        // The DAO result is cast to ArrayList and held in calendarAccounts, so the dialog and the
        // save callback work on the same objects.
        calendarAccounts = database!!.calendarAppDao().getAllCalendarAccount() as ArrayList<TblCalendarAccount>

        val activity = this@SettingActivity
        // The last callback writes every account in calendarAccounts back through
        // updateCalendarAccount. The objects are saved in whatever state they hold when the dialog
        // invokes it.
        DialogHelper.showSyncAgendaDialog(activity, calendarAccounts!!, { ignoreClick(it) }, {
            for (element in activity.calendarAccounts!!) {
                database!!.calendarAppDao().updateCalendarAccount(element)
            }
        })


    }
}
