/*
 * Identifies one attribute by its code within the profile named by profileCode.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

data class GetDomainConfigurationAttributeEvent(
  val code: String,
  val profileCode: String
)
