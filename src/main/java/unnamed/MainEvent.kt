package unnamed

/**
 * Posted on the EventBus to MainActivity: 1 game loaded, 3 show the start view again, 4 refresh
 * cash-out, 5 left the app, 6 back in front with the seconds away as data.
 */
data class MainEvent(val type: Int, val data: Any? = null)
