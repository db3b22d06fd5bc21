/*
 * Outbound port that carries out a CSV import event and returns its result.
 */
package io.oblevik.studio.app.matrix.out.port

import io.oblevik.studio.app.matrix.dto.ImportCsvMatrixResult
import io.oblevik.studio.app.matrix.usecase.ImportCsvMatrixEvent

interface ImportCsvMatrixPort {
    fun handle(event: ImportCsvMatrixEvent): ImportCsvMatrixResult
}
