/*
 * Login key for a history lookup; it is a plain class, so it has no value equality.
 */
package io.oblevik.studio.app.user.out.port

class GetUserLoginHistoryEvent(
    val userLogin: String
)
