/*
 * Declares the matrix operations the application layer offers by restating five of MatrixPort's
 * operations on the facade type. DefaultMatrixFacade implements it, and MatrixAppConfiguration
 * exposes that implementation as a bean.
 */
package io.oblevik.studio.app.matrix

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
import io.oblevik.studio.app.matrix.`in`.port.MatrixPort

/**
 * updateMatrix is not restated here, yet DefaultMatrixFacade overrides it, so the facade inherits
 * that operation unchanged from MatrixPort.
 */
interface MatrixFacade: MatrixPort {

    override fun searchMatrix(query: SearchMatrixQuery): SearchMatrixResult

    override fun importCsvMatrix(command: ImportCsvMatrixCommand): ImportCsvMatrixResult

    override fun exportMatrix(command: ExportMatrixCommand): ExportMatrixResult

    override fun exportHistoricalMatrix(command: ExportHistoricalMatrixCommand): ExportHistoricalMatrixResult

    override fun searchHistoricalMatrix(query: SearchHistoricalMatrixQuery): SearchHistoricalMatrixResult
}
