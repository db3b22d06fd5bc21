package io.oblevik.studio.app.security

import io.oblevik.studio.app.security.vo.StudioUserDetails
import org.springframework.security.saml2.provider.service.authentication.Saml2AuthenticatedPrincipal

/**
 * Copies the user's fields so the SAML principal keeps the same login, authorities and status. The
 * registration id is fixed to "oblevik" for every user.
 */
class SamlStudioUserDetailsWrapper(user: StudioUserDetails) : StudioUserDetails(
    user.login, user.password, user.status, user.authorities, user.systemUserPreferences,
    user.passwordStatus, user.email
), Saml2AuthenticatedPrincipal {
    override fun getName(): String = super.user.login
    override fun getRelyingPartyRegistrationId(): String = "oblevik"

    /**
     * Fields are listed explicitly, so userPassword is left out.
     */
    override fun toString(): String {
        return "SamlStudioUserDetailsWrapper(login=$login, status=$status, authorities=$authorities, systemUserPreferences=$systemUserPreferences, passwordStatus=$passwordStatus, email=$email)"
    }

}
