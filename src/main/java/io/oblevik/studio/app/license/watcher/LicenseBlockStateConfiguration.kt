/*
 * Registers a single LicenseBlockState bean; no bean method here calls another, so proxying is
 * switched off.
 */
package io.oblevik.studio.app.license.watcher

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration(proxyBeanMethods = false)
class LicenseBlockStateConfiguration {
    @Bean
    internal fun licenseBlockState(): LicenseBlockState = LicenseBlockState()
}
