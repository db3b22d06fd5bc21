/*
 * Builds the HTTP security filter chain used when CAS is the login method. The chain is stateless
 * with CSRF off. CAS non-secured paths and async dispatches are open, and every other request must
 * be authenticated. Token checks run in AuthenticationTokenDispatcherFilter, followed by the CAS
 * ticket filter and CasLoginFilter, while the two logout filters sit ahead of the dispatcher. The
 * CAS beans it positions come from CasConfiguration.
 */
package io.oblevik.studio.app.security

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.FilterPrecedence
import io.oblevik.studio.app.errorhandling.LocalizedMessageFactory
import io.oblevik.studio.app.logging.NonSecuredPaths
import io.oblevik.studio.app.security.auth.jwt.StudioIntegrationTokenService
import jakarta.servlet.DispatcherType
import org.apereo.cas.client.session.SingleSignOutFilter
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Profile
import org.springframework.core.annotation.Order
import org.springframework.http.HttpStatus
import org.springframework.security.cas.web.CasAuthenticationEntryPoint
import org.springframework.security.cas.web.CasAuthenticationFilter
import org.springframework.security.config.annotation.web.builders.HttpSecurity
import org.springframework.security.config.http.SessionCreationPolicy
import org.springframework.security.web.SecurityFilterChain
import org.springframework.security.web.authentication.logout.HttpStatusReturningLogoutSuccessHandler
import org.springframework.security.web.authentication.logout.LogoutFilter
import org.springframework.web.filter.CorsFilter
import tools.jackson.databind.ObjectMapper

@Profile("prod", "test-secured")
@EnableConfigurationProperties(TokenVerificationProperties::class, CasProperties::class)
@Order(FilterPrecedence.SECURITY_CONFIGURATION)
@Configuration
@CasCondition
class CasSecurityConfiguration(
    private val tokenVerificationProperties: TokenVerificationProperties,
    private val studioIntegrationTokenService: StudioIntegrationTokenService,
    private val objectMapper: ObjectMapper,
    private val localizedMessageFactory: LocalizedMessageFactory,
    private val authenticationEntryPoint: CasAuthenticationEntryPoint,
    private val casAuthenticationFilter: CasAuthenticationFilter,
    private val singleLogoutFilter: SingleSignOutFilter,
    private val requestSingleLogoutFilter: LogoutFilter,
    private val tokenBarrierCache: TokenBarrierCache,
) {

    companion object {
        private val logger = KotlinLogging.logger { }
    }

    /**
     * No securityMatcher is set, so this chain applies to every request.
     */
    @Bean
    fun filterChain(http: HttpSecurity): SecurityFilterChain {
        logger.info { "Security configuration: CAS" }

        // A filter placed relative to a custom filter class takes its order from when that class
        // was added. For that reason, AuthenticationTokenDispatcherFilter and SingleSignOutFilter
        // must be added before the filters positioned against them. The resulting relative order
        // is requestSingleLogoutFilter, singleLogoutFilter, the dispatcher, the CAS ticket filter,
        // then CasLoginFilter. Because no session is created, each request must carry its own
        // token or CAS ticket.
        http
            .csrf { it.disable() }
            .sessionManagement { it.sessionCreationPolicy(SessionCreationPolicy.STATELESS) }
            .authorizeHttpRequests {
                // Rules are matched in order, so anyRequest must stay last. ASYNC dispatches are
                // permitted so that a request that already passed authorization is not rejected
                // again when its async result is dispatched.
                it
                    .dispatcherTypeMatchers(DispatcherType.ASYNC).permitAll()
                    .requestMatchers(*NonSecuredPaths.SecurityType.CAS.paths).permitAll()
                    .anyRequest().authenticated()
            }
            .addFilterAfter(
                configureAuthenticationTokenDispatcherFilter(),
                CorsFilter::class.java
            )
            .logout {
                // The chain's plain /logout answers 200 with no redirect, unlike /logout/cas,
                // which redirects to the CAS server.
                it.logoutSuccessHandler(HttpStatusReturningLogoutSuccessHandler(HttpStatus.OK))
            }
            .addFilterAfter(casAuthenticationFilter, AuthenticationTokenDispatcherFilter::class.java)
            // Sends /login/** requests to the CAS login page
            .addFilterAfter(
                CasLoginFilter(authenticationEntryPoint),
                CasAuthenticationFilter::class.java
            )
            .addFilterBefore(singleLogoutFilter, AuthenticationTokenDispatcherFilter::class.java)
            .addFilterBefore(requestSingleLogoutFilter, SingleSignOutFilter::class.java)
        return http.build()
    }

    /**
     * Built anew on each call and not exposed as a bean. Resolvers are tried in list order with
     * AccessTokenResolver first, and the trailing function returns its argument unchanged.
     */
    private fun configureAuthenticationTokenDispatcherFilter(): AuthenticationTokenDispatcherFilter {
        // unsecuredPaths uses the same CAS path list as the authorization rules, so the two must
        // stay in sync.
        return AuthenticationTokenDispatcherFilter(
            tokenVerificationProperties = this.tokenVerificationProperties,
            tokenResolvers = listOf(
                AccessTokenResolver(tokenBarrierCache),
                StudioIntegrationTokenResolver(studioIntegrationTokenService, this.tokenVerificationProperties)
            ),
            localizedMessageFactory = this.localizedMessageFactory,
            unsecuredPaths = NonSecuredPaths.SecurityType.CAS.paths.toList(),
            objectMapper = objectMapper
        ) { it }
    }
}
