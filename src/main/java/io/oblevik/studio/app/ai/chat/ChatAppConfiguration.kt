/*
 * Wires the chat agent as Spring singletons. Tools and prompt sources feed the chat scopes, and
 * the scopes plus shared conversation storage feed turn preparation. RunAgentLoopUseCase drives
 * each turn through preparation, the LLM streamer, the tool executor and turn completion.
 * DefaultChatFacade exposes that loop as ChatFacade, and ChatSseStreamer pairs it with
 * AgentEventSseMapper for the MVC adapter. ManageConversationsUseCase is the one
 * conversation-state object shared by logging, message building, follow-up suggestion, preparation
 * and completion. Spring works out construction order from the method parameters, so the order of
 * the methods here carries no meaning.
 */
package io.oblevik.studio.app.ai.chat

import io.oblevik.studio.app.ai.AiProperties
import io.oblevik.studio.app.ai.ConditionalOnAiEnabled
import io.oblevik.studio.app.ai.chat.`in`.adapter.mvc.AgentEventSseMapper
import io.oblevik.studio.app.ai.chat.`in`.adapter.mvc.ChatSseStreamer
import io.oblevik.studio.app.ai.chat.out.port.ConversationRepository
import io.oblevik.studio.app.ai.chat.scopes.ChatScope
import io.oblevik.studio.app.ai.chat.scopes.ChatScopeRegistry
import io.oblevik.studio.app.ai.chat.scopes.DecisionTableChatScope
import io.oblevik.studio.app.ai.chat.scopes.DocsChatScope
import io.oblevik.studio.app.ai.chat.scopes.FunctionChatScope
import io.oblevik.studio.app.ai.chat.tools.AgentTool
import io.oblevik.studio.app.ai.chat.tools.AgentToolRegistry
import io.oblevik.studio.app.ai.chat.tools.docs.DocsKnowledgeIndex
import io.oblevik.studio.app.ai.chat.tools.docs.ReadDocTool
import io.oblevik.studio.app.ai.chat.tools.docs.SearchDocsTool
import io.oblevik.studio.app.ai.chat.tools.element.FindUsagesTool
import io.oblevik.studio.app.ai.chat.tools.element.GetContextPathsTool
import io.oblevik.studio.app.ai.chat.tools.element.GetDecisionTableHistoryTool
import io.oblevik.studio.app.ai.chat.tools.element.GetDecisionTableInfoTool
import io.oblevik.studio.app.ai.chat.tools.element.GetDictionaryValuesTool
import io.oblevik.studio.app.ai.chat.tools.element.GetDomainDefinitionTool
import io.oblevik.studio.app.ai.chat.tools.element.GetDomainElementTool
import io.oblevik.studio.app.ai.chat.tools.element.GetDomainTreeTool
import io.oblevik.studio.app.ai.chat.tools.element.GetElementTestsTool
import io.oblevik.studio.app.ai.chat.tools.element.GetFlowInfoTool
import io.oblevik.studio.app.ai.chat.tools.element.GetFunctionHistoryTool
import io.oblevik.studio.app.ai.chat.tools.element.GetFunctionSourceTool
import io.oblevik.studio.app.ai.chat.tools.element.GetHistoricalDecisionTableTool
import io.oblevik.studio.app.ai.chat.tools.element.GetHistoricalFunctionTool
import io.oblevik.studio.app.ai.chat.tools.element.GetMatrixRowsTool
import io.oblevik.studio.app.ai.chat.tools.element.RunElementTestTool
import io.oblevik.studio.app.ai.chat.tools.element.SearchElementsTool
import io.oblevik.studio.app.ai.chat.usecases.AgentLlmStreamer
import io.oblevik.studio.app.ai.chat.usecases.AgentMessageFactory
import io.oblevik.studio.app.ai.chat.usecases.AgentToolExecutor
import io.oblevik.studio.app.ai.chat.usecases.CompleteTurnUseCase
import io.oblevik.studio.app.ai.chat.usecases.ConversationDiagnosticLogger
import io.oblevik.studio.app.ai.chat.usecases.DocsPromptBuilder
import io.oblevik.studio.app.ai.chat.usecases.ExecuteToolUseCase
import io.oblevik.studio.app.ai.chat.usecases.ManageConversationsUseCase
import io.oblevik.studio.app.ai.chat.usecases.PrepareChatTurnUseCase
import io.oblevik.studio.app.ai.chat.usecases.RunAgentLoopUseCase
import io.oblevik.studio.app.ai.chat.usecases.SuggestFollowupsUseCase
import io.oblevik.studio.app.ai.common.usecases.ElementReferenceResolver
import io.oblevik.studio.app.ai.common.usecases.UsagesContextResolver
import io.oblevik.studio.app.ai.llm.LlmModelRegistry
import io.oblevik.studio.app.ai.llm.out.port.LlmAdapterPort
import io.oblevik.studio.app.context.usecases.ContextFacade
import io.oblevik.studio.app.decisiontables.out.port.ExistDecisionTablePort
import io.oblevik.studio.app.decisiontables.usecase.DecisionTableFacade
import io.oblevik.studio.app.dictionary.out.GetUserDefinedTypePort
import io.oblevik.studio.app.domainconfiguration.DomainConfigurationFacade
import io.oblevik.studio.app.flow.out.port.ExistFlowPort
import io.oblevik.studio.app.flow.out.port.GetFlowPort
import io.oblevik.studio.app.flow.usecase.FlowFacade
import io.oblevik.studio.app.function.out.port.ExistFunctionPort
import io.oblevik.studio.app.function.usecases.FunctionFacade
import io.oblevik.studio.app.hdomain.usecases.DomainFacade
import io.oblevik.studio.app.matrix.MatrixFacade
import io.oblevik.studio.app.search.SearchFacade
import io.oblevik.studio.app.search.out.port.SearchExternalPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.test.usecases.TestCaseFacade

import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

import tools.jackson.databind.ObjectMapper

/**
 * Every bean here is registered only when the ConditionalOnAiEnabled condition matches.
 * AiProperties is bound from configuration, which lets suggestFollowupsUseCase take it as a
 * parameter.
 */
@Configuration
@EnableConfigurationProperties(AiProperties::class)
@ConditionalOnAiEnabled
class ChatAppConfiguration {

    /**
     * Five other beans in this class take this same instance: the diagnostic logger, message
     * factory, follow-up suggestion, preparation and completion. A change to its constructor or
     * behaviour therefore reaches all of them.
     */
    @Bean
    internal fun manageConversationsUseCase(
        conversationRepository: ConversationRepository
    ) = ManageConversationsUseCase(conversationRepository)

    @Bean
    internal fun conversationDiagnosticLogger(
        manageConversationsUseCase: ManageConversationsUseCase
    ) = ConversationDiagnosticLogger(manageConversationsUseCase)

    /**
     * Takes the AgentToolRegistry bean declared in this class together with the Jackson
     * ObjectMapper from the context. AgentToolExecutor is handed this use case for running tool
     * calls.
     */
    @Bean
    internal fun executeToolUseCase(
        agentToolRegistry: AgentToolRegistry,
        objectMapper: ObjectMapper
    ) = ExecuteToolUseCase(agentToolRegistry = agentToolRegistry, objectMapper = objectMapper)

    /**
     * One loader instance is shared by the docs prompt builder, follow-up suggestion, and the
     * function and decision-table scopes.
     */
    @Bean
    internal fun chatResourceLoader() = ChatResourceLoader()

    /**
     * Built with no arguments and shared as a singleton by searchDocsTool and readDocTool, so both
     * tools work against the same index.
     */
    @Bean
    internal fun docsKnowledgeIndex() = DocsKnowledgeIndex()

    @Bean
    internal fun docsPromptBuilder(
        chatResourceLoader: ChatResourceLoader
    ) = DocsPromptBuilder(chatResourceLoader = chatResourceLoader)

    @Bean
    internal fun agentMessageFactory(
        manageConversationsUseCase: ManageConversationsUseCase
    ) = AgentMessageFactory(manageConversationsUseCase = manageConversationsUseCase)

    /**
     * ElementReferenceResolver is constructed inline rather than registered, so it lives only
     * inside this streamer and cannot be injected elsewhere. It is built from the existence ports
     * for functions, decision tables and flows.
     */
    @Bean
    internal fun agentLlmStreamer(
        llmAdapter: LlmAdapterPort,
        existFunctionPort: ExistFunctionPort,
        existDecisionTablePort: ExistDecisionTablePort,
        existFlowPort: ExistFlowPort
    ) = AgentLlmStreamer(
        llmAdapter = llmAdapter,
        elementReferenceResolver = ElementReferenceResolver(
            existFunctionPort = existFunctionPort,
            existDecisionTablePort = existDecisionTablePort,
            existFlowPort = existFlowPort
        )
    )

    /**
     * Receives the same logger and message factory instances that RunAgentLoopUseCase gets, plus
     * ExecuteToolUseCase and the shared ObjectMapper.
     */
    @Bean
    internal fun agentToolExecutor(
        executeToolUseCase: ExecuteToolUseCase,
        diagnosticLogger: ConversationDiagnosticLogger,
        messageFactory: AgentMessageFactory,
        objectMapper: ObjectMapper
    ) = AgentToolExecutor(
        executeToolUseCase = executeToolUseCase,
        diagnosticLogger = diagnosticLogger,
        messageFactory = messageFactory,
        objectMapper = objectMapper
    )

    /**
     * Gets its own references to the model registry and LLM adapter, the shared ChatResourceLoader
     * and conversation use case, and the AiProperties bound at class level.
     */
    @Bean
    internal fun suggestFollowupsUseCase(
        modelRegistry: LlmModelRegistry,
        llmAdapter: LlmAdapterPort,
        chatResourceLoader: ChatResourceLoader,
        manageConversationsUseCase: ManageConversationsUseCase,
        aiProperties: AiProperties
    ) = SuggestFollowupsUseCase(
        modelRegistry = modelRegistry,
        llmAdapter = llmAdapter,
        chatResourceLoader = chatResourceLoader,
        manageConversationsUseCase = manageConversationsUseCase,
        aiProperties = aiProperties
    )

    /**
     * CompleteTurnUseCase holds the follow-up use case, so SuggestFollowupsUseCase must be
     * constructible whenever the agent loop is.
     */
    @Bean
    internal fun completeTurnUseCase(
        manageConversationsUseCase: ManageConversationsUseCase,
        suggestFollowupsUseCase: SuggestFollowupsUseCase
    ) = CompleteTurnUseCase(
        manageConversationsUseCase = manageConversationsUseCase,
        suggestFollowupsUseCase = suggestFollowupsUseCase
    )

    /**
     * Preparation receives the scope registry rather than individual scopes. A new ChatScope bean
     * therefore reaches it through the registry list without any change to this method.
     */
    @Bean
    internal fun prepareChatTurnUseCase(
        modelRegistry: LlmModelRegistry,
        manageConversationsUseCase: ManageConversationsUseCase,
        chatScopeRegistry: ChatScopeRegistry,
        messageFactory: AgentMessageFactory
    ) = PrepareChatTurnUseCase(
        modelRegistry = modelRegistry,
        manageConversationsUseCase = manageConversationsUseCase,
        chatScopeRegistry = chatScopeRegistry,
        messageFactory = messageFactory
    )

    /**
     * The agent loop joins the whole graph. Spring must build preparation, completion, the logger,
     * the message factory, the streamer and the tool executor before it. A constructor cycle back
     * to this bean from any of them would stop the context from starting.
     */
    @Bean
    internal fun runAgentLoopUseCase(
        prepareChatTurnUseCase: PrepareChatTurnUseCase,
        completeTurnUseCase: CompleteTurnUseCase,
        diagnosticLogger: ConversationDiagnosticLogger,
        messageFactory: AgentMessageFactory,
        llmStreamer: AgentLlmStreamer,
        toolExecutor: AgentToolExecutor
    ) = RunAgentLoopUseCase(
        prepareChatTurnUseCase = prepareChatTurnUseCase,
        completeTurnUseCase = completeTurnUseCase,
        diagnosticLogger = diagnosticLogger,
        messageFactory = messageFactory,
        llmStreamer = llmStreamer,
        toolExecutor = toolExecutor
    )

    /**
     * The declared return type is the ChatFacade interface, which is the type chatSseStreamer asks
     * for. DefaultChatFacade is not the declared bean type.
     */
    @Bean
    internal fun aiAgentChatFacade(
        runAgentLoopUseCase: RunAgentLoopUseCase
    ): ChatFacade = DefaultChatFacade(runAgentLoopUseCase = runAgentLoopUseCase)

    /**
     * Given the context's ObjectMapper, the same instance the tool executor and ExecuteToolUseCase
     * receive.
     */
    @Bean
    internal fun agentEventSseMapper(objectMapper: ObjectMapper) = AgentEventSseMapper(objectMapper = objectMapper)

    /**
     * The constructor parameter is named sseMapper, while the bean method parameter is
     * agentEventSseMapper. The latter name only matters for Spring's fallback matching by name if
     * several mappers exist.
     */
    @Bean
    internal fun chatSseStreamer(
        chatFacade: ChatFacade,
        agentEventSseMapper: AgentEventSseMapper
    ) = ChatSseStreamer(
        chatFacade = chatFacade,
        sseMapper = agentEventSseMapper
    )

    /**
     * Created with no constructor arguments and no tool list. ExecuteToolUseCase is the bean that
     * receives this instance.
     */
    @Bean
    internal fun agentToolRegistry() = AgentToolRegistry()

    /**
     * Spring injects every ChatScope bean in the context as this list, including the three scope
     * beans declared below.
     */
    @Bean
    internal fun chatScopeRegistry(scopes: List<ChatScope>): ChatScopeRegistry = ChatScopeRegistry(scopes = scopes)

    /**
     * Each scope method declares ChatScope as its return type, which is what the list injection
     * above matches on. Each scope also receives the context's full List<AgentTool> as allTools.
     */
    @Bean
    internal fun docsChatScope(
        docsPromptBuilder: DocsPromptBuilder,
        tools: List<AgentTool>
    ): ChatScope = DocsChatScope(docsPromptBuilder = docsPromptBuilder, allTools = tools)

    /**
     * Shares ChatResourceLoader with the decision-table scope. The docs scope takes
     * DocsPromptBuilder instead.
     */
    @Bean
    internal fun functionChatScope(
        chatResourceLoader: ChatResourceLoader,
        tools: List<AgentTool>
    ): ChatScope = FunctionChatScope(chatResourceLoader = chatResourceLoader, allTools = tools)

    @Bean
    internal fun decisionTableChatScope(
        chatResourceLoader: ChatResourceLoader,
        tools: List<AgentTool>
    ): ChatScope = DecisionTableChatScope(chatResourceLoader = chatResourceLoader, allTools = tools)

    @Bean
    internal fun searchDocsTool(docsKnowledgeIndex: DocsKnowledgeIndex) = SearchDocsTool(index = docsKnowledgeIndex)

    @Bean
    internal fun readDocTool(docsKnowledgeIndex: DocsKnowledgeIndex) = ReadDocTool(index = docsKnowledgeIndex)

    @Bean
    internal fun getFunctionSourceTool(functionFacade: FunctionFacade): GetFunctionSourceTool =
        GetFunctionSourceTool(functionFacade = functionFacade)

    @Bean
    internal fun getDecisionTableInfoTool(decisionTableFacade: DecisionTableFacade): GetDecisionTableInfoTool =
        GetDecisionTableInfoTool(decisionTableFacade = decisionTableFacade)

    /**
     * Needs both the decision-table and matrix facades. GetHistoricalDecisionTableTool below takes
     * the same pair.
     */
    @Bean
    internal fun getMatrixRowsTool(
        decisionTableFacade: DecisionTableFacade,
        matrixFacade: MatrixFacade
    ): GetMatrixRowsTool = GetMatrixRowsTool(
        decisionTableFacade = decisionTableFacade,
        matrixFacade = matrixFacade
    )

    @Bean
    internal fun getDecisionTableHistoryTool(decisionTableFacade: DecisionTableFacade): GetDecisionTableHistoryTool =
        GetDecisionTableHistoryTool(decisionTableFacade = decisionTableFacade)

    @Bean
    internal fun getHistoricalDecisionTableTool(
        decisionTableFacade: DecisionTableFacade,
        matrixFacade: MatrixFacade
    ): GetHistoricalDecisionTableTool = GetHistoricalDecisionTableTool(
        decisionTableFacade = decisionTableFacade,
        matrixFacade = matrixFacade
    )

    /**
     * The bean name is chatFindUsagesTool, taken from the method name rather than the class name.
     * UsagesContextResolver is built inline from the search and flow ports, so it is not a bean
     * and belongs to this tool alone. The tool is also handed AuthorizationFacade.
     */
    @Bean
    internal fun chatFindUsagesTool(
        searchExternalPort: SearchExternalPort,
        getFlowPort: GetFlowPort,
        authorizationFacade: AuthorizationFacade
    ): FindUsagesTool = FindUsagesTool(
        usagesContextResolver = UsagesContextResolver(
            searchExternalPort = searchExternalPort,
            getFlowPort = getFlowPort
        ),
        authorizationFacade = authorizationFacade
    )

    @Bean
    internal fun getContextPathsTool(contextFacade: ContextFacade): GetContextPathsTool =
        GetContextPathsTool(contextFacade = contextFacade)

    @Bean
    internal fun getDictionaryValuesTool(getUserDefinedTypePort: GetUserDefinedTypePort): GetDictionaryValuesTool =
        GetDictionaryValuesTool(getUserDefinedTypePort = getUserDefinedTypePort)

    @Bean
    internal fun searchElementsTool(searchFacade: SearchFacade): SearchElementsTool =
        SearchElementsTool(searchFacade = searchFacade)

    @Bean
    internal fun getHistoricalFunctionTool(functionFacade: FunctionFacade): GetHistoricalFunctionTool =
        GetHistoricalFunctionTool(functionFacade = functionFacade)

    @Bean
    internal fun getFunctionHistoryTool(functionFacade: FunctionFacade): GetFunctionHistoryTool =
        GetFunctionHistoryTool(functionFacade = functionFacade)

    /**
     * The tree and element tools share DomainConfigurationFacade, while GetDomainDefinitionTool
     * below uses the separate DomainFacade.
     */
    @Bean
    internal fun getDomainTreeTool(domainConfigurationFacade: DomainConfigurationFacade): GetDomainTreeTool =
        GetDomainTreeTool(domainConfigurationFacade = domainConfigurationFacade)

    @Bean
    internal fun getDomainElementTool(domainConfigurationFacade: DomainConfigurationFacade): GetDomainElementTool =
        GetDomainElementTool(domainConfigurationFacade = domainConfigurationFacade)

    @Bean
    internal fun getDomainDefinitionTool(domainFacade: DomainFacade): GetDomainDefinitionTool =
        GetDomainDefinitionTool(domainFacade = domainFacade)

    @Bean
    internal fun getFlowInfoTool(flowFacade: FlowFacade): GetFlowInfoTool =
        GetFlowInfoTool(flowFacade = flowFacade)

    /**
     * GetElementTestsTool and RunElementTestTool both take the same TestCaseFacade singleton.
     */
    @Bean
    internal fun getElementTestsTool(testCaseFacade: TestCaseFacade): GetElementTestsTool =
        GetElementTestsTool(testCaseFacade = testCaseFacade)

    @Bean
    internal fun runElementTestTool(testCaseFacade: TestCaseFacade): RunElementTestTool =
        RunElementTestTool(testCaseFacade = testCaseFacade)
}
