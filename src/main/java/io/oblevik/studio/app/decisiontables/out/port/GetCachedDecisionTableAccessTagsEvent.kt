/*
 * Holds only the table code used to look up cached access tags.
 */
package io.oblevik.studio.app.decisiontables.out.port

class GetCachedDecisionTableAccessTagsEvent(
    val code: String
)
