/*
 * Lists the script languages a function body can be written in, each with its lower-case name.
 */
package io.oblevik.studio.domain.function.vo

/**
 * The language a function body is written in; type is the language's lower-case name.
 */
enum class FunctionType(val type: String) {
    GROOVY("groovy"),
    RHINO("javascript"),
    PYTHON("python"),
}
