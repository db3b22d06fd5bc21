/*
 * Registers AuthorizationService as a bean, built from the right-checking port, the security
 * provider and the license block state.
 */
package io.oblevik.studio.app.security

import io.oblevik.studio.app.license.watcher.LicenseBlockState
import io.oblevik.studio.app.security.port.out.CheckRightPort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * Setting proxyBeanMethods to false skips the class proxy, since no bean method here calls
 * another.
 */
@Configuration(proxyBeanMethods = false)
class AuthorizationServiceConfiguration(
    val checkRightPort: CheckRightPort,
    val securityProvider: SecurityProvider,
    val licenseBlockState: LicenseBlockState,
) {

    @Bean
    internal fun authorizationService() = AuthorizationService(
        checkRightPort = checkRightPort,
        securityProvider = securityProvider,
        licenseBlockState = licenseBlockState,
    )
}
