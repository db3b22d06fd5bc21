/*
 * Groups the checks for an export diagnostic command. rules builds a new list of two rules from
 * the command's time window and sections, for the Validator base class to use.
 */
package io.oblevik.studio.app.diagnostic.usecase.validation

import io.oblevik.studio.app.diagnostic.dto.ExportDiagnosticCommand
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator

class ExportDiagnosticValidator(private val command: ExportDiagnosticCommand) : Validator() {

    override fun rules(): List<ValidationRule> {
        // Each rule yields its own message list, and the time window rule comes first.
        return listOf(
            TimestampFromBeforeToValidationRule(
                timestampFrom = command.timestampFrom,
                timestampTo = command.timestampTo
            ),
            AtLeastOneSectionEnabledValidationRule(sections = command.sections)
        )
    }
}
