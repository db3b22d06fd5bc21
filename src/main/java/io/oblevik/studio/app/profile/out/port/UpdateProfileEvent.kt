/*
 * Carries a profile update from the use-case layer to an outbound port, naming the profile by its
 * current code and giving the replacement code alongside. The companion factory copies an
 * UpdateProfileCommand field by field and turns its optional default tag into the nested
 * DefaultTag, so the port receives only this event type.
 */
package io.oblevik.studio.app.profile.out.port

import io.oblevik.studio.app.profile.dto.UpdateProfileCommand

class UpdateProfileEvent(
    val code: String,
    val newCode: String,
    val description: String?,
    val defaultTag: DefaultTag?
) {

    data class DefaultTag(
        val value: String,
        val addAutomaticallyToNewDecisionTables: Boolean,
        val addAutomaticallyToNewFunctions: Boolean,
        val addAutomaticallyToNewFlows: Boolean,
        val useToFilterDecisionTables: Boolean,
        val useToFilterFunctions: Boolean,
        val useToFilterFlows: Boolean
    )

    companion object {

        fun from(input: UpdateProfileCommand): UpdateProfileEvent {
            return UpdateProfileEvent(
                input.code,
                input.newCode,
                input.description,
                input.defaultTag?.let {
                    // Built only when the command carries a default tag, so a null tag stays null;
                    // the value and the six flags are copied in declaration order.
                    DefaultTag(
                        it.value,
                        it.addAutomaticallyToNewDecisionTables,
                        it.addAutomaticallyToNewFunctions,
                        it.addAutomaticallyToNewFlows,
                        it.useToFilterDecisionTables,
                        it.useToFilterFunctions,
                        it.useToFilterFlows
                    )
                }
            )

        }
    }

}
