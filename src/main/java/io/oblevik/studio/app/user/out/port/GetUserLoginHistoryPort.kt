/*
 * Outbound query that maps a login-history event to a list of history events.
 */
package io.oblevik.studio.app.user.out.port

import io.oblevik.studio.domain.user.UserHistoryEvent

interface GetUserLoginHistoryPort {
    fun handle(event: GetUserLoginHistoryEvent): List<UserHistoryEvent>
}
