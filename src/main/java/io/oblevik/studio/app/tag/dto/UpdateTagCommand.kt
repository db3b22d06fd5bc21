/*
 * Finds the tag by its current name and gives the new name, description and access control.
 */
package io.oblevik.studio.app.tag.dto

class UpdateTagCommand(
    val name: String,
    val newName: String,
    val description: String?,
    val accessControl: Boolean
)
