/*
 * Builds the Spring Security setup used when the Active Directory condition and the prod or
 * test-secured profile both apply. Each request first passes the token dispatcher filter, which is
 * given an access-token resolver and an integration-token resolver. The listed open paths and
 * async dispatches are let through, and every other request must be authenticated. When token
 * generation is enabled, POSTs under /login also go to a username-password filter. That filter's
 * authentication manager checks credentials against Active Directory through an LDAP provider,
 * whose mapper turns the directory entry into StudioUserDetails before the Studio handlers write
 * the success or failure response.
 */
package io.oblevik.studio.app.security

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.common.security.SystemRoleManagementService
import io.oblevik.common.security.UserManagementService
import io.oblevik.common.security.activedirectory.ActiveDirectoryUserDetailsValidator
import io.oblevik.common.security.cache.UsersCacheManager
import io.oblevik.studio.app.common.FilterPrecedence
import io.oblevik.studio.app.errorhandling.LocalizedMessageFactory
import io.oblevik.studio.app.logging.NonSecuredPaths
import io.oblevik.studio.app.passwordtoken.out.port.CreateActiveResetPasswordTokenPort
import io.oblevik.studio.app.security.auth.jwt.AccessTokenService
import io.oblevik.studio.app.security.auth.jwt.RefreshTokenCookieFactory
import io.oblevik.studio.app.security.auth.jwt.StudioIntegrationTokenService
import io.oblevik.studio.app.security.port.out.GetPasswordLastChangeDatePort
import jakarta.servlet.DispatcherType
import jakarta.servlet.http.HttpServletRequest
import jakarta.servlet.http.HttpServletResponse
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Profile
import org.springframework.core.annotation.Order
import org.springframework.http.HttpMethod
import org.springframework.http.HttpStatus
import org.springframework.security.authentication.AuthenticationManager
import org.springframework.security.config.Customizer
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder
import org.springframework.security.config.annotation.authentication.configuration.AuthenticationConfiguration
import org.springframework.security.config.annotation.web.builders.HttpSecurity
import org.springframework.security.config.annotation.web.configurers.ExceptionHandlingConfigurer
import org.springframework.security.config.http.SessionCreationPolicy
import org.springframework.security.core.AuthenticationException
import org.springframework.security.ldap.authentication.ad.ActiveDirectoryLdapAuthenticationProvider
import org.springframework.security.web.SecurityFilterChain
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter
import org.springframework.util.AntPathMatcher
import tools.jackson.databind.ObjectMapper

@Profile("prod", "test-secured")
@ActiveDirectoryCondition
@Configuration
@EnableConfigurationProperties(TokenGenerationProperties::class, TokenVerificationProperties::class, ActiveDirectoryProperties::class)
@Order(FilterPrecedence.SECURITY_CONFIGURATION)
class ActiveDirectorySecurityConfiguration(
    private val tokenGenerationProperties: TokenGenerationProperties,
    private val tokenVerificationProperties: TokenVerificationProperties,
    private val studioIntegrationTokenService: StudioIntegrationTokenService,
    private val activeDirectoryProperties: ActiveDirectoryProperties,
    private val accessTokenService: AccessTokenService,
    private val objectMapper: ObjectMapper,
    private val createActiveResetPasswordTokenPort: CreateActiveResetPasswordTokenPort,
    private val localizedMessageFactory: LocalizedMessageFactory,
    private val authenticationConfiguration: AuthenticationConfiguration,
    private val authenticationManagerBuilder: AuthenticationManagerBuilder,
    private val loginRateLimiter: RateLimiter,
    private val userManagementService: UserManagementService,
    private val systemRoleManagementService: SystemRoleManagementService,
    private val usersCacheManager: UsersCacheManager,
    private val activeDirectoryUserDetailsValidator: ActiveDirectoryUserDetailsValidator,
    private val tokenBarrierCache: TokenBarrierCache,
    private val getPasswordLastChangeDatePort: GetPasswordLastChangeDatePort,
    private val passwordPolicyMaxAgeProperties: PasswordPolicyMaxAgeProperties,
    private val refreshTokenCookieFactory: RefreshTokenCookieFactory,
) {

    companion object {
        private val logger = KotlinLogging.logger {}
    }

    // Registers a new LDAP provider on the shared builder, then returns the manager built by
    // AuthenticationConfiguration. createUsernamePasswordFilter calls this method directly;
    // because the class is a @Configuration, that call goes through the bean proxy and receives
    // the existing singleton rather than registering a second provider.
    @Bean
    fun authenticationManager(): AuthenticationManager {
        authenticationManagerBuilder.authenticationProvider(ldapAuthProvider())
        return authenticationConfiguration.getAuthenticationManager()
    }

    @Bean
    fun filterChain(http: HttpSecurity): SecurityFilterChain {
        logger.info { "Security configuration: active-directory" }

        // With CSRF off and stateless sessions, no server session is kept, so a protected request
        // is authenticated only from what it carries. The dispatcher filter is placed ahead of
        // UsernamePasswordAuthenticationFilter, so token checks run before any login handling.
        val security = http
            .csrf { it.disable() }
            .cors(Customizer.withDefaults())
            .sessionManagement { configurer -> configurer.sessionCreationPolicy(SessionCreationPolicy.STATELESS) }
            .addFilterBefore(configureAuthenticationTokenDispatcherFilter(), UsernamePasswordAuthenticationFilter::class.java)
            .authorizeHttpRequests { matcherRegistry ->
                matcherRegistry.dispatcherTypeMatchers(DispatcherType.ASYNC).permitAll()
                // Async dispatches are permitted above so that resumed async work is not checked a
                // second time. The open paths are the same ACTIVE_DIRECTORY list that is given to
                // the dispatcher filter, and any other request needs an authenticated user.
                matcherRegistry
                    .requestMatchers(
                        *NonSecuredPaths.SecurityType.ACTIVE_DIRECTORY.paths
                    ).permitAll()
                    .anyRequest().authenticated()
            }
            // POST /logout goes to LogoutController, which bars the user's tokens, as under user name
            // and password.
            .logout { it.disable() }

        // Runs after the rules above, so the login filter and the entry point are added to the
        // same builder before build(). When token generation is off, the chain has no login filter
        // and no custom entry point.
        security.configureAuthenticationServer()

        return security.build()
    }

    private fun configureAuthenticationTokenDispatcherFilter(): AuthenticationTokenDispatcherFilter {
        // The resolvers are passed in the order access token, then integration token. The trailing
        // lambda returns its argument unchanged.
        return AuthenticationTokenDispatcherFilter(
            tokenVerificationProperties,
            listOf(
                AccessTokenResolver(tokenBarrierCache),
                StudioIntegrationTokenResolver(studioIntegrationTokenService, tokenVerificationProperties),
            ),
            localizedMessageFactory,
            objectMapper,
            NonSecuredPaths.SecurityType.ACTIVE_DIRECTORY.paths.toList()
        ) { it }
    }

    private fun HttpSecurity.configureAuthenticationServer() {
        // The login endpoint and the 401 entry point exist only while
        // tokenGenerationProperties.enabled is true; otherwise this instance can verify tokens but
        // never issue them.
        if (tokenGenerationProperties.enabled) {
            addFilter(createUsernamePasswordFilter())
                .exceptionHandling(this@ActiveDirectorySecurityConfiguration::exceptionHandler)
        }
    }

    private fun exceptionHandler(handlingConfigurer: ExceptionHandlingConfigurer<HttpSecurity>) {
        // Unauthenticated requests to protected paths get a bare 401, with no body, redirect or
        // header set here.
        handlingConfigurer.authenticationEntryPoint { _: HttpServletRequest, response: HttpServletResponse, _: AuthenticationException ->
            response.status = HttpStatus.UNAUTHORIZED.value()
        }
    }

    private fun createUsernamePasswordFilter(): UsernamePasswordAccessTokenProviderFilter {
        return UsernamePasswordAccessTokenProviderFilter(authenticationManager(), objectMapper, loginRateLimiter).apply {
            // Example: POST /login/ad matches, with the method name compared in any case, while
            // GET /login/ad does not and passes on down the chain.
            setRequiresAuthenticationRequestMatcher { request ->
                AntPathMatcher().match("/login/**", request.servletPath) && request.method.equals(HttpMethod.POST.name(), ignoreCase = true)
            }
            // The success handler receives the token service, the reset-token port, the
            // password-age inputs and the refresh-cookie factory. The failure handler is created
            // with no arguments.
            setAuthenticationSuccessHandler(
                StudioAuthenticationSuccessHandler(
                    accessTokenService, objectMapper, createActiveResetPasswordTokenPort,
                    localizedMessageFactory, getPasswordLastChangeDatePort, passwordPolicyMaxAgeProperties,
                    refreshTokenCookieFactory
                )
            )
            setAuthenticationFailureHandler(StudioAuthenticationFailureHandler())
        }
    }

    private fun ldapAuthProvider(): ActiveDirectoryLdapAuthenticationProvider {
        // A fresh provider is built on each call from the configured domain, URL and root DN.
        val provider = ActiveDirectoryLdapAuthenticationProvider(
            activeDirectoryProperties.domain,
            activeDirectoryProperties.url,
            activeDirectoryProperties.rootDn,
        )
        // After each successful bind the directory context is mapped through the Studio mapper, so
        // the authenticated principal is a StudioUserDetails.
        provider.setUserDetailsContextMapper(
            ActiveDirectoryStudioUserDetailsMapper(
                userManagementService,
                systemRoleManagementService,
                usersCacheManager,
                activeDirectoryUserDetailsValidator,
            )
        )
        // Replaces the provider's default user search filter with the configured one.
        provider.setSearchFilter(activeDirectoryProperties.searchFilter)
        return provider
    }
}
