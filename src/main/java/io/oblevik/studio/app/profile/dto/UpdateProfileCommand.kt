/*
 * Bundles an update to a profile: its current code, a new code, an optional description and
 * optional default-tag settings.
 */
package io.oblevik.studio.app.profile.dto

class UpdateProfileCommand(
    val code: String,
    val newCode: String,
    val description: String?,
    val defaultTag: DefaultTag?
) {
    /**
     * Tag value plus flags for auto-adding and filtering per element kind.
     */
    data class DefaultTag(
        val value: String,
        val addAutomaticallyToNewDecisionTables: Boolean,
        val addAutomaticallyToNewFunctions: Boolean,
        val addAutomaticallyToNewFlows: Boolean,
        val useToFilterDecisionTables: Boolean,
        val useToFilterFunctions: Boolean,
        val useToFilterFlows: Boolean,
    )
}
