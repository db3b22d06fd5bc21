/*
 * Input for creating an element header; besides the collection path it carries a numeric
 * collectionId, and description may be null.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

data class CreateDomainConfigurationElementHeaderEvent(
    val profileCode: String,
    val collectionPath: String,
    val collectionId: Int,
    val code: String,
    val name: String,
    val description: String?
)
