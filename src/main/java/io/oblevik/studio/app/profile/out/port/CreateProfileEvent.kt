/*
 * Carries the data for a new profile: its code, an optional description and an optional default
 * tag. The tag holds six flags, split per element kind (decision tables, functions, flows), for
 * automatic addition to new elements and for use as a filter. The event is built only from a
 * CreateProfileCommand through the companion factory.
 */
package io.oblevik.studio.app.profile.out.port

import io.oblevik.studio.app.profile.dto.CreateProfileCommand

class CreateProfileEvent(
    val code: String,
    val description: String?,
    val defaultTag: DefaultTag?,
) {

  /**
   * A data class, so two tags with equal fields compare equal, unlike the enclosing event class,
   * which has reference equality.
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

  companion object {

    fun from(input: CreateProfileCommand): CreateProfileEvent {
      val code = input.code
      val description = input.description
      // A null tag on the command stays null; otherwise every field is copied one to one.
      val defaultTag = input.defaultTag?.let {
        DefaultTag(
            value = it.value,

            addAutomaticallyToNewDecisionTables = it.addAutomaticallyToNewDecisionTables,
            addAutomaticallyToNewFunctions = it.addAutomaticallyToNewFunctions,
            addAutomaticallyToNewFlows = it.addAutomaticallyToNewFlows,

            useToFilterDecisionTables = it.useToFilterDecisionTables,
            useToFilterFunctions = it.useToFilterFunctions,
            useToFilterFlows = it.useToFilterFlows,
        )
      }
      return CreateProfileEvent(code, description, defaultTag)
    }

  }
}
