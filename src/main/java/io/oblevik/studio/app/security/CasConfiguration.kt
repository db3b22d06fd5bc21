/*
 * Wires Spring Security's CAS support: a service callback URL, a provider that validates CAS 2.0
 * tickets and loads users through getStudioUserDetailsPort, an entry point that redirects to the
 * CAS login page, the filter that receives tickets, and the single sign-out and logout filters.
 * CasSecurityConfiguration injects these beans and places the filters in its chain. Bean methods
 * here call each other. Because the class is a proxied @Configuration, those calls return the
 * shared singleton rather than building new objects.
 */
package io.oblevik.studio.app.security

import io.oblevik.studio.app.security.auth.jwt.AccessTokenService
import io.oblevik.studio.app.security.auth.jwt.RefreshTokenCookieFactory
import org.apereo.cas.client.session.SingleSignOutFilter
import org.apereo.cas.client.validation.Cas20ServiceTicketValidator
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Profile
import org.springframework.security.authentication.AuthenticationManager
import org.springframework.security.cas.ServiceProperties
import org.springframework.security.cas.authentication.CasAuthenticationProvider
import org.springframework.security.cas.web.CasAuthenticationEntryPoint
import org.springframework.security.cas.web.CasAuthenticationFilter
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder
import org.springframework.security.config.annotation.authentication.configuration.AuthenticationConfiguration
import org.springframework.security.core.userdetails.UserDetailsByNameServiceWrapper
import org.springframework.security.web.authentication.logout.LogoutFilter
import org.springframework.security.web.authentication.logout.SecurityContextLogoutHandler

@Profile("prod", "test-secured")
@EnableConfigurationProperties(CasProperties::class)
@Configuration
@CasCondition
class CasConfiguration(
    private val casProperties: CasProperties,
    private val accessTokenService: AccessTokenService,
    private val authenticationManagerBuilder: AuthenticationManagerBuilder,
    private val authenticationConfiguration: AuthenticationConfiguration,
    private val getStudioUserDetailsPort: GetStudioUserDetailsPort,
    private val tokenBarrierCache: TokenBarrierCache,
    private val refreshTokenCookieFactory: RefreshTokenCookieFactory
) {
    @Bean
    fun casServiceProperties(): ServiceProperties {
        return ServiceProperties().apply {
            // /login/cas is the default path CasAuthenticationFilter processes, so the ticket the
            // CAS server appends to this URL is handled by casAuthenticationFilter. A baseUrl
            // ending in a slash would produce a double slash.
            service = casProperties.baseUrl + "/login/cas"
            // With renew off, redirects to CAS do not force the user to enter credentials again
            // when a CAS single sign-on session already exists.
            isSendRenew = false
        }
    }

    @Bean
    fun casAuthenticationProvider(): CasAuthenticationProvider {
        val casAuthenticationProvider = CasAuthenticationProvider()
        // Ticket validation yields a username, and the wrapper passes it to
        // getStudioUserDetailsPort to load the user's details.
        casAuthenticationProvider.setAuthenticationUserDetailsService(
            UserDetailsByNameServiceWrapper(getStudioUserDetailsPort)
        )
        casAuthenticationProvider.setServiceProperties(casServiceProperties())
        // Tickets are checked against serverUrl using the CAS 2.0 validation protocol.
        casAuthenticationProvider.setTicketValidator(Cas20ServiceTicketValidator(casProperties.serverUrl))
        // The provider stores a hash of this key in the tokens it creates and only accepts tokens
        // carrying the same hash.
        casAuthenticationProvider.setKey("oblevik_cas_id")
        return casAuthenticationProvider
    }

    @Bean
    fun authenticationManager(): AuthenticationManager {
        // The CAS provider is registered first so that it is in place when the shared manager is
        // requested.
        authenticationManagerBuilder.authenticationProvider(casAuthenticationProvider())
        return authenticationConfiguration.authenticationManager
    }

    @Bean
    fun casAuthenticationEntryPoint(): CasAuthenticationEntryPoint {
        return CasAuthenticationEntryPoint().apply {
            loginUrl = casProperties.loginUrl
            serviceProperties = casServiceProperties()
            // Keeps a session id out of the service URL sent to CAS, which matches the stateless
            // chain that creates no sessions.
            setEncodeServiceUrlWithSessionId(false)
        }
    }

    @Bean
    fun casAuthenticationFilter() = CasAuthenticationFilter().apply {
        // Uses the manager that holds the CAS provider to validate tickets. Success goes to the
        // Studio success handler and failure goes to StudioAuthenticationFailureHandler.
        setAuthenticationManager(this@CasConfiguration.authenticationManager())
        setServiceProperties(casServiceProperties())
        setAuthenticationSuccessHandler(
            CasStudioAuthenticationSuccessHandler(
                accessTokenService,
                casProperties,
                refreshTokenCookieFactory
            )
        )
        setAuthenticationFailureHandler(StudioAuthenticationFailureHandler())
    }

    @Bean
    fun singleLogoutFilter(): SingleSignOutFilter = SingleSignOutFilter()
        .apply {
            // Servlet filter init parameters are ignored, so the filter runs on its defaults.
            setIgnoreInitConfiguration(true)
        }

    @Bean
    fun requestSingleLogoutFilter(): LogoutFilter {
        // SecurityContextLogoutHandler clears the security context, and then the user is
        // redirected to the CAS logoutUrl so logout continues at the CAS server.
        val logoutFilter = LogoutFilter(casProperties.logoutUrl, SecurityContextLogoutHandler())
        // Only requests to /logout/cas trigger this filter.
        logoutFilter.setFilterProcessesUrl("/logout/cas")
        return logoutFilter
    }

    @Bean
    fun successLogoutListener() = SuccessLogoutListener(
        accessTokenService,
        tokenBarrierCache,
        securityType = "cas"
    )
}
