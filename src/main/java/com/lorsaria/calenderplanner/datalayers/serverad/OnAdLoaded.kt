/*
 * A single-method callback that hands an ad-load result to its implementer as a boolean.
 */
package com.lorsaria.calenderplanner.datalayers.serverad

interface OnAdLoaded {
    fun adLoad(isLoad: Boolean)
}
