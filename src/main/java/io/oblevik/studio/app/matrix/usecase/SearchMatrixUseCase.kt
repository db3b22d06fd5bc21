/*
 * Searches the rows of the current or HEAD version of a decision table, with paging. The handler
 * checks access, validates the query and loads the table. It then works out whether the rows
 * should be compared with a HEAD table. The same comparison and onlySessionChanged flag go to both
 * the search port and the count port. The found rows pass through MatrixValueReformer, and the
 * page metadata is built from the count.
 */
package io.oblevik.studio.app.matrix.usecase

import com.google.common.math.IntMath
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableNotFoundStudioException
import io.oblevik.studio.app.matrix.dto.SearchMatrixQuery
import io.oblevik.studio.app.matrix.dto.SearchMatrixResult
import io.oblevik.studio.app.matrix.out.port.CountMatrixPort
import io.oblevik.studio.app.matrix.out.port.SearchMatrixPort
import io.oblevik.studio.app.matrix.usecase.validation.SearchMatrixValidator
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.domain.decisiontables.DecisionTable
import java.math.RoundingMode

class SearchMatrixUseCase(
  private val searchMatrixPort: SearchMatrixPort,
  private val countMatrixPort: CountMatrixPort,
  private val getDecisionTablePort: GetDecisionTablePort,
  private val authorizationFacade: AuthorizationFacade,
) : UseCase<SearchMatrixQuery, SearchMatrixResult> {

  override fun handle(input: SearchMatrixQuery): SearchMatrixResult {

    authorizationFacade.checkSearchMatrixAccess(input.decisionTableCode, input.profileCode)

    // Validation runs only after the access check has passed.
    validate(input)

    val decisionTable = getDecisionTable(input)

    val sessionComparison = resolveSessionComparison(input, decisionTable)

    // When only changed rows are wanted but there is nothing to compare against, neither port is
    // called and the result has zero rows.
    if (input.onlySessionChanged && sessionComparison == null) return emptyResult(input)

    val matrix = searchMatrixPort.handle(decisionTable.toEvent(input, sessionComparison))
    val matrixResult = MatrixValueReformer.reformat(matrix, decisionTable)
    // The count gets the same comparison and flag as the search, so rowCount matches the rows the
    // search can page through.
    val rowCount = countMatrixPort.handle(decisionTable.toCountMatrixEvent(input, sessionComparison))

    return SearchMatrixResult(
      metadata = input.toMetadata(rowCount),
      entries = matrixResult
    )
  }

  /**
   * Returns null for a HEAD query. For an alias, the comparison uses the master table, and
   * masterName must not be null. Example: the alias resolves to master M, active M has id 7 and
   * HEAD M has id 3, which gives SessionComparison(3). If HEAD M also had id 7, the result would
   * be null.
   */
  private fun resolveSessionComparison(input: SearchMatrixQuery, decisionTable: DecisionTable): SessionComparison? {
    if (input.head) return null

    val comparedDecisionTableCode = if (decisionTable.alias) {
      requireNotNull(decisionTable.masterName)
    } else {
      decisionTable.code
    }

    val activeDecisionTable = if (comparedDecisionTableCode == decisionTable.code) {
      decisionTable
    } else {
      // The master has no active version, so there is no comparison.
      findDecisionTable(comparedDecisionTableCode, input, false) ?: return null
    }

    // With no HEAD version, a comparison still exists, but its head id is null.
    val headDecisionTable = findDecisionTable(comparedDecisionTableCode, input, true)
      ?: return SessionComparison(headDecisionTableId = null)

    // No comparison when the active table already is the HEAD table
    return SessionComparison(headDecisionTableId = headDecisionTable.id)
      .takeIf { headDecisionTable.id != activeDecisionTable.id }
  }

  /**
   * Only DecisionTableNotFoundStudioException becomes null; any other exception propagates. The
   * region and version of the query are reused for the looked-up code.
   */
  private fun findDecisionTable(code: String, query: SearchMatrixQuery, head: Boolean): DecisionTable? {
    return try {
      getDecisionTablePort.handle(GetDecisionTableEvent(code, query.profileCode, head, query.regionCode, query.versionNumber))
    } catch (e: DecisionTableNotFoundStudioException) {
      null
    }
  }

  private fun emptyResult(input: SearchMatrixQuery): SearchMatrixResult {
    return SearchMatrixResult(metadata = input.toMetadata(0), entries = emptyList())
  }

  /**
   * Gives null metadata when the query has no pageable. Otherwise pageCount is rowCount divided by
   * pageSize, rounded up, so 41 rows at 20 per page give 3 pages.
   */
  private fun SearchMatrixQuery.toMetadata(rowCount: Int) = this.pageable?.let { pageable ->
    SearchMatrixResult.MatrixMetadata(
      rowCount = rowCount,
      currentPage = pageable.pageNumber,
      pageCount = IntMath.divide(rowCount, pageable.pageSize, RoundingMode.CEILING)
    )
  }

  /**
   * A null queryValues becomes an empty array for the count, while the search event in toEvent
   * keeps it null.
   */
  private fun DecisionTable.toCountMatrixEvent(query: SearchMatrixQuery, sessionComparison: SessionComparison?): CountMatrixEvent {
    return CountMatrixEvent(
      decisionTableId = requireNotNull(this.id),
      queryValues = query.queryValues?.toTypedArray() ?: emptyArray(),
      sessionComparison = sessionComparison,
      onlySessionChanged = query.onlySessionChanged,
    )
  }

  private fun DecisionTable.toEvent(query: SearchMatrixQuery, sessionComparison: SessionComparison?) = SearchMatrixEvent(
    decisionTableId = requireNotNull(this.id),
    decisionTableCode = this.code,
    queryValues = query.queryValues?.toTypedArray(),
    pageable = query.pageable,
    sessionComparison = sessionComparison,
    onlySessionChanged = query.onlySessionChanged,
  )

  private fun getDecisionTable(query: SearchMatrixQuery): DecisionTable {
    val event = GetDecisionTableEvent(
      code = query.decisionTableCode,
      profileCode = query.profileCode,
      head = query.head,
      regionCode = query.regionCode,
      versionNumber = query.versionNumber
    )
    return getDecisionTablePort.handle(event)
  }

  private fun validate(query: SearchMatrixQuery) {
    // A BusinessValidationException carrying the result is thrown only when isError() is true;
    // otherwise the result is dropped.
    SearchMatrixValidator(query).validate().takeIf { it.isError() }
      ?.let { throw BusinessValidationException(it) }
  }
}
