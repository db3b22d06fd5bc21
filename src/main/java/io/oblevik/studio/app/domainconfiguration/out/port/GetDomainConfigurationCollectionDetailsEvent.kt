/*
 * Describes which collection details to fetch: a path within a profile, plus an optional head
 * flag, region code and version number.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationCollectionDetailsQuery

data class GetDomainConfigurationCollectionDetailsEvent(
  val path: String,
  val profileCode: String,
  val head: Boolean = false,
  val regionCode: String? = null,
  val versionNumber: String? = null
) {
  companion object {
    fun from(query: GetDomainConfigurationCollectionDetailsQuery) = GetDomainConfigurationCollectionDetailsEvent(
      path = query.path,
      profileCode = query.profileCode,
      head = query.head,
      regionCode = query.regionCode,
      versionNumber = query.versionNumber,
    )
  }
}
