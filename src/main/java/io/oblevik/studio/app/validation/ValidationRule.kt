/*
 * A check that takes no arguments and returns its validation messages.
 */
package io.oblevik.studio.app.validation

interface ValidationRule {
    fun validate(): List<ValidationMessage>
}
