package io.oblevik.studio.app.ai.chat.usecases

import io.oblevik.studio.app.ai.AiProperties
import io.oblevik.studio.app.ai.chat.ChatResourceLoader
import io.oblevik.studio.app.ai.chat.out.adapter.jdbc.ConversationJdbcAdapter
import io.oblevik.studio.app.ai.chat.scopes.ChatScopeRegistry
import io.oblevik.studio.app.ai.chat.scopes.DocsChatScope
import io.oblevik.studio.app.ai.chat.tools.AgentToolRegistry
import io.oblevik.studio.app.ai.chat.tools.docs.DocsKnowledgeIndex
import io.oblevik.studio.app.ai.chat.tools.docs.ReadDocTool
import io.oblevik.studio.app.ai.chat.tools.docs.SearchDocsTool
import io.oblevik.studio.app.ai.common.usecases.ElementReferenceResolver
import io.oblevik.studio.app.ai.llm.LlmModelRegistry
import io.oblevik.studio.app.ai.llm.LlmPropertiesConfiguration
import io.oblevik.studio.app.ai.llm.out.adapter.http.LlmHttpAdapter
import io.oblevik.studio.app.decisiontables.out.port.ExistDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.ExistDecisionTablePort
import io.oblevik.studio.app.flow.out.port.ExistFlowEvent
import io.oblevik.studio.app.flow.out.port.ExistFlowPort
import io.oblevik.studio.app.function.out.port.ExistFunctionEvent
import io.oblevik.studio.app.function.out.port.ExistFunctionPort
import io.oblevik.studio.domain.ai.llm.LlmProviderType
import java.util.Optional
import java.util.UUID
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Test
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseBuilder
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseType
import standin.llm.LlmProviderStandIn
import tools.jackson.databind.json.JsonMapper
import tools.jackson.module.kotlin.kotlinModule

/**
 * The agent loop of a documentation chat, through the program's own classes, against the provider
 * stand-in, with conversations stored in an in-memory database.
 */
class RunAgentLoopUseCaseTest {

    private val conversationId = UUID.randomUUID().toString()

    @Test
    fun `a turn calls the docs tools, streams the answer, suggests a follow-up and is stored`() {
        val events = turn("Use search_docs with query=matrix")

        val call = events.filterIsInstance<AgentEvent.ToolCall>().single()
        assertThat(call.toolName to call.input).isEqualTo("search_docs" to """{"query":"matrix"}""")
        val result = events.filterIsInstance<AgentEvent.ToolResult>().single()
        assertThat(result.isError).isFalse()
        assertThat(result.result).contains("knowledge/topics/decision-tables.md")
        val answer = events.filterIsInstance<AgentEvent.Content>().joinToString("") { it.text }
        assertThat(answer).startsWith("From the tools:").contains("search_docs: Found")
        assertThat(events.filterIsInstance<AgentEvent.Suggestion>().single().text)
            .isEqualTo("You asked: [user] Use search_docs with query=matrix")
        val done = events.last() as AgentEvent.Done
        assertThat(conversations.getMessages(conversationId, OWNER).map { it.role to it.content })
            .containsExactly("user" to "Use search_docs with query=matrix", "assistant" to answer)
        assertThat(conversations.getMessages(conversationId, OWNER).last().id).isEqualTo(done.messageId)
    }

    @Test
    fun `stops after ten iterations with a summary made without tools`() {
        val before = standIn.requests.size
        val events = turn("Call search_docs 12 times with query=matrix")

        assertThat(events.filterIsInstance<AgentEvent.ToolCall>()).hasSize(10)
        assertThat(events.last()).isInstanceOf(AgentEvent.Done::class.java)
        val requests = standIn.requests.drop(before).map { it.body }
        val withTools = requests.filter { it.has("tools") }
        assertThat(withTools).hasSize(10)
        // From the fifth iteration on, the model is told to stop calling tools.
        assertThat(withTools.map { it.toString().contains("STOP making tool calls") })
            .containsExactly(false, false, false, false, false, true, true, true, true, true)
        val summary = requests[10].path("messages")
        assertThat(summary.last().path("content").asString()).startsWith("Iteration limit reached.")
        assertThat(events.filterIsInstance<AgentEvent.Content>().joinToString("") { it.text })
            .startsWith("You asked: Iteration limit reached.")
    }

    @Test
    fun `retries with guidance after a malformed tool call`() {
        val before = standIn.requests.size
        val events = turn("Run search_docs(query='matrix') please")

        val call = events.filterIsInstance<AgentEvent.ToolCall>().single()
        assertThat(call.input).isEqualTo("""{"query":"matrix"}""")
        val retry = standIn.requests[before + 1].body.path("messages").last()
        assertThat(retry.path("content").asString()).startsWith("Use the native tool-call interface.")
        assertThat(events.last()).isInstanceOf(AgentEvent.Done::class.java)
    }

    @Test
    fun `another user can't continue the conversation`() {
        turn("Use search_docs with query=matrix")

        val events = mutableListOf<AgentEvent>()
        loop.execute(ChatTurnCommand(conversationId, "mallory", "Use read_doc with path=knowledge/topics/flows.md", null, null)) { events.add(it) }

        assertThat(events).containsExactly(AgentEvent.Error("Unknown conversation: $conversationId"))
        assertThat(conversations.getMessages(conversationId, "mallory")).isEmpty()
        assertThat(conversations.getMessages(conversationId, OWNER)).hasSize(2)
    }

    private fun turn(message: String): List<AgentEvent> {
        val events = mutableListOf<AgentEvent>()
        loop.execute(ChatTurnCommand(conversationId, OWNER, message, null, null)) { events.add(it) }
        return events
    }

    companion object {
        private const val OWNER = "admin"
        private val standIn = LlmProviderStandIn(0)
        private val mapper = JsonMapper.builder().addModule(kotlinModule()).build()

        private val database = EmbeddedDatabaseBuilder().setType(EmbeddedDatabaseType.H2).generateUniqueName(true)
            .addScript("classpath:schema.sql").build()
        private val conversations = ManageConversationsUseCase(ConversationJdbcAdapter(JdbcClient.create(database)))

        private val loop: RunAgentLoopUseCase = run {
            val registry = LlmModelRegistry(
                LlmPropertiesConfiguration(
                    LlmPropertiesConfiguration.ProviderProperties("STANDIN", "stand-in", LlmProviderType.OPENAI, "${standIn.url}/v1"),
                    LlmPropertiesConfiguration.ModelProperties("stand-in", "standin-model"),
                )
            )
            val adapter = LlmHttpAdapter(mapper)
            val loader = ChatResourceLoader()
            val index = DocsKnowledgeIndex()
            val scopes = ChatScopeRegistry(listOf(DocsChatScope(DocsPromptBuilder(loader), listOf(SearchDocsTool(index), ReadDocTool(index)))))
            val messageFactory = AgentMessageFactory(conversations)
            val diagnostics = ConversationDiagnosticLogger(conversations)
            val nothingExists = ElementReferenceResolver(
                object : ExistFunctionPort { override fun handle(event: ExistFunctionEvent) = Optional.empty<String>() },
                object : ExistDecisionTablePort { override fun handle(event: ExistDecisionTableEvent) = Optional.empty<String>() },
                object : ExistFlowPort { override fun handle(event: ExistFlowEvent) = Optional.empty<String>() },
            )
            RunAgentLoopUseCase(
                prepareChatTurnUseCase = PrepareChatTurnUseCase(registry, conversations, scopes, messageFactory),
                completeTurnUseCase = CompleteTurnUseCase(
                    conversations, SuggestFollowupsUseCase(registry, adapter, loader, conversations, AiProperties()),
                ),
                diagnosticLogger = diagnostics,
                messageFactory = messageFactory,
                llmStreamer = AgentLlmStreamer(adapter, nothingExists),
                toolExecutor = AgentToolExecutor(ExecuteToolUseCase(AgentToolRegistry(), mapper), diagnostics, messageFactory, mapper),
            )
        }

        @JvmStatic
        @AfterAll
        fun stop() {
            standIn.close()
            database.shutdown()
        }
    }
}
