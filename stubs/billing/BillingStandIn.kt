// Stand-in for the app store's billing service, which cannot be reached here: it sells nothing.
// Every purchase answers UNPAID unless a test's own call sets `answer` first.
package billing

import android.app.Activity
import android.os.Handler
import android.os.Looper

object BillingStandIn {

    enum class PurchaseState { UNPAID, PENDING, PURCHASED }

    var answer = PurchaseState.UNPAID

    /** Answers on the main thread, as the store's purchase screen would on return. */
    fun launchPurchase(activity: Activity, productId: String, onResult: (PurchaseState) -> Unit) {
        Handler(Looper.getMainLooper()).post { onResult(answer) }
    }
}
