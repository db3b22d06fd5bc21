/*
 * Builds the stateless Spring Security filter chain used when SAML login is active. Requests pass
 * CORS and then the token dispatcher filter, which resolves the caller from a studio access token
 * or an integration token. Async dispatches and the listed SAML paths are let through, and every
 * other request must be authenticated. SAML login and logout run on the endpoints set in
 * SamlProperties. A successful login hands off to a handler that issues tokens and sends the
 * browser to the token destination.
 */
package io.oblevik.studio.app.security

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.FilterPrecedence
import io.oblevik.studio.app.errorhandling.LocalizedMessageFactory
import io.oblevik.studio.app.logging.NonSecuredPaths
import io.oblevik.studio.app.security.auth.jwt.AccessTokenService
import io.oblevik.studio.app.security.auth.jwt.AuthenticationTokenResolver
import io.oblevik.studio.app.security.auth.jwt.RefreshTokenCookieFactory
import io.oblevik.studio.app.security.auth.jwt.StudioIntegrationTokenService
import jakarta.servlet.DispatcherType
import jakarta.servlet.http.HttpServletRequest
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Profile
import org.springframework.core.annotation.Order
import org.springframework.http.HttpMethod
import org.springframework.security.authentication.ProviderManager
import org.springframework.security.config.annotation.web.builders.HttpSecurity
import org.springframework.security.config.http.SessionCreationPolicy
import org.springframework.security.saml2.provider.service.metadata.OpenSaml5MetadataResolver
import org.springframework.security.saml2.provider.service.web.RelyingPartyRegistrationResolver
import org.springframework.security.saml2.provider.service.web.Saml2MetadataFilter
import org.springframework.security.saml2.provider.service.web.authentication.Saml2AuthenticationRequestResolver
import org.springframework.security.saml2.provider.service.web.authentication.Saml2WebSsoAuthenticationFilter
import org.springframework.security.web.SecurityFilterChain
import org.springframework.security.web.authentication.logout.LogoutFilter
import org.springframework.util.AntPathMatcher
import org.springframework.web.filter.CorsFilter
import tools.jackson.databind.ObjectMapper

/**
 * The chain exists only when one of the two profiles is active and SamlCondition matches. The
 * three property classes are bound here so they can be injected into the constructor.
 */
@Profile("prod", "test-secured")
@EnableConfigurationProperties(TokenGenerationProperties::class, TokenVerificationProperties::class, SamlProperties::class)
@SamlCondition
@Order(FilterPrecedence.SECURITY_CONFIGURATION)
@Configuration
class SamlSecurityConfiguration(
    private val tokenVerificationProperties: TokenVerificationProperties,
    private val samlProperties: SamlProperties,
    private val objectMapper: ObjectMapper,
    private val localizedMessageFactory: LocalizedMessageFactory,
    private val accessTokenService: AccessTokenService,
    private val providerManager: ProviderManager,
    private val relyingPartyRegistrationResolver: RelyingPartyRegistrationResolver,
    private val authenticationRequestResolver: Saml2AuthenticationRequestResolver,
    private val tokenBarrierCache: TokenBarrierCache,
    private val studioIntegrationTokenService: StudioIntegrationTokenService,
    private val refreshTokenCookieFactory: RefreshTokenCookieFactory,
) {
    @Bean
    fun filterChain(http: HttpSecurity): SecurityFilterChain {
        logger.info { "Security configuration: SAML" }
        // With CSRF off and a stateless session policy, no server session holds the security
        // context, so each request has to authenticate again through the dispatcher filter.
        return http
                .csrf { it.disable() }
                .sessionManagement { configurer ->
                    configurer.sessionCreationPolicy(SessionCreationPolicy.STATELESS)
                }
                .authorizeHttpRequests { registry ->
                    registry
                        .dispatcherTypeMatchers(DispatcherType.ASYNC).permitAll()
                        .requestMatchers(*NonSecuredPaths.SecurityType.SAML.paths).permitAll()
                        .anyRequest().authenticated()
                }
                .addFilterAfter(configureAuthenticationTokenDispatcherFilter(), CorsFilter::class.java)
                .logout { configurer ->
                    configurer.logoutSuccessHandler { _, res, authentication ->
                        logger.debug { "Processed successful logout response. Redirecting to logout callback address." }
                        // If tokenDestinationUrl is /studio, the browser is sent to
                        // /studio/logout/token after logout succeeds.
                        res.sendRedirect("${samlProperties.tokenDestinationUrl}/logout/token")
                    }
                }
                .saml2Login { configurer ->
                    configurer.loginProcessingUrl(samlProperties.assertionConsumerServiceEndpoint)
                    // SAML responses arriving at the assertion consumer endpoint are authenticated
                    // by the injected ProviderManager, not by a manager that Spring would build by
                    // default.
                    configurer.authenticationManager(providerManager)
                    // A new success handler is built each time the chain is built. It needs the
                    // token service and the cookie factory to issue tokens once the assertion is
                    // accepted.
                    configurer.successHandler(SamlStudioAuthenticationSuccessHandler(accessTokenService, samlProperties, refreshTokenCookieFactory))
                    configurer.failureHandler(StudioAuthenticationFailureHandler())
                    configurer.authenticationRequestResolver(authenticationRequestResolver)
                }
                .saml2Logout { configurer ->
                    configurer.logoutRequest { req ->
                        req.logoutUrl(samlProperties.singleLogoutServiceEndpoint)
                    }
                    // Outgoing logout requests and incoming logout responses share the same single
                    // logout endpoint.
                    configurer.logoutResponse { req ->
                        req.logoutUrl(samlProperties.singleLogoutServiceEndpoint)
                    }
                }
                .addFilterBefore(metadataFilter(samlProperties), Saml2WebSsoAuthenticationFilter::class.java)
                .addFilterBefore(SamlRedirectResponseFilter(), LogoutFilter::class.java)
                .build()
    }

    private fun configureAuthenticationTokenDispatcherFilter(): AuthenticationTokenDispatcherFilter {
        // The same public path list that permitAll uses is passed to the filter. The lambda wraps
        // each resolved user so that the principal also implements Saml2AuthenticatedPrincipal.
        return AuthenticationTokenDispatcherFilter(
            tokenVerificationProperties,
            listOf<AuthenticationTokenResolver>(AccessTokenResolver(tokenBarrierCache), StudioIntegrationTokenResolver(studioIntegrationTokenService, tokenVerificationProperties)),
            localizedMessageFactory,
            objectMapper,
            NonSecuredPaths.SecurityType.SAML.paths.toList()
        ) { user -> SamlStudioUserDetailsWrapper(user) }
    }

    private fun metadataFilter(samlProperties: SamlProperties): Saml2MetadataFilter {
        // This filter is added before the SSO filter, so a metadata request is answered before any
        // login processing.
        val filter = Saml2MetadataFilter(relyingPartyRegistrationResolver, OpenSaml5MetadataResolver())
        // This replaces the default matcher. With spMetadataEndpoint set to /saml/metadata, a GET
        // to /saml/metadata matches, but a POST to it or a GET to /saml/other does not. The
        // servlet path excludes the context path.
        filter.setRequestMatcher { request: HttpServletRequest ->
            val antPathMatcher: org.springframework.util.PathMatcher = AntPathMatcher()
            antPathMatcher.match(samlProperties.spMetadataEndpoint, request.servletPath) && request.method.equals(HttpMethod.GET.name(), ignoreCase = true)
        }
        return filter
    }

    private companion object {
        private val logger = KotlinLogging.logger {}
    }
}
