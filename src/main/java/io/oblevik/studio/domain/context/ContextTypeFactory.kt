/*
 * Builds the starting root context type for a new profile. Its id stays null, so the type is not
 * stored yet.
 */
package io.oblevik.studio.domain.context

import java.time.LocalDate

object ContextTypeFactory {

    /**
     * Every default root type gets this same name.
     */
    private const val DEFAULT_ROOT_CONTEXT_TYPE_NAME = "Context"

    /** The root type every new profile starts with: no attributes, no table, dated today. */
    fun createDefaultRootContextType(): ContextType = ContextType(
        name = DEFAULT_ROOT_CONTEXT_TYPE_NAME,
        description = null,
        gmoTableName = null,
        root = true,
        lastUpdate = LocalDate.now(),
        attributes = emptyList(),
    )
}
