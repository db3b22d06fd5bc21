/*
 * Carries no data; it only serves as the argument to the history summary port's handle call.
 */
package io.oblevik.studio.app.snapshot.out.port

class GetSnapshotHistorySummaryEvent()
