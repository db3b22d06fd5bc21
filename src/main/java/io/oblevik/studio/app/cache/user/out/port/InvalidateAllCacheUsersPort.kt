/*
 * Outbound contract that receives the field-less event built by the all-users use case.
 */
package io.oblevik.studio.app.cache.user.out.port

interface InvalidateAllCacheUsersPort {

    fun handle(event: InvalidateAllCacheUsersEvent)

}
