/*
 * Gives HTTP clients only the status of a CSV import, which from copies out of the use-case
 * result.
 */
package io.oblevik.studio.app.matrix.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.matrix.dto.ImportCsvMatrixResult

data class ImportCsvMatrixResponse(val status: Status) {

    companion object {
        fun from(result: ImportCsvMatrixResult): ImportCsvMatrixResponse {
            return ImportCsvMatrixResponse(result.status)
        }
    }

}
