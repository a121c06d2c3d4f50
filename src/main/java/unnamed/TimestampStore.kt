/*
 * Holds fifteen process-wide Long slots that anyone can read or write. Each slot starts at 0 and
 * returns to 0 when the process restarts, because nothing is persisted.
 */
package unnamed

object TimestampStore {
    var firstTimestamp: Long = 0L
    var secondTimestamp: Long = 0L
    var thirdTimestamp: Long = 0L
    var fourthTimestamp: Long = 0L
    var fifthTimestamp: Long = 0L
    var sixthTimestamp: Long = 0L
    var seventhTimestamp: Long = 0L
    var eighthTimestamp: Long = 0L
    var ninthTimestamp: Long = 0L
    var tenthTimestamp: Long = 0L
    var eleventhTimestamp: Long = 0L
    var twelfthTimestamp: Long = 0L
    var thirteenthTimestamp: Long = 0L
    var fourteenthTimestamp: Long = 0L
    var fifteenthTimestamp: Long = 0L
}
