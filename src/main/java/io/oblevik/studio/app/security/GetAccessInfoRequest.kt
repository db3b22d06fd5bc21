/*
 * Request for access info whose three filters are all nullable and go unchanged, in the same
 * order, into the query.
 */
package io.oblevik.studio.app.security

import io.oblevik.studio.app.security.dto.GetAccessInfoQuery

data class GetAccessInfoRequest(
    val workSessionId: Int?,
    val domainPath: String?,
    val profileCode: String?
) {
    fun toQuery() = GetAccessInfoQuery(workSessionId, domainPath, profileCode)
}
