/*
 * Completes a successful SAML login by creating a token pair for the authenticated user. The
 * refresh token is returned only as a Set-Cookie header, and the access token of the pair is not
 * written to the response. The body is an HTML page that submits a GET form to the token
 * destination's /login/token address. It submits on load when JavaScript runs, and through a
 * Continue button when it does not.
 */
package io.oblevik.studio.app.security

import io.oblevik.studio.app.security.auth.jwt.AccessTokenService
import io.oblevik.studio.app.security.auth.jwt.RefreshTokenCookieFactory
import io.oblevik.studio.app.security.vo.StudioUserDetails
import jakarta.servlet.http.HttpServletRequest
import jakarta.servlet.http.HttpServletResponse
import org.springframework.http.HttpHeaders
import org.springframework.security.core.Authentication
import org.springframework.security.web.authentication.AuthenticationSuccessHandler

class SamlStudioAuthenticationSuccessHandler(
        private val accessTokenService: AccessTokenService,
        private val samlProperties: SamlProperties,
        private val refreshTokenCookieFactory: RefreshTokenCookieFactory
) : AuthenticationSuccessHandler {
    override fun onAuthenticationSuccess(request: HttpServletRequest, response: HttpServletResponse, authentication: Authentication) {
        // The authentication provider must have set a StudioUserDetails principal, or this cast
        // throws.
        val user = authentication.principal as StudioUserDetails
        val token = accessTokenService.createTokenPair(user)
        // The cookie header is added before the body is written. Once the writer commits the
        // response, headers can no longer be changed.
        response.addHeader(HttpHeaders.SET_COOKIE, refreshTokenCookieFactory.create(token.refreshToken.value, token.refreshToken.expiration).toString())
        response.contentType = "text/html"
        response.writer.write(print())
    }

    private fun print() =
        with (StringBuilder()) {
            append("""<!DOCTYPE html>
""")
            append("""<html>
""")
            append("""    <head>
""")
            append("""        <meta charset="utf-8" />
""")
            append("""    </head>
""")
            // The page submits itself as soon as it loads, so the user does not see it.
            append("""    <body onload="document.forms[0].submit()">
""")
            append("""        <noscript>
""")
            append("""            <p>
""")
            append("""                <strong>Note:</strong> Since your browser does not support JavaScript,
""")
            append("""                you must press the Continue button once to proceed.
""")
            append("""            </p>
""")
            append("""        </noscript>
""")
            append("""        
""")
            // The form has no fields, so the GET request carries no query parameters. If
            // tokenDestinationUrl is /studio, the target is /studio/login/token.
            append("""        <form action="${samlProperties.tokenDestinationUrl}/login/token" method="get">
""")
            append("""            <noscript>
""")
            append("""                <div>
""")
            append("""                    <input type="submit" value="Continue"/>
""")
            append("""                </div>
""")
            append("""            </noscript>
""")
            append("""        </form>
""")
            append("""        
""")
            append("""    </body>
""")
            append("""</html>""")
            // The last appended part has no trailing newline, so the page ends right after the
            // closing html tag.
            toString()
        }
}
