/*
 * Three-level status where only ERROR fails isValid, so WARNING still passes.
 */
package io.oblevik.studio.app.validation

enum class ValidationStatus {
    OK, WARNING, ERROR;

    fun isValid() = (this != ERROR)
    fun isError() = (this == ERROR)
    fun isWarning() = (this == WARNING)
}
