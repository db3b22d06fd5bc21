package io.oblevik.studio.app.context.out.port

interface DeleteContextTypePort {

    /**
     * Returns nothing, so callers get no count of removed types.
     */
    fun handle(event: DeleteContextTypeEvent)
}
