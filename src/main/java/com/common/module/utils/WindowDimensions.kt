/*
 * Caches the display's current pixel width in a global that stays 0 until setBaseWindowDimensions
 * runs.
 */
package com.common.module.utils

import android.content.Context

/** The screen width in pixels that dialogs size themselves by; set by setBaseWindowDimensions. */
var SCREEN_WIDTH = 0

fun setBaseWindowDimensions(context: Context) {
    SCREEN_WIDTH = context.resources.displayMetrics.widthPixels
}
