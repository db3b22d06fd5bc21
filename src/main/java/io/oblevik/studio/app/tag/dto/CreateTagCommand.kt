/*
 * Carries the name, optional description and access-control flag for a new tag.
 */
package io.oblevik.studio.app.tag.dto

class CreateTagCommand(val name: String, val description: String?, val accessControl: Boolean)
