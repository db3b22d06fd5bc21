/*
 * Reshapes a GetProfilesResult into a response body: a list of profiles, each with a code, an
 * optional description and an optional default tag. The tag carries the tag value plus flags for
 * adding it automatically to new decision tables, functions and flows, and for using it to filter
 * each of those. The companion's from copies every field one to one and keeps the list order.
 */
package io.oblevik.studio.app.profile.`in`.adapter.mvc

import io.oblevik.studio.app.profile.dto.GetProfilesResult

data class GetProfilesResponse(
    val profiles: List<Profile>
) {

    data class Profile(
        val code: String,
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
            val useToFilterFlows: Boolean,
        )
    }

    companion object {
        /**
         * An empty result list yields a response with an empty profiles list.
         */
        fun from(result: GetProfilesResult) = GetProfilesResponse(
            result.profiles.map { profile ->
                Profile(
                    code = profile.code,
                    description = profile.description,
                    defaultTag = profile.defaultTag?.let {
                        // A profile without a default tag maps to null here, not to a tag with
                        // every flag set to false.
                        Profile.DefaultTag(
                            value = it.value,
                            addAutomaticallyToNewDecisionTables = it.addAutomaticallyToNewDecisionTables,
                            addAutomaticallyToNewFunctions = it.addAutomaticallyToNewFunctions,
                            addAutomaticallyToNewFlows = it.addAutomaticallyToNewFlows,
                            useToFilterDecisionTables = it.useToFilterDecisionTables,
                            useToFilterFunctions = it.useToFilterFunctions,
                            useToFilterFlows = it.useToFilterFlows,
                        )
                    }
                )
            }
        )
    }
}
