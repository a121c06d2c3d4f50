/*
 * Each record and read pair maps one start-up moment onto a numbered TimestampStore field. Launch
 * uses the first, attribution start and done the second and third, and audit start and done the
 * fourth and fifth. Times are stored as given, with no check of their order.
 */
package unnamed

/**
 * Start-up timestamps, kept in TimestampStore's fields.
 */
object StartupTimes {
    fun recordLaunchTime(time: Long) {
        TimestampStore.firstTimestamp = time
    }

    fun launchTime() = TimestampStore.firstTimestamp

    fun recordAttributionStartTime(time: Long) {
        TimestampStore.secondTimestamp = time
    }

    fun attributionStartTime() = TimestampStore.secondTimestamp

    fun recordAttributionDoneTime(time: Long) {
        TimestampStore.thirdTimestamp = time
    }

    fun attributionDoneTime() = TimestampStore.thirdTimestamp

    fun recordAuditStartTime(time: Long) {
        TimestampStore.fourthTimestamp = time
    }

    fun auditStartTime() = TimestampStore.fourthTimestamp

    fun recordAuditDoneTime(time: Long) {
        TimestampStore.fifthTimestamp = time
    }

    fun auditDoneTime() = TimestampStore.fifthTimestamp
}
