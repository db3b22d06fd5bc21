/*
 * Exposes only the status of a roles import result, built through the from factory.
 */
package io.oblevik.studio.app.role.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.role.`in`.adapter.dto.ImportRolesResult

data class ImportRolesResponse(
    val status: Status,
) {

    companion object {
        fun from(result: ImportRolesResult): ImportRolesResponse {
            return ImportRolesResponse(result.status)
        }
    }
}
