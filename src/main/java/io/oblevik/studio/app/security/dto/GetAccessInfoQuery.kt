/*
 * Holds the nullable work session id, domain path and profile code for an access-info query.
 */
package io.oblevik.studio.app.security.dto

data class GetAccessInfoQuery(
    val workSessionId: Int?,
    val domainPath: String?,
    val profileCode: String?
)
