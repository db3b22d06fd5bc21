package io.oblevik.studio.app.context.out.port

/**
 * Driven port for updating an existing ContextType
 * using the data provided in the UpdateContextTypeEvent.
 */
interface UpdateContextTypePort {
    /**
     * Returns nothing, so a failed update can reach the caller only as an exception.
     */
    fun handle(event: UpdateContextTypeEvent)
}
