/*
 * Outbound port that loads the ExternalSource stored under a historical event's id.
 */
package io.oblevik.studio.app.externalsource.out.port

import io.oblevik.studio.domain.decisiontables.ExternalSource

interface GetHistoricalExternalSourcePort {

    fun handle(event: GetHistoricalExternalSourceEvent): ExternalSource

}
