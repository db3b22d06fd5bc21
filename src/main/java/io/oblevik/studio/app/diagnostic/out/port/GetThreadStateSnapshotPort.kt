/*
 * Outbound port that maps a snapshot event to a result, which may be null.
 */
package io.oblevik.studio.app.diagnostic.out.port

import io.oblevik.studio.app.diagnostic.dto.GetThreadStateSnapshotResult

interface GetThreadStateSnapshotPort {

    fun handle(event: GetThreadStateSnapshotEvent): GetThreadStateSnapshotResult?
}
