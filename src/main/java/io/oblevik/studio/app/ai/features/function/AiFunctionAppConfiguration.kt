/*
 * Wires the AI function feature into Spring: when the ConditionalOnAiEnabled condition holds, it
 * binds AiProperties and exposes one AiFunctionFacade bean. Spring injects the persistence,
 * search, security and LLM ports by type into the bean method. That method builds three resolvers
 * once and hands them to the explain and generate use cases. Both use cases share the same
 * prompt-context and usages resolvers, while only explaining gets the element-reference resolver
 * and only generating gets the ObjectMapper.
 */
package io.oblevik.studio.app.ai.features.function

import io.oblevik.studio.app.ai.AiProperties
import io.oblevik.studio.app.ai.ConditionalOnAiEnabled
import io.oblevik.studio.app.ai.common.usecases.ElementReferenceResolver
import io.oblevik.studio.app.ai.common.usecases.UsagesContextResolver
import io.oblevik.studio.app.ai.features.function.usecases.AiFunctionFacade
import io.oblevik.studio.app.ai.features.function.usecases.DefaultAiFunctionFacade
import io.oblevik.studio.app.ai.features.function.usecases.ExplainFunctionUseCase
import io.oblevik.studio.app.ai.features.function.usecases.GenerateFunctionUseCase
import io.oblevik.studio.app.ai.features.shared.AiPromptContextResolver
import io.oblevik.studio.app.ai.llm.LlmModelRegistry
import io.oblevik.studio.app.ai.llm.out.port.LlmAdapterPort
import io.oblevik.studio.app.context.out.port.GetContextTypePathsPort
import io.oblevik.studio.app.decisiontables.out.port.ExistDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableListPort
import io.oblevik.studio.app.dictionary.out.GetUserDefinedTypePort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationTreePort
import io.oblevik.studio.app.flow.out.port.ExistFlowPort
import io.oblevik.studio.app.flow.out.port.GetFlowPort
import io.oblevik.studio.app.function.out.port.ExistFunctionPort
import io.oblevik.studio.app.function.out.port.GetFunctionListingPort
import io.oblevik.studio.app.function.out.port.GetFunctionPort
import io.oblevik.studio.app.hdomain.out.port.GetDomainDefinitionPort
import io.oblevik.studio.app.search.out.port.SearchExternalPort
import io.oblevik.studio.app.security.AuthorizationFacade
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import tools.jackson.databind.ObjectMapper

/**
 * When the AI condition fails, this class contributes no beans, AiFunctionFacade included.
 */
@Configuration
@ConditionalOnAiEnabled
@EnableConfigurationProperties(AiProperties::class)
class AiFunctionAppConfiguration {

    /**
     * Each parameter is resolved by type from the application context, so a missing port bean
     * fails startup whenever this configuration is active.
     */
    @Bean
    internal fun aiFunctionFacade(
        getFunctionPort: GetFunctionPort,
        authorizationFacade: AuthorizationFacade,
        modelRegistry: LlmModelRegistry,
        llmAdapter: LlmAdapterPort,
        aiProperties: AiProperties,
        objectMapper: ObjectMapper,
        getDomainTreePort: GetDomainConfigurationTreePort,
        getDomainDefinitionPort: GetDomainDefinitionPort,
        getFunctionListingPort: GetFunctionListingPort,
        getDecisionTableListPort: GetDecisionTableListPort,
        getContextTypePathsPort: GetContextTypePathsPort,
        searchExternalPort: SearchExternalPort,
        getFlowPort: GetFlowPort,
        getUserDefinedTypePort: GetUserDefinedTypePort,
        existFunctionPort: ExistFunctionPort,
        existDecisionTablePort: ExistDecisionTablePort,
        existFlowPort: ExistFlowPort
    ): AiFunctionFacade {
        // Built once and shared by both use cases; getUserDefinedTypePort is passed by name, so it
        // binds to that parameter wherever it sits in the constructor's list.
        val contextResolver = AiPromptContextResolver(
            getDomainTreePort, getDomainDefinitionPort, getFunctionListingPort,
            getDecisionTableListPort, getContextTypePathsPort,
            getUserDefinedTypePort = getUserDefinedTypePort
        )
        // Pairs external search with flow lookups and is handed to both use cases below.
        val usagesContextResolver = UsagesContextResolver(searchExternalPort, getFlowPort)
        // Covers existence checks for functions, decision tables and flows; only the explain use
        // case receives it.
        val referenceResolver = ElementReferenceResolver(existFunctionPort, existDecisionTablePort, existFlowPort)

        // Arguments are positional, so their order must follow each use case's constructor;
        // generate takes objectMapper between aiProperties and the resolvers.
        return DefaultAiFunctionFacade(
            explainFunctionUseCase = ExplainFunctionUseCase(
                getFunctionPort, authorizationFacade, modelRegistry, llmAdapter, aiProperties,
                contextResolver, usagesContextResolver, referenceResolver
            ),
            generateFunctionUseCase = GenerateFunctionUseCase(
                getFunctionPort, authorizationFacade, modelRegistry, llmAdapter, aiProperties, objectMapper,
                contextResolver, usagesContextResolver
            ),
        )
    }

}
