package io.oblevik.studio.app.worksession.out.port

/**
 * The return type is a non-null String, so an implementation must return an owner or throw.
 */
interface GetWorkSessionOwnerPort {
    /**
     * Returns work session owner
     */
    fun handle(event: GetWorkSessionOwnerEvent): String
}
