/*
 * Carries the table id, code and optional filters, paging and session comparison for a matrix
 * search.
 */
package io.oblevik.studio.app.matrix.usecase

import org.springframework.data.domain.Pageable

class SearchMatrixEvent(
  val decisionTableId: Int,
  val decisionTableCode: String,
  val queryValues: Array<String?>? = null,
  val pageable: Pageable? = null,
  val sessionComparison: SessionComparison? = null,
  val onlySessionChanged: Boolean = false,
)
