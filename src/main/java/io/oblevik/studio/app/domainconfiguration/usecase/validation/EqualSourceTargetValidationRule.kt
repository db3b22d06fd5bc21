package io.oblevik.studio.app.domainconfiguration.usecase.validation

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage

data class EqualSourceTargetValidationRule(val source: String, val target: String) :
    DomainConfigurationValidationRule {

    override fun validate(): List<ValidationMessage> =
        if (getSourceCollection(source) == target)
            listOf(
                ValidationMessage.error(
                    MessageCode.VALIDATION_EQUAL_SOURCE_TARGET,
                    target,
                    source
                )
            )
        else
            emptyList()

    // path of the collection holding the source element, i.e. the part before its "[code]"
    private fun getSourceCollection(source: String): String {
        // "/a[x]/b[y]" gives "/a[x]/b"; a source with no "[" is returned whole.
        return source.substringBeforeLast("[")
    }

}
