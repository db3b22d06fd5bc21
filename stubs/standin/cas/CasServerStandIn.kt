// Stand-in for a CAS server, the outside sign-in service of the `cas` sign-in variant: its login page issues a
// service ticket to a known user, and its CAS 2.0 serviceValidate endpoint validates the ticket once. Started on
// localhost by the command in the README, and in the tests.
package standin.cas

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets.UTF_8
import java.security.SecureRandom
import java.time.Duration
import java.time.Instant
import java.util.HexFormat
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * A CAS server on localhost:[port] (0: any free port) under the path /cas, knowing [users] (login to
 * password). Login URL `<url>/login`, server URL `<url>`, logout URL `<url>/logout`.
 */
class CasServerStandIn(port: Int, private val users: Map<String, String>) : AutoCloseable {

    private class Ticket(val login: String, val service: String, val expires: Instant)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val tickets = ConcurrentHashMap<String, Ticket>()
    private val ticketCount = AtomicLong()
    private val random = SecureRandom()

    val url: String
        get() = "http://localhost:${server.address.port}/cas"

    init {
        server.createContext("/cas/login") { exchange -> answer(exchange) { login(it) } }
        server.createContext("/cas/serviceValidate") { exchange -> answer(exchange) { serviceValidate(it) } }
        // Logout here only shows a page and reads no service parameter; a CAS server also ends its
        // single sign-on session at this point, but no session exists in this code.
        server.createContext("/cas/logout") { exchange ->
            answer(exchange) { send(it, 200, "text/html", page("Signed out", "<p>You are signed out.</p>")) }
        }
        server.start()
    }

    override fun close() = server.stop(0)

    /**
     * GET shows the sign-in form for the service; POST (username, password, service) sends a known
     * user back to the service with a new ticket, and shows the form again with 401 otherwise.
     */
    private fun login(exchange: HttpExchange) {
        val query = params(exchange.requestURI.rawQuery)
        val form = if (exchange.requestMethod == "POST") params(exchange.requestBody.readAllBytes().toString(UTF_8)) else emptyMap()
        val service = form["service"] ?: query["service"]
        // A login without a service gets 400 here, while a CAS server signs the user in anyway and
        // shows a signed-in page. No single sign-on session or cookie is kept either, so every
        // service login asks for the password again. The renew and gateway parameters are not
        // read.
        if (service.isNullOrBlank()) {
            send(exchange, 400, "text/html", page("Sign in", "<p>No service to sign in to.</p>"))
            return
        }
        if (exchange.requestMethod != "POST") {
            send(exchange, 200, "text/html", loginForm(service, null))
            return
        }
        val login = form["username"].orEmpty()
        if (users[login] == null || users[login] != form["password"]) {
            send(exchange, 401, "text/html", loginForm(service, "Wrong user name or password."))
            return
        }
        val ticket = "ST-${ticketCount.incrementAndGet()}-${HexFormat.of().formatHex(ByteArray(16).also(random::nextBytes))}"
        tickets[ticket] = Ticket(login, service, Instant.now().plus(TICKET_LIFETIME))
        val separator = if (service.contains('?')) '&' else '?'
        exchange.responseHeaders.add("Location", "$service${separator}ticket=${encode(ticket)}")
        send(exchange, 302, "text/plain", "")
    }

    /**
     * A ticket is valid once, for the service it was issued to, within its lifetime.
     */
    private fun serviceValidate(exchange: HttpExchange) {
        val query = params(exchange.requestURI.rawQuery)
        val ticketId = query["ticket"]
        val service = query["service"]
        // pgtUrl and renew are not read, so no proxy-granting ticket is ever issued. Under CAS
        // 2.0, a server calls back pgtUrl on success.
        val body = if (ticketId.isNullOrBlank() || service.isNullOrBlank()) {
            failure("INVALID_REQUEST", "ticket and service are required")
        } else {
            val ticket = tickets.remove(ticketId)
            when {
                ticket == null || ticket.expires.isBefore(Instant.now()) -> failure("INVALID_TICKET", "Ticket $ticketId not recognized")
                ticket.service != service -> failure("INVALID_SERVICE", "Ticket $ticketId was not issued for $service")
                else -> """<cas:serviceResponse xmlns:cas="http://www.yale.edu/tp/cas">
                          |    <cas:authenticationSuccess>
                          |        <cas:user>${escape(ticket.login)}</cas:user>
                          |    </cas:authenticationSuccess>
                          |</cas:serviceResponse>""".trimMargin()
            }
        }
        send(exchange, 200, "application/xml", body)
    }

    private fun failure(code: String, message: String) =
        """<cas:serviceResponse xmlns:cas="http://www.yale.edu/tp/cas">
          |    <cas:authenticationFailure code="$code">${escape(message)}</cas:authenticationFailure>
          |</cas:serviceResponse>""".trimMargin()

    private fun loginForm(service: String, error: String?) = page(
        "Sign in",
        """${error?.let { "<p>${escape(it)}</p>" }.orEmpty()}
          |<form method="post" action="/cas/login">
          |    <input type="hidden" name="service" value="${escape(service)}"/>
          |    <label>User name <input name="username"/></label>
          |    <label>Password <input name="password" type="password"/></label>
          |    <button type="submit">Sign in</button>
          |</form>""".trimMargin()
    )

    private fun page(title: String, body: String) =
        "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"/><title>$title</title></head><body>\n$body\n</body></html>"

    private fun answer(exchange: HttpExchange, handler: (HttpExchange) -> Unit) {
        exchange.use {
            try {
                handler(it)
            } catch (e: Exception) {
                send(it, 500, "text/plain", e.toString())
            }
        }
    }

    private fun send(exchange: HttpExchange, status: Int, contentType: String, body: String) {
        val bytes = body.toByteArray(UTF_8)
        exchange.responseHeaders.add("Content-Type", "$contentType; charset=utf-8")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun params(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val name = it.substringBefore('=')
            URLDecoder.decode(name, UTF_8) to URLDecoder.decode(it.substringAfter('=', ""), UTF_8)
        }

    private fun encode(value: String) = URLEncoder.encode(value, UTF_8)

    private fun escape(value: String) =
        value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    companion object {
        private val TICKET_LIFETIME = Duration.ofMinutes(1)
    }
}

/**
 * Arguments: the port, then the users as login:password.
 */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toInt() ?: 8443
    val users = args.drop(1).associate { it.substringBefore(':') to it.substringAfter(':') }
    require(users.isNotEmpty()) { "usage: CasServerStandInKt PORT LOGIN:PASSWORD..." }
    val server = CasServerStandIn(port, users)
    println("CAS server stand-in at ${server.url} (users: ${users.keys.joinToString()})")
}
