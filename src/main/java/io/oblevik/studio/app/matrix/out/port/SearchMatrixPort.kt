/*
 * Outbound port that returns the matrix entries found for a search event, as a list.
 */
package io.oblevik.studio.app.matrix.out.port

import io.oblevik.studio.app.matrix.dto.SearchMatrixResult
import io.oblevik.studio.app.matrix.usecase.SearchMatrixEvent

interface SearchMatrixPort {
    fun handle(event: SearchMatrixEvent): List<SearchMatrixResult.SearchMatrixEntryResult>
}
