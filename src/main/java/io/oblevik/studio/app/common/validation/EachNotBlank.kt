/*
 * Bean Validation constraint that fails when any string in the annotated collection is null, empty
 * or whitespace only; the nested validator does the check, and the default message is a key rather
 * than readable text.
 */
package io.oblevik.studio.app.common.validation

import jakarta.validation.Constraint
import jakarta.validation.ConstraintValidator
import jakarta.validation.ConstraintValidatorContext
import jakarta.validation.Payload
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target
import kotlin.reflect.KClass

@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
@Constraint(validatedBy = [EachNotBlank.EachNotBlankValidator::class])
annotation class EachNotBlank(
    val message: String = "LIST_MUST_NOT_CONTAIN_BLANK_ELEMENTS",
    val groups: Array<KClass<*>> = [],
    val payload: Array<KClass<out Payload>> = []
) {
    class EachNotBlankValidator : ConstraintValidator<EachNotBlank, Collection<String>> {
        override fun isValid(value: Collection<String>?, context: ConstraintValidatorContext): Boolean {
            // A null collection passes, and so does an empty one because all is true on no
            // elements, while ["a", " "] fails.
            return value?.all { !it.isNullOrBlank() } ?: true
        }
    }
}
