package d.n.t

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context

/**
 * The package of the app in front, read from the usage events of the last minute.
 */
object TopAppUtils {

    /**
     * Returns "" when context is null, the service is missing, or nothing resumed in the last
     * minute.
     */
    @JvmStatic
    fun c(context: Context?): String {
        val manager = context?.getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager ?: return ""
        val now = System.currentTimeMillis()
        val events = manager.queryEvents(now - 60_000, now) ?: return ""
        // One Event is reused; each getNextEvent overwrites it.
        val event = UsageEvents.Event()
        var top = ""
        while (events.hasNextEvent()) {
            events.getNextEvent(event)
            // Events come oldest first, so the last resume wins. An app resumed at 10 s, then
            // another at 50 s, gives the second. An app in front for over 60 s with no resume
            // gives "".
            if (event.eventType == UsageEvents.Event.ACTIVITY_RESUMED) {
                top = event.packageName
            }
        }
        return top
    }
}
