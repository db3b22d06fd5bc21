/*
 * Names the collection path and profile whose referable elements are requested.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

data class GetDomainConfigurationReferableElementsEvent(
    val collectionPath: String,
    val profileCode: String
)
