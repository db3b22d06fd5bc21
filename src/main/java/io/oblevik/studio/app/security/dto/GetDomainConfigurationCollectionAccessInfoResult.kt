/*
 * Groups elements by collection code. Each element carries its path and code plus read, write,
 * updateHeader, delete and clone flags.
 */
package io.oblevik.studio.app.security.dto

data class GetDomainConfigurationCollectionAccessInfoResult(
  val collections: List<CollectionAccessInfo>
) {
  data class ElementAccessInfo(
    val path: String,
    val code: String,
    val read: Boolean,
    val write: Boolean,
    val updateHeader: Boolean,
    val delete: Boolean,
    val clone: Boolean
  )

  data class CollectionAccessInfo(
    val code: String,
    val elements: List<ElementAccessInfo>
  )
}
