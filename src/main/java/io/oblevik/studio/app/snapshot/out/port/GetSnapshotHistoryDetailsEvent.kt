/*
 * Carries the integer id of the history entry whose details are requested.
 */
package io.oblevik.studio.app.snapshot.out.port

class GetSnapshotHistoryDetailsEvent(
    val id: Int
)
