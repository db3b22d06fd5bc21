/*
 * Flags an input level whose matcher is not listed for its type in Type.MATCHERS. A level with no
 * matcher always passes.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.domain.decisiontables.InputLevel
import io.oblevik.studio.domain.dictionary.Type

data class InputLevelHasCorrectMatcherRule(
  private val inputLevel: InputLevel
) : ValidationRule {

  override fun validate(): List<ValidationMessage> {
    val matcher = inputLevel.matcher
    if (matcher != null && !containAvailableMatcher(inputLevel.type, matcher)) {
      // The error carries the matcher first and the level code second.
      return listOf(ValidationMessage.error(MessageCode.UNKNOWN_MATCHER, matcher, inputLevel.code))
    }
    return emptyList()
  }

  private fun containAvailableMatcher(type: String, matcher: String): Boolean {
    // A type with no entry in the map has no allowed matchers, so any matcher set on such a level
    // fails.
    val set = Type.MATCHERS[type]
    return (set != null) && set.contains(matcher)
  }
}
