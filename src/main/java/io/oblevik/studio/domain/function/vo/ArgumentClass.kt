package io.oblevik.studio.domain.function.vo

/**
 * The class of an argument declared as SPECIFIED_CLASS or EXTERNAL_CLASS.
 */
data class ArgumentClass(val specifiedClassCanonicalName: String)
