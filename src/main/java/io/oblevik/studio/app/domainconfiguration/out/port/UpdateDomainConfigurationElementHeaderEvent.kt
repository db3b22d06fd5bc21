/*
 * Bundles an element header, the code of the profile it belongs to and a separate oldCode string
 * into one argument for the header update port.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollectionElementHeader

data class UpdateDomainConfigurationElementHeaderEvent(val header: DomainConfigurationCollectionElementHeader,
                                                       val profileCode: String,
                                                       val oldCode: String
)
