/*
 * Answers a paged search over the rows of a decision table as it stood at one history event, after
 * an access check. The handler reads the table's history for the code and profile, picks the entry
 * whose id matches the requested event, and loads the table snapshot that the entry's elementId
 * points to. It then runs a search and a count against that snapshot through two separate ports.
 * Finally it combines the count and page settings into page metadata and converts the rows into
 * result entries.
 */
package io.oblevik.studio.app.matrix.usecase

import com.google.common.math.IntMath
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableHistoryEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableHistoryPort
import io.oblevik.studio.app.decisiontables.out.port.GetHistoricalDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetHistoricalDecisionTablePort
import io.oblevik.studio.app.matrix.MatrixNotFoundException
import io.oblevik.studio.app.matrix.dto.SearchHistoricalMatrixQuery
import io.oblevik.studio.app.matrix.dto.SearchHistoricalMatrixResult
import io.oblevik.studio.app.matrix.dto.SearchHistoricalMatrixResult.Entry
import io.oblevik.studio.app.matrix.dto.SearchHistoricalMatrixResult.Metadata
import io.oblevik.studio.app.matrix.dto.SearchMatrixResult.SearchMatrixEntryResult
import io.oblevik.studio.app.matrix.out.port.CountMatrixPort
import io.oblevik.studio.app.matrix.out.port.SearchMatrixPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.commons.Operation
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.decisiontables.DecisionTableHistoryElement
import java.math.RoundingMode

class SearchHistoricalMatrixUseCase(
  private val getDecisionTableHistoryPort: GetDecisionTableHistoryPort,
  private val getHistoricalDecisionTablePort: GetHistoricalDecisionTablePort,
  private val searchMatrixPort: SearchMatrixPort,
  private val countMatrixPort: CountMatrixPort,
  private val authorizationFacade: AuthorizationFacade,
) : UseCase<SearchHistoricalMatrixQuery, SearchHistoricalMatrixResult> {

  /**
   * The access check comes first, so nothing is read when it fails. The history lookup follows,
   * and the search and count both need the snapshot it loads.
   */
  override fun handle(input: SearchHistoricalMatrixQuery): SearchHistoricalMatrixResult {

    authorizationFacade.checkGetHistoricalMatrixAccess(input.code, input.profileCode)

    val decisionTable = getHistoricalDecisionTable(input)

    val matrix = searchMatrix(decisionTable, input)
    val rowCount = countMatrix(decisionTable, input)

    return toSearchHistoricalMatrixResult(input, rowCount, matrix)
  }

  private fun countMatrix(decisionTable: DecisionTable, input: SearchHistoricalMatrixQuery): Int {
    val event = decisionTable.toCountMatrixEvent(input)
    return countMatrixPort.handle(event)
  }

  /**
   * Goes from an event id to the table snapshot in two steps: the event id selects a history
   * entry, and that entry's elementId selects the snapshot.
   */
  private fun getHistoricalDecisionTable(input: SearchHistoricalMatrixQuery): DecisionTable {
    val histories = getDecisionTableHistory(input)
    val history = findOrThrow(histories, input.eventId, input.code)
    return getHistoricalDecisionTable(history.elementId)
  }

  private fun getDecisionTableHistory(input: SearchHistoricalMatrixQuery): List<DecisionTableHistoryElement> {
    val event = GetDecisionTableHistoryEvent(input.code, input.profileCode)
    return getDecisionTableHistoryPort.handle(event)
  }

  // Deleted history entries are treated as not found.
  private fun findOrThrow(histories: List<DecisionTableHistoryElement>, eventId: Int, code: String): DecisionTableHistoryElement {
    // When more than one entry matches, find returns the first in the order the port gives them.
    // An empty history also ends in MatrixNotFoundException.
    return histories.find { it.id == eventId && it.operation != Operation.DELETE }
      ?: throw MatrixNotFoundException(eventId, code)
  }

  private fun getHistoricalDecisionTable(id: Int): DecisionTable {
    val decisionTableEvent = GetHistoricalDecisionTableEvent(id)
    return getHistoricalDecisionTablePort.handle(decisionTableEvent)
  }

  private fun searchMatrix(decisionTable: DecisionTable, input: SearchHistoricalMatrixQuery): List<SearchMatrixEntryResult> {
    val event = decisionTable.toSearchMatrixEvent(input)
    return searchMatrixPort.handle(event)
  }

  /**
   * A null queryValues becomes an empty array here, while the search event keeps it null.
   * requireNotNull throws IllegalArgumentException when the snapshot has no id.
   */
  private fun DecisionTable.toCountMatrixEvent(input: SearchHistoricalMatrixQuery): CountMatrixEvent {
    return CountMatrixEvent(
      decisionTableId = requireNotNull(this.id),
      queryValues = input.queryValues?.toTypedArray() ?: emptyArray()
    )
  }

  /**
   * No pageable is passed to the count event, and the search event gets no session comparison, so
   * both use their defaults.
   */
  private fun DecisionTable.toSearchMatrixEvent(input: SearchHistoricalMatrixQuery): SearchMatrixEvent {
    return SearchMatrixEvent(
      decisionTableId = requireNotNull(this.id),
      decisionTableCode = this.code,
      queryValues = input.queryValues?.toTypedArray(),
      pageable = input.pageable,
    )
  }

  /**
   * pageable is read here with no null check. pageCount rounds up: 45 rows at page size 20 give 3
   * pages, and 0 rows give 0. A page size of 0 makes IntMath.divide throw ArithmeticException.
   */
  private fun toSearchHistoricalMatrixResult(input: SearchHistoricalMatrixQuery, rowCount: Int, matrix: List<SearchMatrixEntryResult>): SearchHistoricalMatrixResult {
    val metadata = input.pageable
      .let { pageable ->
        Metadata(
          rowCount = rowCount,
          currentPage = pageable.pageNumber,
          pageCount = IntMath.divide(rowCount, pageable.pageSize, RoundingMode.CEILING)
        )
      }
    // Null cell values become empty strings, so each entry keeps the same number of values as the
    // row it came from.
    val matrixResult = matrix
      .map { entry ->
        Entry(
          id = entry.id,
          values = entry.values.map { value -> value ?: "" }
        )
      }
    return SearchHistoricalMatrixResult(
      metadata = metadata,
      entries = matrixResult
    )
  }
}
