/*
 * Sends every request whose servlet path lies under /login to the CAS login page through the entry
 * point, and passes all other requests down the chain unchanged.
 */
package io.oblevik.studio.app.security

import jakarta.servlet.FilterChain
import jakarta.servlet.http.HttpServletRequest
import jakarta.servlet.http.HttpServletResponse
import org.springframework.security.authentication.InsufficientAuthenticationException
import org.springframework.security.cas.web.CasAuthenticationEntryPoint
import org.springframework.util.AntPathMatcher
import org.springframework.web.filter.OncePerRequestFilter

class CasLoginFilter(
    private val authenticationEntryPoint: CasAuthenticationEntryPoint
) : OncePerRequestFilter() {
    override fun doFilterInternal(
        request: HttpServletRequest,
        response: HttpServletResponse,
        filterChain: FilterChain
    ) {
        // servletPath excludes the context path. For example, "/login" and "/login/a/b" match, but
        // "/loginx" does not.
        if (AntPathMatcher().match("/login/**", request.servletPath)) {
            authenticationEntryPoint.commence(
                request,
                response,
                InsufficientAuthenticationException("CAS authentication required")
            )
        } else {
            filterChain.doFilter(request, response)
        }
    }
}
