/*
 * On requests whose servlet path is /logout, the response is wrapped so that a redirect issued
 * further down the chain becomes only a Location header. The path check runs first, and the
 * wrapper then replaces the real response for the rest of the chain.
 */
package io.oblevik.studio.app.security

import jakarta.servlet.FilterChain
import jakarta.servlet.http.HttpServletRequest
import jakarta.servlet.http.HttpServletResponse
import jakarta.servlet.http.HttpServletResponseWrapper
import org.springframework.util.AntPathMatcher
import org.springframework.web.filter.OncePerRequestFilter

class SamlRedirectResponseFilter : OncePerRequestFilter() {

    private val logoutPath = "/logout"

    override fun doFilterInternal(
        request: HttpServletRequest,
        response: HttpServletResponse,
        filterChain: FilterChain,
    ) {
        filterChain.doFilter(request, SamlRedirectResponseWrapper(response))
    }

    /**
     * The pattern has no wildcards, so AntPathMatcher matches only the exact path and the filter
     * is skipped for every other request.
     */
    override fun shouldNotFilter(request: HttpServletRequest): Boolean =
        !AntPathMatcher().match(logoutPath, request.servletPath)


    // Replaces the redirect with a bare Location header so the status stays untouched
    class SamlRedirectResponseWrapper(response: HttpServletResponse?) : HttpServletResponseWrapper(response) {
        // addHeader appends rather than replaces, so any Location header already set stays
        // alongside the new one.
        override fun sendRedirect(location: String?) = addHeader("Location", location)
    }
}
