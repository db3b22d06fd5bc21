/*
 * Connects the DatabaseReservedName annotation to DatabaseRestrictedNameValidator: initialize
 * copies the annotation's length limit into this instance, and isValid then checks each non-null
 * value against the name rules with that limit.
 */
package io.oblevik.studio.app.common.validation.tableName

import jakarta.validation.ConstraintValidator
import jakarta.validation.ConstraintValidatorContext

private const val ANSI_SQL_MAX_TABLE_NAME_LEN = 128

class DatabaseReservedNameConstraintValidator : ConstraintValidator<DatabaseReservedName, String> {

    private var maxTableNameLength = ANSI_SQL_MAX_TABLE_NAME_LEN

    override fun initialize(constraintAnnotation: DatabaseReservedName) {
        super.initialize(constraintAnnotation)
        maxTableNameLength = constraintAnnotation.maxTableNameLength
    }

    /**
     * A null value counts as valid here, so only non-null strings reach the name rules.
     */
    override fun isValid(value: String?, context: ConstraintValidatorContext): Boolean =
        value == null || DatabaseRestrictedNameValidator.validate(value, maxTableNameLength)

}
