/*
 * Keeps an optional empty view and the list itself in opposite visibility. An adapter observer
 * rechecks the item count after each change. setAdapter moves that observer to the new adapter,
 * while setEmptyData and setEmptyViewTextColor fill the empty view's text, image and colour on
 * demand.
 */
package com.common.module.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorsaria.calenderplanner.R

/**
 * A RecyclerView that shows its empty view (the llEmptyViewMain include) while the adapter has no
 * rows, and hides it otherwise.
 */
class CustomRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private var emptyView: View? = null

    /**
     * Only onChanged and the notifications that change the count trigger a recheck; item updates
     * and moves leave the count as it was.
     */
    private val observer = object : AdapterDataObserver() {
        override fun onChanged() = checkIfEmpty()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = checkIfEmpty()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = checkIfEmpty()
    }

    private fun checkIfEmpty() {
        val isEmpty = adapter == null || adapter!!.itemCount == 0
        emptyView?.visibility = if (isEmpty) View.VISIBLE else View.GONE
        // With no adapter or zero rows the list itself goes GONE, even when no empty view is set.
        visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Unregisters from the old adapter before replacing it; otherwise that adapter would keep
        // toggling these views.
        this.adapter?.unregisterAdapterDataObserver(observer)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(observer)
        checkIfEmpty()
    }

    fun setEmptyView(emptyView: View) {
        this.emptyView = emptyView
        // Checks at once, so an empty view added after the adapter shows the current state.
        checkIfEmpty()
    }

    fun setEmptyData(text: String, showImage: Boolean) {
        emptyView?.findViewById<TextView>(R.id.tvEmptyText)?.text = text
        emptyView?.findViewById<ImageView>(R.id.ivEmptyImage)?.visibility =
            if (showImage) View.VISIBLE else View.GONE
    }

    fun setEmptyData(text: String, drawableRes: Int, showImage: Boolean) {
        emptyView?.findViewById<ImageView>(R.id.ivEmptyImage)?.setImageResource(drawableRes)
        setEmptyData(text, showImage)
    }

    fun setEmptyViewTextColor(colorRes: Int) {
        emptyView?.findViewById<TextView>(R.id.tvEmptyText)
            ?.setTextColor(ContextCompat.getColor(context, colorRes))
    }
}
