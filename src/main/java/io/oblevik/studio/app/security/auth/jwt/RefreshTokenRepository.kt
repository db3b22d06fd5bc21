/*
 * Stores refresh tokens per login; put receives the token being replaced, or null.
 */
package io.oblevik.studio.app.security.auth.jwt

import java.time.Instant

interface RefreshTokenRepository {
    fun put(login: String, oldRefreshToken: String?, token: String, expiredDate: Instant)

    fun exists(login: String, token: String): Boolean

    fun deleteAll(login: String)
}
