// Stand-in for an LLM provider (the outside model service the AI assistant calls), on localhost. It speaks the
// protocols the assistant's adapter speaks: OpenAI-compatible chat completions (base URL <url>/v1), the messages
// protocol with `input_schema` tools (<url>/v1), Gemini (<url>/v1beta) and Vertex AI (<url>/vertex/v1, with an
// OAuth token from <url>/token for a service-account assertion). Its answers are computed from each request
// (see StandInBrain), never fixed text. Started by the command in the README, and in the tests.
package standin.llm

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.charset.StandardCharsets.UTF_8
import java.security.MessageDigest
import java.util.Base64
import java.util.HexFormat
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import tools.jackson.databind.JsonNode
import tools.jackson.databind.json.JsonMapper

/**
 * The provider on localhost:[port] (0: any free port). [requests] keeps every model request received.
 */
class LlmProviderStandIn(port: Int) : AutoCloseable {

    class Received(val path: String, val headers: Map<String, String>, val body: JsonNode)

    private val mapper = JsonMapper.builder().build()
    private val brain = StandInBrain(mapper)
    private val openAi = OpenAiWire(mapper, brain)
    private val inputSchema = InputSchemaWire(mapper, brain)
    private val gemini = GeminiWire(mapper, brain)
    private val tokens = ConcurrentHashMap.newKeySet<String>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val requests = CopyOnWriteArrayList<Received>()

    val url: String
        get() = "http://localhost:${server.address.port}"

    init {
        server.createContext("/v1/chat/completions") { answer(it, openAi) }
        server.createContext("/v1/messages") { answer(it, inputSchema) }
        server.createContext("/v1beta/models/") { answer(it, gemini) }
        // Any project, location and model in the path get the same Gemini answer, whereas Vertex
        // AI resolves the named project and model; here only the bearer token is checked.
        server.createContext("/vertex/v1/projects/") { exchange ->
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            if (token in tokens) answer(exchange, gemini)
            else send(exchange, 401, error("Missing or unknown OAuth token"))
        }
        server.createContext("/token") { token(it) }
        server.executor = java.util.concurrent.Executors.newCachedThreadPool()
        server.start()
    }

    override fun close() {
        server.stop(0)
        (server.executor as? java.util.concurrent.ExecutorService)?.shutdownNow()
    }

    private fun answer(exchange: HttpExchange, wire: Wire) {
        runCatching {
            val body = mapper.readTree(exchange.requestBody.readAllBytes().toString(UTF_8))
            val path = exchange.requestURI.path
            requests.add(Received(path, exchange.requestHeaders.mapValues { it.value.joinToString(",") }, body))
            val ask = wire.ask(body)
            if (ask.entries.isEmpty()) throw BadRequest("The request holds no message")
            val reply = brain.reply(ask)
            if (wire.streams(path, body)) stream(exchange, wire.events(reply, ask))
            else send(exchange, 200, mapper.writeValueAsString(wire.whole(reply, ask)))
        }.onFailure { failure ->
            val status = if (failure is BadRequest) 400 else 500
            runCatching { send(exchange, status, error(failure.message ?: failure.toString())) }
        }
    }

    private fun stream(exchange: HttpExchange, events: List<String>) {
        exchange.responseHeaders.add("Content-Type", "text/event-stream")
        exchange.sendResponseHeaders(200, 0)
        exchange.responseBody.use { out ->
            events.forEach { event ->
                out.write("$event\n\n".toByteArray(UTF_8))
                out.flush()
            }
        }
    }

    /**
     * The OAuth token endpoint: a JWT bearer grant whose assertion is a signed JWT for this token URI
     * gets a token computed from the assertion.
     */
    private fun token(exchange: HttpExchange) {
        val form = exchange.requestBody.readAllBytes().toString(UTF_8).split('&').associate {
            URLDecoder.decode(it.substringBefore('='), UTF_8) to URLDecoder.decode(it.substringAfter('=', ""), UTF_8)
        }
        val assertion = form["assertion"].orEmpty()
        val parts = assertion.split('.')
        val claims = parts.getOrNull(1)?.let { runCatching { mapper.readTree(Base64.getUrlDecoder().decode(it)) }.getOrNull() }
        val audience = claims?.get("aud")?.let { if (it.isArray) it.path(0).asString() else it.asString() }
        // The assertion's signature is never verified, only that it has three parts, an issuer,
        // and this token URI as its audience; Google's token endpoint also checks the signature
        // against the service account's key.
        if (form["grant_type"] != "urn:ietf:params:oauth:grant-type:jwt-bearer" || parts.size != 3 ||
            claims?.str("iss") == null || audience != "$url/token"
        ) {
            send(exchange, 400, mapper.writeValueAsString(mapOf("error" to "invalid_grant")))
            return
        }
        val token = "standin-" + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(assertion.toByteArray())).take(32)
        // Issued tokens stay valid until close whatever expires_in says, unlike Google's access
        // tokens, which expire.
        tokens.add(token)
        send(exchange, 200, mapper.writeValueAsString(mapOf("access_token" to token, "expires_in" to 3600, "token_type" to "Bearer")))
    }

    private fun error(message: String) = mapper.writeValueAsString(mapOf("error" to mapOf("message" to message)))

    private fun send(exchange: HttpExchange, status: Int, json: String) {
        val bytes = json.toByteArray(UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

/** Starts the stand-in; argument: the port (default 8089). */
fun main(args: Array<String>) {
    val standIn = LlmProviderStandIn(args.firstOrNull()?.toInt() ?: 8089)
    println("LLM provider stand-in on ${standIn.url}")
    println("  OpenAI-compatible and input_schema protocols: base URL ${standIn.url}/v1")
    println("  Gemini: base URL ${standIn.url}/v1beta")
    println("  Vertex AI: base URL ${standIn.url}/vertex/v1, token URI ${standIn.url}/token")
}
