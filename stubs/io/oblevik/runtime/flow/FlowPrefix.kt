// Stand-in for the rule engine's FlowPrefix (the maker's runtime library, not served): written from this project's callers.
package io.oblevik.runtime.flow

/**
 * Flow codes are stored with the "{FLOW}" prefix; clients see them without it.
 */
object FlowPrefix {
    private const val PREFIX = "{FLOW}"

    /**
     * Prepends the prefix; a code that already has it is returned unchanged.
     */
    @JvmStatic
    fun withPrefix(code: String): String =
        if (code.startsWith(PREFIX)) code else PREFIX + code

    /**
     * Removes one leading prefix; a code without it is returned unchanged.
     */
    @JvmStatic
    fun withoutPrefix(code: String): String = code.removePrefix(PREFIX)

    /**
     * As [withoutPrefix] for a code that may be absent; null stays null.
     */
    @JvmStatic
    @JvmName("withoutPrefixOrNull")
    fun withoutPrefix(code: String?): String? = code?.removePrefix(PREFIX)
}
