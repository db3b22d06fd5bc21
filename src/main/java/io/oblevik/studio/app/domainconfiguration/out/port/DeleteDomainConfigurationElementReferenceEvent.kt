/*
 * Same fields as the create-reference event but in a different order, so positional construction
 * differs between them.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

data class DeleteDomainConfigurationElementReferenceEvent (
    val referencedElementPath: String,
    val collectionPath: String,
    val profileCode: String

)
