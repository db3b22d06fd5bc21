/*
 * Exposes a SamlUserDetailsLoader bean that uses the shared UsersCacheManager. It is created only
 * when SamlCondition holds.
 */
package io.oblevik.studio.app.security

import io.oblevik.common.security.cache.UsersCacheManager
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
@SamlCondition
class SamlUserDetailsLoaderConfiguration(
    private val usersCacheManager: UsersCacheManager
) {

    @Bean
    internal fun samlUserDetailsLoader() = SamlUserDetailsLoader(usersCacheManager)
}
