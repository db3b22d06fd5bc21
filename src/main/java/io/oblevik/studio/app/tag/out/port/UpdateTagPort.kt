package io.oblevik.studio.app.tag.out.port

interface UpdateTagPort {
    /**
     * The event holds both old and new name; nameChanged() ignores case.
     */
    fun handle(event: UpdateTagEvent)
}
