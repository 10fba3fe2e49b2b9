/*
 * Single callback invoked when some piece of work finishes.
 */
package app.event.listener

interface CompletionListener {
    fun onComplete()
}
