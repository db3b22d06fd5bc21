/*
 * Outgoing port returning available tags as a duplicate-free set of strings.
 */
package io.oblevik.studio.app.tag.out.port

interface GetAvailableTagsPort {
    fun handle(): Set<String>
}
