/*
 * Wraps a batch of domain users handed to the outbound import port.
 */
package io.oblevik.studio.app.user.out.port

import io.oblevik.studio.domain.user.User

data class ImportUsersEvent(val users: List<User>)
