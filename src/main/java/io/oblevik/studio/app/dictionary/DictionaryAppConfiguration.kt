/*
 * Spring configuration that assembles the dictionary feature from outbound ports injected by the
 * container and exposes it as one InfoFacade bean. The use cases are made with plain constructors
 * instead of being declared as beans, so they are reachable only through the facade.
 */
package io.oblevik.studio.app.dictionary

import io.oblevik.studio.app.context.out.port.GetContextTypeListPort
import io.oblevik.studio.app.dictionary.out.GetUserDefinedTypePort
import io.oblevik.studio.app.dictionary.usecases.GetDecisionTableDictionariesUseCase
import io.oblevik.studio.app.dictionary.usecases.GetDictionariesUseCase
import io.oblevik.studio.app.dictionary.usecases.GetLicenseInfoUseCase
import io.oblevik.studio.app.externalsource.out.port.GetConfiguredExternalSourceCodeListPort
import io.oblevik.studio.app.function.SupportedFunctionTypeFacade
import io.oblevik.studio.app.license.out.port.GetLicenseListPort
import io.oblevik.studio.app.profile.out.port.GetProfilesPort
import io.oblevik.studio.app.region.out.port.GetRegionListPort
import io.oblevik.studio.app.suggestions.out.port.GetUtilSuggestionPort
import io.oblevik.studio.app.tag.out.port.GetAvailableTagsPort
import org.springframework.boot.context.properties.ConfigurationProperties
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods = false, calls between bean methods are not intercepted; infoFacade calls
 * none, so each use case is built once per facade bean.
 */
@Configuration(proxyBeanMethods = false)
@EnableConfigurationProperties(DictionaryAppConfiguration.SupportedFunctionProperties::class)
class DictionaryAppConfiguration(
        private val getUserDefinedTypePort: GetUserDefinedTypePort,
        private val getConfiguredExternalSourceCodeListPort: GetConfiguredExternalSourceCodeListPort,
        private val getContextTypeListPort: GetContextTypeListPort,
        private val getProfilesPort: GetProfilesPort,
        private val getAvailableTagsPort: GetAvailableTagsPort,
        private val getRegionListPort: GetRegionListPort,
        private val getLicenseListPort: GetLicenseListPort,
        private val supportedFunctionTypeFacade: SupportedFunctionTypeFacade,
        private val getUtilSuggestionPort: GetUtilSuggestionPort,
) {

    /**
     * Binds oblevik.support.rhino and oblevik.support.python from the application properties.
     */
    @ConfigurationProperties(prefix = "oblevik.support")
    data class SupportedFunctionProperties(
        val rhino: Boolean,
        val python: Boolean
    )

    /**
     * Singleton scope applies by default, so this runs once per context; the ports come from
     * constructor fields, which is why the method takes no parameters.
     */
    @Bean
    fun infoFacade(): InfoFacade {
        /**
         * One GetDictionariesUseCase instance is shared: the facade uses it directly and
         * GetDecisionTableDictionariesUseCase receives it as its only dependency.
         */
        val getDictionariesUseCase = GetDictionariesUseCase(
            getUserDefinedTypePort,
            getConfiguredExternalSourceCodeListPort,
            getContextTypeListPort,
            getProfilesPort,
            getAvailableTagsPort,
            getRegionListPort,
            supportedFunctionTypeFacade,
            getUtilSuggestionPort
        )
        /**
         * The license use case needs only getLicenseListPort, which is not handed to the
         * dictionaries use case.
         */
        return DefaultInfoFacade(
            getDictionariesUseCase = getDictionariesUseCase,
            getDecisionTableDictionariesUseCase = GetDecisionTableDictionariesUseCase(getDictionariesUseCase),
            getLicenseInfoUseCase = GetLicenseInfoUseCase(getLicenseListPort)
        )
    }
}
