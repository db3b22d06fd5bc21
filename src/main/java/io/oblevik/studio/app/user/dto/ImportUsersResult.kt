/*
 * Reports an import's outcome; SUCCESS is one shared, ready-made instance.
 */
package io.oblevik.studio.app.user.dto

import io.oblevik.studio.app.common.Status

data class ImportUsersResult(val status: Status) {

    companion object {

        val SUCCESS = ImportUsersResult(Status.SUCCESS)
    }

}
