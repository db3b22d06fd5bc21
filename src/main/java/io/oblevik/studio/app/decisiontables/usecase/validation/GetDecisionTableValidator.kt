/*
 * Chooses the checks for a decision-table lookup query. The profile code, region code and version
 * number are all required only when the query asks for the head and also gives a region or a
 * version.
 */
package io.oblevik.studio.app.decisiontables.usecase.validation

import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableQuery
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.app.validation.rule.NotBlankValidationRule
import io.oblevik.studio.app.validation.rule.NotNullValidationRule

class GetDecisionTableValidator(val query: GetDecisionTableQuery) : Validator() {
  companion object {
    /**
     * These names are passed to each rule to identify which query field failed.
     */
    private const val FIELD_VERSION_NUMBER = "versionNumber"
    private const val FIELD_REGION_CODE = "regionCode"
    private const val FIELD_PROFILE_CODE = "profileCode"
  }

  override fun rules(): List<ValidationRule> {
    val rules: MutableList<ValidationRule> = ArrayList()

    // If head is false, or head is true but neither region nor version is given, no rules are
    // added and the query passes. For example, head with only a profile code is accepted.
    if (query.head && (query.regionCode != null || query.versionNumber != null)) {
      rules.add(NotNullValidationRule(query.profileCode, FIELD_PROFILE_CODE))
      // Blank checks are added only for non-null values, so a missing field is reported only by
      // its not-null rule.
      if (query.profileCode != null) {
        rules.add(NotBlankValidationRule(query.profileCode, FIELD_PROFILE_CODE))
      }
      rules.add(NotNullValidationRule(query.regionCode, FIELD_REGION_CODE))
      if (query.regionCode != null) {
        rules.add(NotBlankValidationRule(query.regionCode, FIELD_REGION_CODE))
      }
      rules.add(NotNullValidationRule(query.versionNumber, FIELD_VERSION_NUMBER))
      if (query.versionNumber != null) {
        rules.add(NotBlankValidationRule(query.versionNumber, FIELD_VERSION_NUMBER))
      }
    }

    return rules
  }
}
