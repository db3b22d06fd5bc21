/*
 * Not-found error for an attribute code missing from a profile, built on
 * StudioResourceNotFoundException with the DOMAIN_ATTRIBUTE_NOT_FOUND message code.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioResourceNotFoundException

class DomainConfigurationAttributeNotFoundException(
  code: String,
  profileCode: String
) : StudioResourceNotFoundException(
  message = "Domain configuration attribute code: $code in profile $profileCode does not exist",
  messageCode = MessageCode.DOMAIN_ATTRIBUTE_NOT_FOUND,
  parameters = arrayOf(code, profileCode)
)
