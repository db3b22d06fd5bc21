package io.oblevik.studio.app.security

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.FilterPrecedence
import io.oblevik.studio.app.errorhandling.LocalizedMessageFactory
import io.oblevik.studio.app.logging.NonSecuredPaths
import io.oblevik.studio.app.passwordtoken.out.port.CreateActiveResetPasswordTokenPort
import io.oblevik.studio.app.security.auth.jwt.AccessTokenService
import io.oblevik.studio.app.security.auth.jwt.RefreshTokenCookieFactory
import io.oblevik.studio.app.security.auth.jwt.StudioIntegrationTokenService
import io.oblevik.studio.app.security.port.out.GetPasswordLastChangeDatePort
import jakarta.servlet.DispatcherType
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
import org.springframework.security.crypto.password.PasswordEncoder
import org.springframework.security.web.SecurityFilterChain
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter
import org.springframework.util.AntPathMatcher
import tools.jackson.databind.ObjectMapper

/**
 * Active only under the prod or test-secured profile and when UsernameAndPasswordCondition
 * matches; its ordering comes from FilterPrecedence.
 */
@Profile("prod", "test-secured")
@Configuration
@EnableConfigurationProperties(TokenGenerationProperties::class, TokenVerificationProperties::class)
@Order(FilterPrecedence.SECURITY_CONFIGURATION)
@UsernameAndPasswordCondition
class UsernameAndPasswordSecurityConfiguration(
    private val getStudioUserDetailsPort: GetStudioUserDetailsPort,
    private val tokenVerificationProperties: TokenVerificationProperties,
    private val tokenGenerationProperties: TokenGenerationProperties,
    private val accessTokenService: AccessTokenService,
    private val studioIntegrationTokenService: StudioIntegrationTokenService,
    private val objectMapper: ObjectMapper,
    private val passwordEncoder: PasswordEncoder,
    private val createActiveResetPasswordTokenPort: CreateActiveResetPasswordTokenPort,
    private val localizedMessageFactory: LocalizedMessageFactory,
    private val authenticationConfiguration: AuthenticationConfiguration,
    private val authenticationManagerBuilder: AuthenticationManagerBuilder,
    private val loginRateLimiter: RateLimiter,
    private val tokenBarrierCache: TokenBarrierCache,
    private val getPasswordLastChangeDatePort: GetPasswordLastChangeDatePort,
    private val passwordPolicyMaxAgeProperties: PasswordPolicyMaxAgeProperties,
    private val refreshTokenCookieFactory: RefreshTokenCookieFactory,
) {
    private companion object {
        private val logger = KotlinLogging.logger {}
    }

    @Bean
    fun authenticationManager(): AuthenticationManager {
        // The injected builder gets the user details port and password encoder before the manager
        // is read from AuthenticationConfiguration, so this step must stay first.
        authenticationManagerBuilder.userDetailsService(getStudioUserDetailsPort).passwordEncoder(passwordEncoder)
        return authenticationConfiguration.authenticationManager
    }

    @Bean
    fun filterChain(http: HttpSecurity): SecurityFilterChain {
        logger.info { "Security configuration: username-and-password" }
        // CSRF and logout are disabled and no HTTP session is created, so each request has to
        // carry its own credentials. The dispatcher filter sits before
        // UsernamePasswordAuthenticationFilter, so tokens are resolved ahead of the login filter's
        // position.
        val security = http.csrf { it.disable() }
            .cors(Customizer.withDefaults())
            .logout { it.disable() }
            .sessionManagement { sessionManagement ->
                sessionManagement.sessionCreationPolicy(
          SessionCreationPolicy.STATELESS
        )
            }
            .addFilterBefore(
        configureAuthenticationTokenDispatcherFilter(),
        UsernamePasswordAuthenticationFilter::class.java
      )
            .authorizeHttpRequests {
                // Async dispatches pass without a new check, and the non-secured paths come from
                // the same NonSecuredPaths entry that the dispatcher filter receives, so both
                // lists stay aligned.
                it.dispatcherTypeMatchers(DispatcherType.ASYNC).permitAll()
                    .requestMatchers(*NonSecuredPaths.SecurityType.USERNAME_AND_PASSWORD.paths).permitAll()
                    .anyRequest().authenticated()
            }

        // Runs before build because filters and exception handling can no longer be added once the
        // chain is built.
        configureAuthenticationServer(security)
        return security.build()
    }

    /**
     * Both resolvers are created here: the access-token resolver consults the token barrier cache
     * and the integration resolver uses the verification properties. The wrapper lambda returns
     * the resolved user unchanged.
     */
    private fun configureAuthenticationTokenDispatcherFilter() =
    AuthenticationTokenDispatcherFilter(
      tokenVerificationProperties,
      listOf(
        AccessTokenResolver(tokenBarrierCache),
        StudioIntegrationTokenResolver(
          studioIntegrationTokenService,
          tokenVerificationProperties
        )
      ),
      localizedMessageFactory,
      objectMapper,
      NonSecuredPaths.SecurityType.USERNAME_AND_PASSWORD.paths.asList(),
      userBasedOnSecurityTypeWrapper = { it }
    )

    private fun configureAuthenticationServer(httpSecurity: HttpSecurity) {
        // With token generation disabled, this chain has no login filter and keeps its default
        // exception handling.
        if (tokenGenerationProperties.enabled) {
            httpSecurity.addFilter(createUsernamePasswordFilter())
                .exceptionHandling(::exceptionHandler)
        }
    }

    private fun exceptionHandler(handlingConfigurer: ExceptionHandlingConfigurer<HttpSecurity>) {
        // The entry point sets only the 401 status and writes no body, so callers get no redirect
        // or login page.
        handlingConfigurer.authenticationEntryPoint { _, response, _ ->
            response.status = HttpStatus.UNAUTHORIZED.value()
        }
    }

    private fun createUsernamePasswordFilter(): UsernamePasswordAccessTokenProviderFilter {
        // Calling authenticationManager() inside a @Configuration class goes through the bean
        // proxy, so the filter receives the managed bean, not a second instance.
        val filter =
            UsernamePasswordAccessTokenProviderFilter(authenticationManager(), objectMapper, loginRateLimiter)
        filter.setRequiresAuthenticationRequestMatcher { request ->
            AntPathMatcher().match("/login/**", request.servletPath) &&
                request.method.equals(HttpMethod.POST.name(), ignoreCase = true)
        }
        // Successful logins are answered by this handler, which is built from the access token
        // service, the reset-password token port, the password last-change lookup, the max-age
        // policy and the refresh cookie factory.
        filter.setAuthenticationSuccessHandler(
            StudioAuthenticationSuccessHandler(
              accessTokenService, objectMapper, createActiveResetPasswordTokenPort,
              localizedMessageFactory, getPasswordLastChangeDatePort, passwordPolicyMaxAgeProperties,
              refreshTokenCookieFactory
            )
        )
        filter.setAuthenticationFailureHandler(StudioAuthenticationFailureHandler())
        return filter
    }
}
