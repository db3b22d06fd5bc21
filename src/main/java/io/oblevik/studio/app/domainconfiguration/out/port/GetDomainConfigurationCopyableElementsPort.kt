/*
 * Outbound contract that returns a collection's copyable element paths as a Set, so equal paths
 * appear only once.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

interface GetDomainConfigurationCopyableElementsPort {
  fun handle(event: GetDomainConfigurationCopyableElementsEvent): Set<CopyableElementPath>
}
