/*
 * Holds the path, optional description and profile code needed to bookmark an element.
 */
package io.oblevik.studio.app.domainconfiguration.dto

data class BookmarkDomainConfigurationElementCommand(
    val path: String,
    val description: String?,
    val profileCode: String,
)
