/*
 * Names an existing element by path and the collection that should reference it, within one
 * profile.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

data class CreateDomainConfigurationElementReferenceEvent (
    val profileCode: String,
    val referencedElementPath: String,
    val collectionPath: String
)
