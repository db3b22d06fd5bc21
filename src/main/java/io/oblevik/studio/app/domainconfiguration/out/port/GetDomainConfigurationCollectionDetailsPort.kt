/*
 * Outbound contract that resolves a collection details event into one non-null
 * DomainConfigurationCollectionDetails value.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollectionDetails

interface GetDomainConfigurationCollectionDetailsPort {
  fun handle(event: GetDomainConfigurationCollectionDetailsEvent): DomainConfigurationCollectionDetails
}
