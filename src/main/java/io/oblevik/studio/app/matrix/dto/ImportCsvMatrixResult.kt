/*
 * Wraps the status returned by a matrix import, with a shared ready-made success instance.
 */
package io.oblevik.studio.app.matrix.dto

import io.oblevik.studio.app.common.Status

data class ImportCsvMatrixResult(
    val status: Status,
) {
    companion object {
        /**
         * Shared instance; being a data class, it equals any result built with Status.SUCCESS.
         */
        val SUCCESS = ImportCsvMatrixResult(Status.SUCCESS)
    }
}
