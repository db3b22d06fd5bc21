/*
 * Holds write and read access control tag sets for function categories.
 */
package io.oblevik.studio.app.decisiontables.dto

data class GetCachedFunctionCategoriesResult(
    val writeAccessControlTags: Set<String>,
    val readAccessControlTags: Set<String>,
)
