/*
 * Port that loads extracted data keyed by string for a profile code, which may be null.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.domain.extract.ExtractedData

interface GetDecisionTableExtractedDataPort {
    fun handle(profileCode: String?): Map<String, ExtractedData>
}
