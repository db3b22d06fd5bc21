/*
 * A resolver turns an already decoded JWT and its request into user details, and each resolver
 * declares which of the two token types it handles.
 */
package io.oblevik.studio.app.security.auth.jwt

import com.auth0.jwt.interfaces.DecodedJWT

import io.oblevik.studio.app.security.vo.StudioUserDetails

import jakarta.servlet.http.HttpServletRequest

interface AuthenticationTokenResolver {
    fun resolve(request: HttpServletRequest, decodedJWT: DecodedJWT): StudioUserDetails

    val supportedTokenType: SupportedTokenType

    enum class SupportedTokenType {
        STUDIO_INTEGRATION_TOKEN,
        ACCESS_TOKEN
    }
}
