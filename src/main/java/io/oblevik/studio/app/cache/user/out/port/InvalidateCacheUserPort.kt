/*
 * Outbound contract receiving the per-user event built from the command's login.
 */
package io.oblevik.studio.app.cache.user.out.port

interface InvalidateCacheUserPort {

    fun handle(event: InvalidateCacheUserEvent)

}
