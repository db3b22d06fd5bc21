/*
 * Outbound query that returns a non-nullable List of User for a fieldless request.
 */
package io.oblevik.studio.app.user.out.port

import io.oblevik.studio.domain.user.User

interface GetUserListPort {
    fun handle(event: GetUserListEvent): List<User>
}
