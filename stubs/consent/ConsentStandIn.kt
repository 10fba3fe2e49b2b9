// Stand-in for the ad consent service, which cannot be reached here: it has no location service,
// so it answers that the user is outside the EEA and shows no form.
package consent

import android.app.Activity

object ConsentStandIn {

    fun requestConsent(activity: Activity, onResult: (isEeaUser: Boolean) -> Unit) {
        onResult(false)
    }
}
