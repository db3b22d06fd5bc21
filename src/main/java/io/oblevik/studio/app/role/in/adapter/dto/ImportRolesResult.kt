/*
 * Holds an import's outcome as a status, with SUCCESS as a shared ready-made instance.
 */
package io.oblevik.studio.app.role.`in`.adapter.dto

import io.oblevik.studio.app.common.Status

data class ImportRolesResult(
    val status: Status,
) {

    companion object {
        val SUCCESS = ImportRolesResult(status = Status.SUCCESS)
    }

}
