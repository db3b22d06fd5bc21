/*
 * Flattens domain profiles, each paired with an optional default tag, into a result tree of nested
 * data classes. The companion's from maps each input item to one Profile in the same order,
 * copying code, description and usage flag, and converts a present tag field by field into
 * DefaultTag.
 */
package io.oblevik.studio.app.profile.dto

import io.oblevik.studio.domain.profile.vo.ProfileWithDefaultTag

data class GetProfilesResult(val profiles: List<Profile>) {

    data class Profile(
            val code: String,
            val description: String?,
            val isUsed: Boolean,
            val defaultTag: DefaultTag?
    ) {
        /**
         * Null on a profile whose domain pair has no default tag; its six flags split into
         * auto-add and filter switches for decision tables, functions and flows.
         */
        data class DefaultTag(
                val value: String,
                val addAutomaticallyToNewDecisionTables: Boolean,
                val addAutomaticallyToNewFunctions: Boolean,
                val addAutomaticallyToNewFlows: Boolean,
                val useToFilterDecisionTables: Boolean,
                val useToFilterFunctions: Boolean,
                val useToFilterFlows: Boolean
        )

    }

    companion object {
        /**
         * Empty input yields an empty profile list.
         */
        fun from(profiles: List<ProfileWithDefaultTag>): GetProfilesResult = GetProfilesResult(profiles.map {
            Profile(
                    code = it.profile.code,
                    description = it.profile.description,
                    isUsed = it.profile.isUsed,
                    defaultTag = it.defaultTag?.let { tag ->
                        Profile.DefaultTag(
                                value = tag.value,
                                addAutomaticallyToNewDecisionTables = tag.addAutomaticallyToNewDecisionTables,
                                addAutomaticallyToNewFunctions = tag.addAutomaticallyToNewFunctions,
                                addAutomaticallyToNewFlows = tag.addAutomaticallyToNewFlow,
                                useToFilterDecisionTables = tag.useToFilterDecisionTables,
                                useToFilterFunctions = tag.useToFilterFunctions,
                                useToFilterFlows = tag.useToFilterFlows
                        )
                    }
            )
        })
    }

}
