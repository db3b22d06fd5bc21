/*
 * Builds the token-handling beans, but only under the prod or test-secured profile, from the token
 * generation properties and the two injected repositories. The barrier cache is assembled from the
 * barrier service, the refresh token repository and the properties, and Spring calls its init
 * method once after creating it.
 */
package io.oblevik.studio.app.security

import io.oblevik.common.security.dao.UserTokenBarrierRepository
import io.oblevik.studio.app.security.auth.jwt.AccessTokenService
import io.oblevik.studio.app.security.auth.jwt.RefreshTokenCookieFactory
import io.oblevik.studio.app.security.auth.jwt.RefreshTokenRepository
import io.oblevik.studio.app.security.auth.jwt.UserTokenBarrierService
import jakarta.servlet.ServletContext
import org.springframework.beans.factory.annotation.Value
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Profile

@Profile("prod", "test-secured")
@Configuration
@EnableConfigurationProperties(TokenGenerationProperties::class)
internal class AccessTokenServiceConfiguration(
    private val tokenGenerationProperties: TokenGenerationProperties,
    private val refreshTokenRepository: RefreshTokenRepository,
    private val userTokenBarrierRepository: UserTokenBarrierRepository
) {
    @Bean
    fun accessTokenService() = AccessTokenService(tokenGenerationProperties, refreshTokenRepository)

    /**
     * The secure flag comes from a placeholder with no default, so startup fails if that property
     * is missing.
     */
    @Bean
    fun refreshTokenCookieFactory(
        servletContext: ServletContext,
        @Value("\${oblevik.studio.security.refresh-cookie.secure}")
        secure: Boolean
    ) = RefreshTokenCookieFactory(servletContext, secure)

    @Bean
    internal fun userTokenBarrierService() = UserTokenBarrierService(userTokenBarrierRepository)

    /**
     * In a proxied configuration class, the userTokenBarrierService() call returns the container's
     * singleton rather than a fresh service.
     */
    @Bean(initMethod = "init")
    fun tokenBarrierCache() = TokenBarrierCache(
        userTokenBarrierService(),
        refreshTokenRepository,
        tokenGenerationProperties
    )
}
