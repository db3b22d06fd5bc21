/*
 * Implements MatrixFacade by passing each request (search, CSV import, export, historical export,
 * update, historical search) to the matching use case and returning that result unchanged. The
 * facade keeps no state beyond the six use cases it is given in its constructor.
 * MatrixAppConfiguration builds it and exposes it as the MatrixFacade bean, and Spring applies the
 * class-level @Transactional to every public call.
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
import io.oblevik.studio.app.matrix.dto.UpdateMatrixCommand
import io.oblevik.studio.app.matrix.dto.UpdateMatrixResult
import io.oblevik.studio.app.matrix.usecase.ExportHistoricalMatrixToCsvUseCase
import io.oblevik.studio.app.matrix.usecase.ExportMatrixUseCase
import io.oblevik.studio.app.matrix.usecase.ImportCsvMatrixUseCase
import io.oblevik.studio.app.matrix.usecase.SearchHistoricalMatrixUseCase
import io.oblevik.studio.app.matrix.usecase.SearchMatrixUseCase
import io.oblevik.studio.app.matrix.usecase.UpdateMatrixUseCase
import org.springframework.transaction.annotation.Transactional

/**
 * Every operation goes straight to a single use case with no logic of its own. Authorization is
 * left to the use cases, each of which gets the authorization facade when built.
 * Each call runs in one transaction, so an edit and its work-session bookkeeping land together.
 */
@Transactional
class DefaultMatrixFacade(
    private val searchMatrixUseCase: SearchMatrixUseCase,
    private val updateMatrixUseCase: UpdateMatrixUseCase,
    private val importCsvMatrixUseCase: ImportCsvMatrixUseCase,
    private val exportMatrixUseCase: ExportMatrixUseCase,
    private val exportHistoricalMatrixToCsvUseCase: ExportHistoricalMatrixToCsvUseCase,
    private val searchHistoricalMatrixUseCase: SearchHistoricalMatrixUseCase
): MatrixFacade {

    /**
     * Searches also run in a read-write transaction, because the class-level annotation does not
     * set readOnly.
     */
    override fun searchMatrix(query: SearchMatrixQuery): SearchMatrixResult = searchMatrixUseCase.handle(query)

    override fun importCsvMatrix(command: ImportCsvMatrixCommand): ImportCsvMatrixResult = importCsvMatrixUseCase.handle(command)

    override fun exportMatrix(command: ExportMatrixCommand): ExportMatrixResult = exportMatrixUseCase.handle(command)

    /**
     * Historical export goes to the use case that writes CSV, not to ExportMatrixUseCase.
     */
    override fun exportHistoricalMatrix(command: ExportHistoricalMatrixCommand): ExportHistoricalMatrixResult = exportHistoricalMatrixToCsvUseCase.handle(command)

    /**
     * MatrixFacade does not declare updateMatrix itself, so this override implements the operation
     * inherited from MatrixPort. A RuntimeException thrown by the use case rolls the whole call
     * back.
     */
    override fun updateMatrix(command: UpdateMatrixCommand): UpdateMatrixResult = updateMatrixUseCase.handle(command)

    override fun searchHistoricalMatrix(query: SearchHistoricalMatrixQuery): SearchHistoricalMatrixResult = searchHistoricalMatrixUseCase.handle(query)
}
