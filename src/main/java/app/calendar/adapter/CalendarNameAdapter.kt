/*
 * Supplies a list of strings to an AdapterView. On every getView call it inflates a new name row
 * and sets the row's text from names at that position. getItem returns the string itself, and
 * every item id is 0.
 */
package app.calendar.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.ui.binding.NameItemBinding

class CalendarNameAdapter(
    private val context: Context,
    private val names: ArrayList<String>
) : BaseAdapter() {

    override fun getCount(): Int = names.size

    override fun getItem(position: Int): Any = names[position]

    override fun getItemId(position: Int): Long = 0

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val binding = NameItemBinding.inflate(LayoutInflater.from(context), parent, false)
        binding.tvName.text = names[position]
        return binding.root
    }
}
