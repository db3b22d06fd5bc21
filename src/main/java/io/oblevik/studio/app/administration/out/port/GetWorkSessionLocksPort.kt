/*
 * Outbound contract the listing use case calls to fetch work-session lock results.
 */
package io.oblevik.studio.app.administration.out.port

import io.oblevik.studio.app.administration.dto.WorkSessionLockResult

interface GetWorkSessionLocksPort {
    fun handle(event: GetWorkSessionLocksEvent): List<WorkSessionLockResult>
}
