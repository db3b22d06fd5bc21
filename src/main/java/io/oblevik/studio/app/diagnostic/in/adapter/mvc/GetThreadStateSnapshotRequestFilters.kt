/*
 * Binds three required request parameters, two ISO date-time bounds and an instance id, for a
 * thread-state snapshot request. `toQuery` then turns them into a `GetThreadStateSnapshotQuery`.
 */
package io.oblevik.studio.app.diagnostic.`in`.adapter.mvc

import io.oblevik.studio.app.diagnostic.dto.GetThreadStateSnapshotQuery
import java.time.LocalDateTime
import org.springframework.format.annotation.DateTimeFormat
import org.springframework.web.bind.annotation.RequestParam

data class GetThreadStateSnapshotRequestFilters(
    @field:DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME)
    @RequestParam(required = true)
    val timestampFrom: LocalDateTime,

    @field:DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME)
    @RequestParam(required = true)
    val timestampTo: LocalDateTime,

    @RequestParam(required = true)
    val instanceId: String,
) {
    /**
     * Passes the values positionally, so reordering the query constructor's two `LocalDateTime`
     * parameters would silently swap `timestampFrom` and `timestampTo`.
     */
    fun toQuery(): GetThreadStateSnapshotQuery = GetThreadStateSnapshotQuery(timestampFrom, timestampTo, instanceId)
}
