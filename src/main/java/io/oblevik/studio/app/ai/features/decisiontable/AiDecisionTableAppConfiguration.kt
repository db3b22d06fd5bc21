/*
 * Builds the AI decision-table facade in a single Spring bean method, where Spring injects every
 * port and setting and this code assembles the object graph by hand. The helper resolvers are
 * created with plain constructor calls, not registered as beans, so each use case gets its own
 * instances and no other bean can inject them. Five dependencies go to both use cases: the
 * decision-table lookup, the authorization facade, the model registry, the LLM adapter and
 * `AiProperties`, the last bound through `@EnableConfigurationProperties`. The explain path also
 * gets usage and reference lookups, while the generate path also gets the JSON mapper and a
 * prompt-context resolver. These beans are only created when `@ConditionalOnAiEnabled` admits the
 * configuration.
 */
package io.oblevik.studio.app.ai.features.decisiontable

import io.oblevik.studio.app.ai.AiProperties
import io.oblevik.studio.app.ai.ConditionalOnAiEnabled
import io.oblevik.studio.app.ai.common.usecases.ElementReferenceResolver
import io.oblevik.studio.app.ai.common.usecases.UsagesContextResolver
import io.oblevik.studio.app.ai.features.decisiontable.usecases.AiDecisionTableFacade
import io.oblevik.studio.app.ai.features.decisiontable.usecases.DefaultAiDecisionTableFacade
import io.oblevik.studio.app.ai.features.decisiontable.usecases.ExplainDecisionTableUseCase
import io.oblevik.studio.app.ai.features.decisiontable.usecases.GenerateDecisionTableUseCase
import io.oblevik.studio.app.ai.features.decisiontable.usecases.MatrixSampleResolver
import io.oblevik.studio.app.ai.features.shared.AiPromptContextResolver
import io.oblevik.studio.app.ai.llm.LlmModelRegistry
import io.oblevik.studio.app.ai.llm.out.port.LlmAdapterPort
import io.oblevik.studio.app.context.out.port.GetContextTypePathsPort
import io.oblevik.studio.app.decisiontables.out.port.ExistDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableListPort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.dictionary.out.GetUserDefinedTypePort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationTreePort
import io.oblevik.studio.app.flow.out.port.ExistFlowPort
import io.oblevik.studio.app.flow.out.port.GetFlowPort
import io.oblevik.studio.app.function.out.port.ExistFunctionPort
import io.oblevik.studio.app.function.out.port.GetFunctionListingPort
import io.oblevik.studio.app.hdomain.out.port.GetDomainDefinitionPort
import io.oblevik.studio.app.matrix.out.port.SearchMatrixPort
import io.oblevik.studio.app.search.out.port.SearchExternalPort
import io.oblevik.studio.app.security.AuthorizationFacade
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import tools.jackson.databind.json.JsonMapper

/**
 * Decision-table-feature assembly of the AI module. Wires the AI decision-table facade and the two
 * use cases (explain and generate) from the shared ports (`LlmModelRegistry`, `LlmAdapterPort`, the
 * decision-table and matrix-sample ports).
 */
@Configuration
@ConditionalOnAiEnabled
@EnableConfigurationProperties(AiProperties::class)
class AiDecisionTableAppConfiguration {

    /**
     * The explain use case is passed first and the generate use case second, by position into
     * `DefaultAiDecisionTableFacade`. `MatrixSampleResolver` is built twice over the same
     * `SearchMatrixPort`, one instance per use case. Explain wraps `searchExternalPort` and
     * `getFlowPort` in `UsagesContextResolver`, and wraps the three exist ports in
     * `ElementReferenceResolver`. Generate wraps six lookup ports in `AiPromptContextResolver`:
     * domain tree, domain definition, function listing, decision-table list, context-type paths
     * and user-defined types. Every parameter is consumed, so adding a port to a use case means
     * adding it both here and in the matching constructor call.
     */
    @Bean
    internal fun aiDecisionTableFacade(
        getDecisionTablePort: GetDecisionTablePort,
        authorizationFacade: AuthorizationFacade,
        modelRegistry: LlmModelRegistry,
        llmAdapter: LlmAdapterPort,
        aiProperties: AiProperties,
        objectMapper: JsonMapper,
        searchMatrixPort: SearchMatrixPort,
        searchExternalPort: SearchExternalPort,
        getFlowPort: GetFlowPort,
        getContextTypePathsPort: GetContextTypePathsPort,
        getFunctionListingPort: GetFunctionListingPort,
        getDecisionTableListPort: GetDecisionTableListPort,
        getDomainConfigurationTreePort: GetDomainConfigurationTreePort,
        getDomainDefinitionPort: GetDomainDefinitionPort,
        getUserDefinedTypePort: GetUserDefinedTypePort,
        existFunctionPort: ExistFunctionPort,
        existDecisionTablePort: ExistDecisionTablePort,
        existFlowPort: ExistFlowPort,
    ): AiDecisionTableFacade = DefaultAiDecisionTableFacade(
        ExplainDecisionTableUseCase(
            getDecisionTablePort = getDecisionTablePort,
            authorizationFacade = authorizationFacade,
            modelRegistry = modelRegistry,
            llmAdapter = llmAdapter,
            aiProperties = aiProperties,
            matrixSampleResolver = MatrixSampleResolver(searchMatrixPort),
            usagesContextResolver = UsagesContextResolver(searchExternalPort, getFlowPort),
            referenceResolver = ElementReferenceResolver(existFunctionPort, existDecisionTablePort, existFlowPort)
        ),
        GenerateDecisionTableUseCase(
            getDecisionTablePort = getDecisionTablePort,
            authorizationFacade = authorizationFacade,
            modelRegistry = modelRegistry,
            llmAdapter = llmAdapter,
            aiProperties = aiProperties,
            objectMapper = objectMapper,
            contextResolver = AiPromptContextResolver(
                getDomainTreePort = getDomainConfigurationTreePort,
                getDomainDefinitionPort = getDomainDefinitionPort,
                getFunctionListingPort = getFunctionListingPort,
                getDecisionTableListPort = getDecisionTableListPort,
                getContextTypePathsPort = getContextTypePathsPort,
                getUserDefinedTypePort = getUserDefinedTypePort
            ),
            matrixSampleResolver = MatrixSampleResolver(searchMatrixPort)
        )
    )
}
