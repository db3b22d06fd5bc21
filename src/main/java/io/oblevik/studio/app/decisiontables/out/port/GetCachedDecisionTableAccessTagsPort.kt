/*
 * Port that reads cached access tags for one table; the result is nullable, so callers must handle
 * getting nothing back.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.app.decisiontables.dto.GetCachedDecisionTableTagsResult

interface GetCachedDecisionTableAccessTagsPort {
    fun handle(event: GetCachedDecisionTableAccessTagsEvent): GetCachedDecisionTableTagsResult?
}
