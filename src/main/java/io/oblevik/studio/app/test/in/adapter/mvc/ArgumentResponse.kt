/*
 * Open argument output whose open properties subclasses override to add fields.
 */
package io.oblevik.studio.app.test.`in`.adapter.mvc

open class ArgumentResponse(
    open val code: String,
    open val type: String,
    open val value: String,
    open val description: String?
)
