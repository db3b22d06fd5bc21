package io.oblevik.studio.app.ai.chat.`in`.adapter.mvc

import io.oblevik.studio.app.ai.AiSupport
import java.nio.charset.StandardCharsets.UTF_8
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.test.web.servlet.post
import tools.jackson.databind.JsonNode
import tools.jackson.databind.json.JsonMapper

/**
 * Chat turns through `POST /chat/stream`, answered as server-sent events, against the provider
 * stand-in.
 */
class ChatControllerTest : AiSupport() {

    @Test
    fun `a turn over a decision table streams a tool call reading it, its result and the answer`() {
        createTable("CHAT_RATES")

        val events = turn("""{"message":"Use get_decision_table_info","subject":{"type":"DECISION_TABLE","code":"CHAT_RATES"}}""")

        assertThat(events.map { it.path("seq").asLong() }).isEqualTo((1L..events.size).toList())
        val call = events.first().path("tool_call")
        assertThat(call.path("name").asString()).isEqualTo("get_decision_table_info")
        val result = events[1].path("tool_result")
        assertThat(result.path("id").asString()).isEqualTo(call.path("id").asString())
        assertThat(result.path("error").asBoolean()).isFalse()
        assertThat(result.path("result").path("message").asString())
            .contains("Decision table: CHAT_RATES", "- age [integer] source=ctx.age matcher=between/ii", "- rate [number]")
        val answer = events.filter { it.has("content") }.joinToString("") { it.path("content").asString() }
        assertThat(answer).startsWith("From the tools:").contains("get_decision_table_info: Decision table: CHAT_RATES")
        val done = events.last()
        assertThat(done.path("done").asBoolean()).isTrue()
        assertThat(done.path("messageId").asString()).isNotBlank()

        // The next turn of the conversation reads the table's rows.
        val conversationId = done.path("conversationId").asString()
        val next = turn("""{"conversationId":"$conversationId","message":"Use get_matrix_rows","subject":{"type":"DECISION_TABLE","code":"CHAT_RATES"}}""")
        assertThat(next.first { it.has("tool_result") }.path("tool_result").path("result").path("message").asString())
            .contains("- 18 - 65 | 1.5")
        assertThat(next.last().path("conversationId").asString()).isEqualTo(conversationId)
    }

    @Test
    fun `a turn ends with a follow-up suggestion made from the conversation, unless it is too long`() {
        val before = standIn.requests.size
        val events = turn("""{"message":"Use search_docs with query=matrix"}""")

        assertThat(events.takeLast(2).map { it.has("suggestion") to it.has("done") }).containsExactly(true to false, false to true)
        assertThat(events.first { it.has("suggestion") }.path("suggestion").asString())
            .isEqualTo("You asked: [user] Use search_docs with query=matrix")
        val ask = standIn.requests.drop(before).last().body.path("messages")
        assertThat(ask.first().path("content").asString()).contains("propose EXACTLY ONE short follow-up prompt")
        assertThat(ask.last().path("content").asString())
            .startsWith("[user] Use search_docs with query=matrix\n[assistant] From the tools:")

        // A suggestion longer than a chip (160 characters) is left out; the turn still ends.
        val long = turn("""{"message":"Use search_docs with query=matrix ${"and tell me more ".repeat(10)}"}""")
        assertThat(long.filter { it.has("suggestion") }).isEmpty()
        assertThat(long.last().path("done").asBoolean()).isTrue()
    }

    @Test
    fun `an unknown subject type answers 400`() {
        mockMvc.post("/chat/stream") {
            auth()
            json("""{"message":"Use get_flow_info","subject":{"type":"FLOW","code":"F1"}}""")
        }.andExpect {
            status { isBadRequest() }
            jsonPath("$.message") { value("Unknown chat subject type: FLOW. Supported: DOCS, FUNCTION, DECISION_TABLE") }
        }
    }

    /** Sends a chat request and returns the events of its stream once it has ended. */
    private fun turn(body: String): List<JsonNode> {
        val result = mockMvc.post("/chat/stream") { auth(); json(body) }
            .andExpect { request { asyncStarted() } }.andReturn()
        result.getAsyncResult(STREAM_TIMEOUT_MS)
        assertThat(result.response.contentType).startsWith("text/event-stream")
        return result.response.getContentAsString(UTF_8).lines().filter { it.startsWith("data:") }
            .map { mapper.readTree(it.removePrefix("data:")) }
    }

    private companion object {
        const val STREAM_TIMEOUT_MS = 30_000L
        val mapper: JsonMapper = JsonMapper.builder().build()
    }
}
