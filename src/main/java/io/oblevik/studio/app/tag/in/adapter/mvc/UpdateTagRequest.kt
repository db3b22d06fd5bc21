/*
 * Carries the body of a tag update and turns it into an UpdateTagCommand, pairing the
 * caller-supplied current name with the new values.
 */
package io.oblevik.studio.app.tag.`in`.adapter.mvc

import io.oblevik.studio.app.tag.dto.UpdateTagCommand

import jakarta.validation.constraints.Pattern
import jakarta.validation.constraints.Size

data class UpdateTagRequest(
    @field:Pattern(regexp = "[0-9A-Z\u0104\u0106\u0118\u0141\u0143\u00d3\u015a\u0179\u017b_\\-]+([0-9A-Z\u0104\u0106\u0118\u0141\u0143\u00d3\u015a\u0179\u017b_ \\-]*[0-9A-Z\u0104\u0106\u0118\u0141\u0143\u00d3\u015a\u0179\u017b_\\-]+)*")
    @field:Size(max = TagConstants.TAG_NAME_MAX_SIZE)
    val name: String,

    @field:Size(max = TagConstants.TAG_DESCRIPTION_MAX_SIZE)
    val description: String?,

    val accessControl: Boolean
) {

    /**
     * The oldName argument identifies the tag being changed, and name is the value it is renamed
     * to.
     */
    fun toCommand(oldName: String) = UpdateTagCommand(oldName, name, description, accessControl)
}
