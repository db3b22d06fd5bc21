/*
 * A Bean Validation constraint for optional text: null passes, while a string that is empty or
 * only white space fails with the MUST_BE_NULL_OR_NOT_BLANK message.
 */
package io.oblevik.studio.app.common.validation

import jakarta.validation.Constraint
import jakarta.validation.ConstraintValidator
import jakarta.validation.ConstraintValidatorContext
import jakarta.validation.Payload
import kotlin.reflect.KClass

@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
@Constraint(validatedBy = [NullOrNotBlank.NullOrNotBlankValidator::class])
annotation class NullOrNotBlank(
    val message: String = "MUST_BE_NULL_OR_NOT_BLANK",
    val groups: Array<KClass<*>> = [],
    val payload: Array<KClass<out Payload>> = []
) {
    class NullOrNotBlankValidator : ConstraintValidator<NullOrNotBlank, String> {
        /**
         * Example: null and "a" are valid, while "" and "  " are not.
         */
        override fun isValid(value: String?, context: ConstraintValidatorContext): Boolean =
            value == null || value.isNotBlank()
    }
}
