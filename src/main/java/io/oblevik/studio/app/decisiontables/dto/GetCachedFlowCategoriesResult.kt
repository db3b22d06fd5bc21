/*
 * Holds write and read access control tag sets for flow categories.
 */
package io.oblevik.studio.app.decisiontables.dto

data class GetCachedFlowCategoriesResult(
    val writeAccessControlTags: Set<String>,
    val readAccessControlTags: Set<String>,
)
