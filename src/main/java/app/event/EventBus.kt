/*
 * Sends a payload-free update signal from any caller to observers tied to a lifecycle owner,
 * through one shared channel.
 */
package app.event

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

object EventBus {
    /**
     * With capacity 1, each signal reaches only one collector, even when several observers are
     * registered.
     */
    private val channel = Channel<Unit>(1)

    fun notifyUpdate() {
        GlobalScope.launch { channel.send(Unit) }
    }

    fun observeUpdate(owner: LifecycleOwner, callback: () -> Unit) {
        // Collection runs in the owner's lifecycleScope, so it stops when the owner is destroyed.
        owner.lifecycleScope.launch {
            channel.receiveAsFlow().collect {
                callback()
            }
        }
    }
}
