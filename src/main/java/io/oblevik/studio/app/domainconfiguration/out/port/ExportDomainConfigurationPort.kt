/*
 * Outbound contract that turns an export event into a DomainConfigurationExport.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

interface ExportDomainConfigurationPort {
  fun handle(event: ExportDomainConfigurationEvent): DomainConfigurationExport
}
