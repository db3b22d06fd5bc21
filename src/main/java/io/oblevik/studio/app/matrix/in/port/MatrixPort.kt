/*
 * Declares the inbound operations on a decision table's matrix: searching current and historical
 * entries, importing from CSV, exporting current and historical snapshots, and applying entry
 * updates. Each method takes one command or query object and returns its own result type. Callers
 * therefore depend only on these data types and not on how the operations are carried out.
 */
package io.oblevik.studio.app.matrix.`in`.port

import io.oblevik.studio.app.matrix.dto.ExportHistoricalMatrixCommand
import io.oblevik.studio.app.matrix.dto.ExportHistoricalMatrixResult
import io.oblevik.studio.app.matrix.dto.ExportMatrixCommand
import io.oblevik.studio.app.matrix.dto.ExportMatrixResult
import io.oblevik.studio.app.matrix.dto.ImportCsvMatrixCommand
import io.oblevik.studio.app.matrix.dto.ImportCsvMatrixResult
import io.oblevik.studio.app.matrix.dto.SearchHistoricalMatrixQuery
import io.oblevik.studio.app.matrix.dto.SearchHistoricalMatrixResult
import io.oblevik.studio.app.matrix.dto.SearchMatrixQuery
import io.oblevik.studio.app.matrix.dto.SearchMatrixResult
import io.oblevik.studio.app.matrix.dto.UpdateMatrixCommand
import io.oblevik.studio.app.matrix.dto.UpdateMatrixResult

interface MatrixPort {
    fun searchMatrix(query: SearchMatrixQuery): SearchMatrixResult
    fun importCsvMatrix(command: ImportCsvMatrixCommand): ImportCsvMatrixResult
    fun exportMatrix(command: ExportMatrixCommand): ExportMatrixResult
    fun exportHistoricalMatrix(command: ExportHistoricalMatrixCommand): ExportHistoricalMatrixResult
    fun updateMatrix(command: UpdateMatrixCommand): UpdateMatrixResult
    fun searchHistoricalMatrix(query: SearchHistoricalMatrixQuery): SearchHistoricalMatrixResult
}
