/*
 * Authentication failure event that hands the failed authentication and its exception straight to
 * AbstractAuthenticationFailureEvent, adding no state.
 */
package io.oblevik.studio.app.security

import org.springframework.security.authentication.event.AbstractAuthenticationFailureEvent
import org.springframework.security.core.Authentication
import org.springframework.security.core.AuthenticationException

class AuthenticationFailureSaml2Event(
    authentication: Authentication, exception: AuthenticationException
) : AbstractAuthenticationFailureEvent(authentication, exception)
