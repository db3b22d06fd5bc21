/*
 * Names the tag to delete; the profile code may be null.
 */
package io.oblevik.studio.app.tag.dto

class DeleteTagCommand (
    val profileCode: String?,
    val name: String
)
