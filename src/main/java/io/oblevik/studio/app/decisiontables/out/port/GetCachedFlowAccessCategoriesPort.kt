/*
 * Port that reads cached access categories for one flow; callers must handle a null result.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.app.decisiontables.dto.GetCachedFlowCategoriesResult

interface GetCachedFlowAccessCategoriesPort {
    fun handle(event: GetCachedFlowAccessCategoriesEvent): GetCachedFlowCategoriesResult?
}
