/*
 * Outbound port that applies an UpdateExternalSourceEvent and reports the outcome as an
 * UpdateExternalSourceResult.
 */
package io.oblevik.studio.app.externalsource.out.port

import io.oblevik.studio.app.externalsource.dto.UpdateExternalSourceResult

interface UpdateExternalSourcePort {

    fun handle(event: UpdateExternalSourceEvent): UpdateExternalSourceResult

}
