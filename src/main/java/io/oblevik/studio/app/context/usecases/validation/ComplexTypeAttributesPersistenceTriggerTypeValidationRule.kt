/*
 * Rejects complex-typed context attributes whose GMO persistence trigger is neither YES nor NO.
 * All offenders are collected into a single error message rather than one per attribute.
 */
package io.oblevik.studio.app.context.usecases.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.domain.context.ContextTypeAttribute
import io.oblevik.studio.domain.context.GmoPersistenceTriggerType

class ComplexTypeAttributesPersistenceTriggerTypeValidationRule(private val contextTypeAttributes: List<ContextTypeAttribute>) :
    ContextAttributeTypeValidationRule() {

    private companion object {
        val EXPECTED_TRIGGER_TYPES = listOf(
            GmoPersistenceTriggerType.YES,
            GmoPersistenceTriggerType.NO
        )
    }

    override fun validate(): List<ValidationMessage> {
        // Simple types are skipped here, so they are never judged by this rule.
        val contextTypeComplexAttributesWithInvalidPersistenceType =
            contextTypeAttributes.filter {
                !it.isSimpleType()
                    && !EXPECTED_TRIGGER_TYPES.contains(it.gmoPersistenceTriggerType)
            }

        return if (contextTypeComplexAttributesWithInvalidPersistenceType.isNotEmpty()) {
            // Names and trigger types are joined in the same order with ", ". For example, with
            // attributes a and b, the message gets "'a', 'b'" and the matching "'<trigger of a>',
            // '<trigger of b>'".
            createValidationMessages(
                MessageCode.COMPLEX_CONTEXT_ATTRIBUTES_TYPES_HAVE_INCORRECT_PERSISTENCE_GMO_TYPE,
                contextTypeComplexAttributesWithInvalidPersistenceType.joinToString { "'${it.name}'" },
                contextTypeComplexAttributesWithInvalidPersistenceType.joinToString { "'${it.gmoPersistenceTriggerType}'" }
            )
        } else {
            emptyList()
        }
    }
}
