/*
 * Holds the required domain path and profile code for a collection access-info request.
 */
package io.oblevik.studio.app.security.dto

data class GetDomainConfigurationCollectionAccessInfoQuery(
  val path: String,
  val profileCode: String
)
