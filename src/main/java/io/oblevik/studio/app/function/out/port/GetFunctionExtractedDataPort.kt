/*
 * Outbound contract that maps an optional profile code to extracted data keyed by string.
 */
package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.domain.extract.ExtractedData

interface GetFunctionExtractedDataPort {
    fun handle(profileCode: String?): Map<String, ExtractedData>
}
