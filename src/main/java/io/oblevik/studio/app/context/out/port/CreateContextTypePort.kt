package io.oblevik.studio.app.context.out.port

interface CreateContextTypePort {

    /**
     * Receives the fully mapped domain type; nothing is returned to the caller.
     */
    fun handle(event : CreateContextTypeEvent)
}
