// Stand-in for the outside support module's application base class, which no registry serves and whose job the code does not show: a plain Application.
package support.app

import android.app.Application

open class SupportApplication : Application()
