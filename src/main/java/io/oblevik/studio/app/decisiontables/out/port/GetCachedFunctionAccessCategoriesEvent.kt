/*
 * Holds only the function code used to look up cached access categories.
 */
package io.oblevik.studio.app.decisiontables.out.port

class GetCachedFunctionAccessCategoriesEvent(
    val code: String
)
