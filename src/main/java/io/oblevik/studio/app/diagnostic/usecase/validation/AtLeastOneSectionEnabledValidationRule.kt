/*
 * Rejects a diagnostic export when its sections object reports that none are enabled, as decided
 * by its atLeastOneEnabled method.
 */
package io.oblevik.studio.app.diagnostic.usecase.validation

import io.oblevik.studio.app.diagnostic.dto.ExportDiagnosticSections
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule

data class AtLeastOneSectionEnabledValidationRule(private val sections: ExportDiagnosticSections) : ValidationRule {
    override fun validate(): List<ValidationMessage> {
        return when {
            // When no section is enabled, validate yields one error with the at-least-one-section
            // code, and otherwise it returns an empty list of messages.
            sections.atLeastOneEnabled().not() ->
                listOf(ValidationMessage.error(MessageCode.DIAGNOSTIC_EXPORT_AT_LEAST_ONE_SECTION_REQUIRED))

            else -> emptyList()
        }
    }
}
