/*
 * Carries what is needed to clone the element at elementPath into collectionPath, giving the copy
 * a new code, name and optional description.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

data class CloneDomainConfigurationElementEvent(
    val profileCode: String,
    val elementPath: String,
    val collectionPath: String,
    val code: String,
    val name: String,
    val description: String?
)
