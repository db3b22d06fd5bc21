/*
 * Plain value holder for a domain element tag; only the description may be null.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

data class DomainElementTag(
    val id: Int,
    val name: String,
    val description: String?,
    val active: Boolean,
    val accessControl: Boolean
)
