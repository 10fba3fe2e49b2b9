/*
 * Feeds a list of TblCalendarAccount rows to an AdapterView and shows each account's name. getView
 * inflates a fresh AccountItemBinding on every call and ignores convertView, which is why the
 * ViewHolder lint warning is suppressed.
 */
package app.calendar.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.ui.binding.AccountItemBinding
import com.lorsaria.calenderplanner.datalayers.database.TblCalendarAccount
import java.util.ArrayList

class CalendarAccountAdapter(
    context: Context,
    lstName: ArrayList<TblCalendarAccount>
) : BaseAdapter() {

    /**
     * This is the caller's list itself, not a copy, so later changes to it show up the next time
     * the view asks for rows.
     */
    private val accounts = lstName
    private val context = context

    override fun getCount(): Int {
        return accounts.size;
    }

    override fun getItem(position: Int): Any {
        return accounts.get(position);
    }

    override fun getItemId(position: Int): Long {
        return 0;
    }

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val binding = AccountItemBinding.inflate(LayoutInflater.from(context), parent, false)
        binding.tvAccountName.setText(accounts[position].accountName)
        return binding.root
    }
}
