/*
 * Returns referable element paths as a Set, so each path appears once.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

interface GetDomainConfigurationReferableElementsPort {
    fun handle(
        event: GetDomainConfigurationReferableElementsEvent
    ): Set<ReferableElementPath>
}
