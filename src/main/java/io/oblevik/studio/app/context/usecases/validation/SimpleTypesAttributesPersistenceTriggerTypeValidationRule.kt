/*
 * Flags simple-type attributes whose persistence trigger type falls outside an allowed set, and
 * ignores non-simple attributes entirely. Offending names and their trigger types are joined into
 * two strings and passed together under one message code; with no offenders the result is empty.
 */
package io.oblevik.studio.app.context.usecases.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.domain.context.ContextTypeAttribute
import io.oblevik.studio.domain.context.GmoPersistenceTriggerType

class SimpleTypesAttributesPersistenceTriggerTypeValidationRule(
    private val contextTypeAttributes: List<ContextTypeAttribute>
) : ContextAttributeTypeValidationRule() {
    private companion object {
        /**
         * Allowed trigger types for simple attributes; any type not listed here is reported.
         */
        val EXPECTED_TRIGGER_TYPES = listOf(
            GmoPersistenceTriggerType.GENERIC,
            GmoPersistenceTriggerType.DB_COLUMN,
            GmoPersistenceTriggerType.NO
        )
    }

    override fun validate(): List<ValidationMessage> {
        val contextTypeAttributesWithIncorrectPersistenceTriggerType = contextTypeAttributes.filter {
            it.isSimpleType() && it.gmoPersistenceTriggerType !in EXPECTED_TRIGGER_TYPES
        }

        if (contextTypeAttributesWithIncorrectPersistenceTriggerType.isEmpty()) {
            return emptyList()
        }

        val attributesInfo = contextTypeAttributesWithIncorrectPersistenceTriggerType.joinToString { "'${it.name}'" }
        // This is built from the same filtered list as the names, so the nth type belongs to the
        // nth name. Failing attributes a and b give "'a', 'b'" plus their two trigger types in
        // that order.
        val persistenceTriggerTypes =
            contextTypeAttributesWithIncorrectPersistenceTriggerType.joinToString { "'${it.gmoPersistenceTriggerType}'" }

        return createValidationMessages(
            MessageCode.SIMPLE_CONTEXT_ATTRIBUTES_TYPES_HAVE_INCORRECT_PERSISTENCE_GMO_TYPE,
            attributesInfo,
            persistenceTriggerTypes
        )
    }
}
