/*
 * Reports the app moving between foreground and background by watching activity start and stop
 * callbacks and calling the navigator on each change. registerCallback must run before anything is
 * tracked. The shared inForeground flag guards against repeated notifications.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

object ForegroundTracker {

    /**
     * Starts true, so the first activity start does not call onForeground.
     */
    var inForeground = true

    fun registerCallback(application: Application, navigator: Navigator) {
        application.registerActivityLifecycleCallbacks(ForegroundCallbacks(navigator))
    }

    // Treats the app as backgrounded once the last started activity is stopped.
    private class ForegroundCallbacks(private val navigator: Navigator) :
        Application.ActivityLifecycleCallbacks {

        /**
         * Held weakly so the tracker does not keep an activity alive.
         */
        private var startedActivity: WeakReference<Activity>? = null

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
            // Switching from A to B starts B before stopping A, so B replaces A and A's later stop
            // is ignored.
            if (startedActivity == null || startedActivity?.get() != activity) {

                if (!inForeground) {
                    navigator.onForeground()
                    inForeground = true
                }

                startedActivity = WeakReference(activity)
            }
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
            if (startedActivity?.get() == activity) {
                if (inForeground) {
                    navigator.onBackground()
                    inForeground = false
                }
                startedActivity = null
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }
}
