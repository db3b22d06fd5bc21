/*
 * Reports context type attributes that are simple types yet marked multi-value, and returns no
 * messages when there are none. All offenders go into a single argument under one message code.
 */
package io.oblevik.studio.app.context.usecases.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.domain.context.ContextTypeAttribute

class OnlyComplexTypeAttributesCanBeMultiValueValidationRule(
    private val contextTypeAttributes: List<ContextTypeAttribute>
) : ContextAttributeTypeValidationRule() {
    override fun validate(): List<ValidationMessage> {

        val simpleMultiValueAttributes = contextTypeAttributes.filter {
            it.isSimpleType() && it.multiValue
        }

        if (simpleMultiValueAttributes.isEmpty()) {
            return emptyList()
        }

        // Names are quoted and comma-joined, so attributes a and b become "'a', 'b'".
        val attributesInfo = simpleMultiValueAttributes.joinToString { "'${it.name}'" }

        return createValidationMessages(
            MessageCode.CONTEXT_TYPE_ATTRIBUTE_HAS_SIMPLE_ATTRIBUTES_WITH_MULTIVALUE,
            attributesInfo
        )
    }
}
