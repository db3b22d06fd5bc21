/*
 * Locates a reference by element path, collection path and profile code.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.port

data class DeleteDomainConfigurationElementReferenceCommand(
    val referencedElementPath: String,
    val collectionPath: String,
    val profileCode : String
)
