/*
 * Outbound contract that consumes a delete event; handle returns no result.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

interface DeleteDomainConfigurationPort {
  fun handle(event: DeleteDomainConfigurationEvent)
}
