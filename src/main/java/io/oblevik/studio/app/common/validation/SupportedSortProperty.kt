/*
 * Bean Validation constraint on a Pageable that accepts its sort only when every sort property is
 * in the annotation's allowed list. The validator takes that list from the annotation in
 * initialize, then isValid gathers the sort properties outside it and passes only if none remain.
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
import org.springframework.data.domain.Pageable
import org.springframework.data.domain.Sort

@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
@Constraint(validatedBy = [SupportedSortProperty.SupportedSortPropertyValidator::class])
annotation class SupportedSortProperty(
    val properties: Array<String>,
    val message: String = "UNSUPPORTED_SORT_PROPERTY",
    val groups: Array<KClass<*>> = [],
    val payload: Array<KClass<out Payload>> = []
) {

    class SupportedSortPropertyValidator(
        private var supportedProperties: Array<String>
    ) : ConstraintValidator<SupportedSortProperty, Pageable> {

        /**
         * Runs before isValid for each constraint use; an empty properties array throws
         * IllegalArgumentException here instead of rejecting every sort.
         */
        override fun initialize(constraintAnnotation: SupportedSortProperty) {
            require(constraintAnnotation.properties.isNotEmpty()) { "properties cannot be empty" }
            this.supportedProperties = constraintAnnotation.properties
        }

        override fun isValid(pageable: Pageable, context: ConstraintValidatorContext): Boolean {
            val sort = pageable.sort
            // No sort requested means there is nothing to check.
            if (sort.isUnsorted) return true

            // With allowed [name, createdAt] and a sort on name then age, this yields "age" and
            // the request fails.
            val unsupportedProperties = findUnsupportedPropertiesAsCommaDelimited(sort)
            return unsupportedProperties.isEmpty()
        }

        private fun findUnsupportedPropertiesAsCommaDelimited(sort: Sort) =
            sort.map { it.property }
                .filterNot(supportedProperties::contains)
                .joinToString(separator = COMMA)


        companion object {
            private const val COMMA = ","
        }

    }

}
