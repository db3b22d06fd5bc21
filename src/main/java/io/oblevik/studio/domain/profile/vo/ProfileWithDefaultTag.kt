/*
 * Pairs a profile with the tag it may use by default, with separate switches for adding and
 * filtering per element kind.
 */
package io.oblevik.studio.domain.profile.vo

/**
 * A profile with its optional default tag, the tag added to or used to filter new elements.
 */
data class ProfileWithDefaultTag(
    val profile: Profile,
    val defaultTag: DefaultTag?,
) {
    data class Profile(
        val code: String,
        val description: String?,
        val isUsed: Boolean,
    )

    /**
     * The six flags are independent of each other: one add switch and one filter switch each for
     * decision tables, functions and flows.
     */
    data class DefaultTag(
        val value: String,
        val addAutomaticallyToNewDecisionTables: Boolean,
        val addAutomaticallyToNewFunctions: Boolean,
        val addAutomaticallyToNewFlow: Boolean,
        val useToFilterDecisionTables: Boolean,
        val useToFilterFunctions: Boolean,
        val useToFilterFlows: Boolean,
    )
}
