/*
 * Builds the license module's application layer as Spring beans: a facade over five use cases, a
 * status evaluator and a watcher service. The ports, the authorization facade and the block state
 * injected into the constructor are shared across the beans made here. The list port therefore
 * feeds both the list use case and the watcher. The unblock port is requested only by the facade
 * method, which passes it to the create use case alone.
 */
package io.oblevik.studio.app.license

import io.oblevik.studio.app.license.out.port.CreateLicensePort
import io.oblevik.studio.app.license.out.port.DecodeLicensePort
import io.oblevik.studio.app.license.out.port.DeleteLicensePort
import io.oblevik.studio.app.license.out.port.GetActiveLicensePort
import io.oblevik.studio.app.license.out.port.GetLicenseListPort
import io.oblevik.studio.app.license.out.port.UnblockLicensePort
import io.oblevik.studio.app.license.usecase.CreateLicenseUseCase
import io.oblevik.studio.app.license.usecase.DecodeLicenseUseCase
import io.oblevik.studio.app.license.usecase.DefaultLicenseFacade
import io.oblevik.studio.app.license.usecase.DeleteLicenseUseCase
import io.oblevik.studio.app.license.usecase.GetActiveLicenseUseCase
import io.oblevik.studio.app.license.usecase.GetLicenseListUseCase
import io.oblevik.studio.app.license.usecase.LicenseFacade
import io.oblevik.studio.app.license.watcher.LicenseBlockState
import io.oblevik.studio.app.license.watcher.LicenseStatusEvaluator
import io.oblevik.studio.app.license.watcher.LicenseWatcherService
import io.oblevik.studio.app.security.AuthorizationFacade
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods disabled, a call from one bean method to another would build a new object
 * instead of returning the container's bean. Dependencies between beans here are therefore taken
 * as method parameters.
 */
@Configuration(proxyBeanMethods = false)
internal class LicenseAppConfiguration(
    val decodeLicensePort: DecodeLicensePort,
    val getLicenseListPort: GetLicenseListPort,
    val getActiveLicensePort: GetActiveLicensePort,
    val createLicensePort: CreateLicensePort,
    val deleteLicensePort: DeleteLicensePort,
    val authorizationFacade: AuthorizationFacade,
    val licenseBlockState: LicenseBlockState
) {

    @Bean
    internal fun licenseFacade(unblockLicensePort: UnblockLicensePort): LicenseFacade {
        // Each use case gets only the ports it needs, and the active-license use case is the only
        // one built without the authorization facade.
        return DefaultLicenseFacade(
            DecodeLicenseUseCase(decodeLicensePort, authorizationFacade),
            GetLicenseListUseCase(getLicenseListPort, authorizationFacade),
            GetActiveLicenseUseCase(getActiveLicensePort),
            CreateLicenseUseCase(createLicensePort, authorizationFacade, unblockLicensePort),
            DeleteLicenseUseCase(deleteLicensePort, authorizationFacade)
        )
    }

    @Bean
    internal fun licenseStatusEvaluator(): LicenseStatusEvaluator = LicenseStatusEvaluator()

    /**
     * The evaluator arrives as a parameter, so the watcher shares the licenseStatusEvaluator bean
     * rather than a second instance.
     */
    @Bean
    internal fun licenseWatcherService(
        licenseStatusEvaluator: LicenseStatusEvaluator
    ): LicenseWatcherService = LicenseWatcherService(
        getLicenseListPort = getLicenseListPort,
        licenseStatusEvaluator = licenseStatusEvaluator,
        licenseBlockState = licenseBlockState
    )

}
