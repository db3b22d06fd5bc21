/*
 * Recognises the evaluation-context argument by its fixed code or by its fixed class name.
 */
package io.oblevik.studio.domain.function.vo

/**
 * The context argument a function receives its evaluation context through.
 */
object ContextArgument {
    private const val CODE = "ctx"
    private const val CLASS_NAME = "org.smartparam.engine.core.context.ParamContext"

    /**
     * The comparison is exact and case-sensitive.
     */
    fun isContextCode(code: String): Boolean = code == CODE

    /**
     * A null class name never matches.
     */
    fun isContextClass(className: String?): Boolean = className == CLASS_NAME
}
