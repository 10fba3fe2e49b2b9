/*
 * Builds and shows two modal dialogs from layouts: a buy-ad-free prompt and a rate-app prompt.
 * Neither dialog closes when the user touches outside it. Each one passes its positive-button
 * click to the caller's listener and closes itself on either button. Java callers reach these
 * functions through a class named UtilsKt.
 */
@file:JvmName("UtilsKt")

package com.module.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.common.module.utils.SCREEN_WIDTH
import com.module.R

/**
 * for showing information dialog to buy full version as remove ads.
 * */
fun showDialogBuyAdFree(context: Context, onClickListener: View.OnClickListener) {
    val dialog = Dialog(context)
    dialog.setContentView(R.layout.go_dialog_buy_adfree)
    val layoutParams = WindowManager.LayoutParams()
    dialog.window?.let {
        // The current attributes are copied first so that only the width, height and background
        // change.
        layoutParams.copyFrom(it.attributes)
        it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        // This overrides the MATCH_PARENT width set just above with 90% of the screen, using
        // integer division. For example, 1080 − 108 gives 972.
        layoutParams.width =
            SCREEN_WIDTH - (SCREEN_WIDTH / 10)
        it.attributes = layoutParams
    }
    dialog.setCanceledOnTouchOutside(false)

    val tvCancel = dialog.findViewById<AppCompatTextView>(R.id.tvCancel)
    val tvBuy = dialog.findViewById<AppCompatTextView>(R.id.tvBuy)

    // Here the caller's listener runs before the dialog is dismissed.
    tvBuy.setOnClickListener {
        onClickListener.onClick(it)
        dialog.dismiss()
    }

    dialog.setCanceledOnTouchOutside(false)
    tvCancel.setOnClickListener {
        dialog.dismiss()
    }
    dialog.show()

}

/**
 * Opens a dialog for rating the app
 * */
fun showRateAppDialog(context: Context, rateNowClickListener: View.OnClickListener) {
    val dialog = Dialog(context)
    dialog.setContentView(R.layout.go_dialog_rate_app)
    // The transparent window background leaves only the layout's own drawing visible.
    dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    val tvRate = dialog.findViewById<TextView>(R.id.tvRate)
    val tvNotNow = dialog.findViewById<TextView>(R.id.tvNotNow)

    // Unlike the buy dialog, this one dismisses first and then notifies the caller.
    tvRate.setOnClickListener {
        dialog.dismiss()
        rateNowClickListener.onClick(it)
    }

    tvNotNow.setOnClickListener {
        dialog.dismiss()

    }
    dialog.setCanceledOnTouchOutside(false)
    dialog.show()
}
