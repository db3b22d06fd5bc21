/*
 * Input for creating a profile: a code, an optional description and an optional default tag whose
 * flags set automatic tagging and filtering for decision tables, functions and flows.
 */
package io.oblevik.studio.app.profile.dto

class CreateProfileCommand (
    val code: String,
    val description: String?,
    val defaultTag: DefaultTag?
) {
    data class DefaultTag (
        val value: String,
        val addAutomaticallyToNewDecisionTables: Boolean,
        val addAutomaticallyToNewFunctions: Boolean,
        val addAutomaticallyToNewFlows: Boolean,
        val useToFilterDecisionTables: Boolean,
        val useToFilterFunctions: Boolean,
        val useToFilterFlows: Boolean
    )
}
