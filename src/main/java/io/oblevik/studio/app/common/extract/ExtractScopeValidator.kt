/*
 * Rejects an extract in which a global entry, one with no profile code, still carries a region.
 */
package io.oblevik.studio.app.common.extract

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.InvalidExtractSheetStudioException
import io.oblevik.studio.domain.extract.ExtractedData

object ExtractScopeValidator {

    fun validate(fromFile: Map<String, ExtractedData>) {
        fromFile.values.forEach(::requireGlobalHasNoRegion)
    }

    private fun requireGlobalHasNoRegion(entry: ExtractedData) {
        val region = entry.region
        // wpis bez kodu profilu jest globalny
        val isGlobal = entry.profileCode.isNullOrBlank()

        // For example, an entry with a null profile and a non-blank region throws with its code
        // and region, while a blank region passes.
        if (isGlobal && !region.isNullOrBlank()) {
            throw InvalidExtractSheetStudioException(MessageCode.INVALID_EXTRACT_GLOBAL_WITH_REGION, entry.code, region)
        }
    }

}
