package io.oblevik.studio.domain.domainconfiguration

/**
 * An attribute of a configured element; fullPath is the element path followed by the attribute
 * code. value is null when the element keeps the default.
 */
data class DomainConfigurationAttribute(
    val fullPath: String,
    val code: String,
    val value: String?,
    val name: String,
    val type: DomainAttributeType,
)
