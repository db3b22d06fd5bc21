/*
 * Names request paths, some tied to one HTTP method, that count as sensitive, and tells whether a
 * servlet request matches any of them using Ant-style patterns.
 */
package io.oblevik.studio.app.logging

import jakarta.servlet.http.HttpServletRequest
import org.springframework.http.HttpMethod
import org.springframework.util.AntPathMatcher

enum class SensitivePaths(
    val path: String,
    val method: HttpMethod? = null,
) {
    LOGIN(path = "/login/**"),
    RESET_PASSWORD_PATH(path = "/reset-password"),
    TOKENS_PATH(path = "/token/**"),
    SET_PASSWORD_PATH(path = "/set-password"),
    LICENSE(path = "/license/**"),
    SAML_PATH(path = "/saml/**"),
    SAML2_PATH(path = "/saml2/**"),
    ACTUATOR_PATH(path = "/actuator/**"),
    USERS(path = "/users/**"),
    TOKENS(path = "/tokens/**"),
    LICENSE_DECODE(path = "/licenses/decode"),
    LICENSE_ADD(path="/licenses", method = HttpMethod.POST);

    companion object {
        private val pathMatcher = AntPathMatcher()

        fun isSensitivePath(request: HttpServletRequest): Boolean {
            return entries.any { sensitivePath ->
                val isMethodMatch = sensitivePath.method == null || request.method.equals(sensitivePath.method.name(), ignoreCase = true)
                // The servlet path leaves out the context path, so the patterns are relative to
                // the application root.
                isMethodMatch && pathMatcher.match(sensitivePath.path, request.servletPath)
            }
        }
    }
}
