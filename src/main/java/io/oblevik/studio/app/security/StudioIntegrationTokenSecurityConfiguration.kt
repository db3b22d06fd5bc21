/*
 * Registers the integration-token service and its expired-token remover, but only under the "prod"
 * and "test-secured" profiles.
 */
package io.oblevik.studio.app.security

import io.oblevik.common.security.jwt.JwtTokenService
import io.oblevik.studio.app.security.auth.jwt.ExpiredStudioIntegrationTokenRemover
import io.oblevik.studio.app.security.auth.jwt.StudioIntegrationTokenService
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Profile

@Profile("prod", "test-secured")
@Configuration
open class StudioIntegrationTokenSecurityConfiguration(
    private val jwtTokenService: JwtTokenService
) {
    @Bean
    open fun studioIntegrationTokenService(): StudioIntegrationTokenService {
        return StudioIntegrationTokenService(jwtTokenService)
    }

    @Bean
    open fun expiredStudioIntegrationTokenRemover(): ExpiredStudioIntegrationTokenRemover {
        // Because the class and its bean methods are open, Spring's configuration proxy intercepts
        // this call and returns the same singleton service rather than a new instance.
        return ExpiredStudioIntegrationTokenRemover(studioIntegrationTokenService())
    }
}
