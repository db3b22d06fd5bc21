/*
 * Port that reads cached access categories for one function; the result is nullable, so callers
 * must handle a missing entry.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.app.decisiontables.dto.GetCachedFunctionCategoriesResult

interface GetCachedFunctionAccessCategoriesPort {
    fun handle(event: GetCachedFunctionAccessCategoriesEvent): GetCachedFunctionCategoriesResult?
}
