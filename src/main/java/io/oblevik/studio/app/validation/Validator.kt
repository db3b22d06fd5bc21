/*
 * Collects the messages of every rule from rules(), in order, into one ValidationResult.
 */
package io.oblevik.studio.app.validation

abstract class Validator {

    fun validate() = rules()
        .flatMap { it.validate() }
        .let { ValidationResult(it) }


    abstract fun rules(): List<ValidationRule>


}
