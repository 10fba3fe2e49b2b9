// Stand-in for the outside support module's installer, which no registry serves and whose job the code does not show: installing it does nothing.
package support.app

import android.app.Application

object SupportInstaller {
    @JvmStatic
    fun install(application: Application) {}
}
