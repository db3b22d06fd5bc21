/*
 * Declares a field-level Bean Validation constraint whose checks run in
 * DatabaseReservedNameConstraintValidator; its maxTableNameLength, 128 unless set on the
 * annotation, is read by that validator as the name-length cap.
 */
package io.oblevik.studio.app.common.validation.tableName

import jakarta.validation.Constraint
import jakarta.validation.Payload
import kotlin.annotation.AnnotationRetention.RUNTIME
import kotlin.annotation.AnnotationTarget.FIELD
import kotlin.reflect.KClass

private const val ANSI_SQL_MAX_TABLE_NAME_LEN = 128

@Target(FIELD)
@Retention(RUNTIME)
@Constraint(validatedBy = [DatabaseReservedNameConstraintValidator::class])
annotation class DatabaseReservedName(
    val message: String = "DATABASE_RESERVED_NAME",
    val groups: Array<KClass<out Any>> = [],
    val payload: Array<KClass<out Payload>> = [],
    val maxTableNameLength: Int = ANSI_SQL_MAX_TABLE_NAME_LEN
)
