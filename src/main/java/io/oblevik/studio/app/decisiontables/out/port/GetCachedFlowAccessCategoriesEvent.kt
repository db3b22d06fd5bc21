/*
 * Holds only the flow code used to look up cached access categories.
 */
package io.oblevik.studio.app.decisiontables.out.port

class GetCachedFlowAccessCategoriesEvent(
    val code: String
)
