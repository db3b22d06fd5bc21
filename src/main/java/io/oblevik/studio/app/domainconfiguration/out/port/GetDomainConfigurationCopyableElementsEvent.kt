/*
 * Names a collection by its path within a profile, for listing its copyable elements.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

data class GetDomainConfigurationCopyableElementsEvent(
  val collectionPath: String,
  val profileCode: String
)
