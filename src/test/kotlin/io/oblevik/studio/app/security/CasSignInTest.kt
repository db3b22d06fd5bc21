/*
 * Runs the cas authentication type against a CasServerStandIn started for the class with two
 * accounts, of which the studio knows only ADMIN. The test plays the browser. It follows the
 * studio's redirect to the CAS login, posts credentials there with the JDK HttpClient and takes
 * the ticket from the Location header. It then hands that ticket to /login/cas, which sets the
 * refresh cookie, and trades the cookie at /token/refresh for an access token. The companion's
 * DynamicPropertySource points the CAS settings at the server before the context starts, and
 * AfterAll closes it.
 */
package io.oblevik.studio.app.security

import com.jayway.jsonpath.JsonPath
import io.oblevik.studio.app.StudioTest
import java.net.URI
import java.net.URLEncoder
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.charset.StandardCharsets.UTF_8
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Test
import org.springframework.test.context.DynamicPropertyRegistry
import org.springframework.test.context.DynamicPropertySource
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post
import standin.cas.CasServerStandIn

/**
 * Signing in through CAS, against the CAS server stand-in; the browser's part is played here.
 */
class CasSignInTest : StudioTest() {

    @Test
    fun `signs in through the CAS server, gets the tokens, and logs out`() {
        // An unauthenticated GET /login redirects to CAS, with SERVICE URL-encoded as the service
        // parameter.
        mockMvc.get("/login").andExpect {
            status { isFound() }
            redirectedUrl("${cas.url}/login?service=${URLEncoder.encode(SERVICE, UTF_8)}")
        }
        val ticketUrl = URI(signInAtCas(ADMIN, CAS_PASSWORD))
        // CAS sends the browser back to the service path, with the ticket in the query.
        assertThat(ticketUrl.path).isEqualTo("/login/cas")

        // Only the raw query holding the ticket is passed on. The studio redirects to the token
        // page under TOKEN_DESTINATION and sets the refresh cookie.
        val signedIn = mockMvc.get("/login/cas?${ticketUrl.rawQuery}").andExpect {
            status { isFound() }
            redirectedUrl("$TOKEN_DESTINATION/login/token")
            cookie { exists("refreshToken") }
        }.andReturn().response
        // The redirect carries no access token; it comes from exchanging the refresh cookie.
        val refreshed = mockMvc.post("/token/refresh") { cookie(signedIn.getCookie("refreshToken")!!) }
            .andExpect { status { isOk() } }.andReturn().response
        val accessToken = JsonPath.read<String>(refreshed.contentAsString, "$.accessToken")
        mockMvc.get("/licenses") { header("Authorization", "Bearer $accessToken") }.andExpect { status { isOk() } }

        // GET /logout/cas redirects to the CAS logout page; the studio logout is the POST below.
        mockMvc.get("/logout/cas").andExpect { redirectedUrl("${cas.url}/logout") }
        Thread.sleep(1000) // token times are whole seconds: the barrier must lie after the token's issue
        mockMvc.post("/logout") { header("Authorization", "Bearer $accessToken") }.andExpect { status { isOk() } }
        mockMvc.get("/licenses") { header("Authorization", "Bearer $accessToken") }.andExpect { status { isUnauthorized() } }
        // After logout the refresh cookie from the refresh response is refused too.
        mockMvc.post("/token/refresh") { cookie(refreshed.getCookie("refreshToken")!!) }
            .andExpect { status { isUnauthorized() } }
    }

    @Test
    fun `refuses a used ticket and a CAS user the studio doesn't know`() {
        val ticketUrl = URI(signInAtCas(ADMIN, CAS_PASSWORD))
        // The first use of the ticket succeeds, and a second use of the same ticket gets 401 with
        // no cookie.
        mockMvc.get("/login/cas?${ticketUrl.rawQuery}").andExpect { status { isFound() } }
        mockMvc.get("/login/cas?${ticketUrl.rawQuery}").andExpect {
            status { isUnauthorized() }
            cookie { doesNotExist("refreshToken") }
        }

        // The second account signs in at CAS, but the studio has no such user, so its ticket is
        // refused.
        val strangerTicketUrl = URI(signInAtCas("carol", "carol-Secret1"))
        mockMvc.get("/login/cas?${strangerTicketUrl.rawQuery}").andExpect {
            status { isUnauthorized() }
            cookie { doesNotExist("refreshToken") }
        }
    }

    /**
     * Signs in at the CAS server's login page for the studio's service and returns where it sends
     * the browser: the service, with a ticket.
     */
    private fun signInAtCas(username: String, password: String): String {
        // Each field value is URL-encoded and the pairs are joined with &, giving an
        // x-www-form-urlencoded body.
        val form = mapOf("service" to SERVICE, "username" to username, "password" to password)
            .entries.joinToString("&") { (name, value) -> "$name=${URLEncoder.encode(value, UTF_8)}" }
        // A new client is made per call and the body is discarded, since only the status and the
        // Location header are used.
        val response = HttpClient.newHttpClient().send(
            HttpRequest.newBuilder(URI("${cas.url}/login"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form))
                .build(),
            HttpResponse.BodyHandlers.discarding()
        )
        assertThat(response.statusCode()).isEqualTo(302)
        // orElseThrow fails the test with NoSuchElementException if there is no Location header.
        return response.headers().firstValue("Location").orElseThrow()
    }

    companion object {
        private const val BASE_URL = "http://localhost"
        /**
         * SERVICE is built from BASE_URL, which is also passed as base-url below, so the studio's
         * service URL matches the one the test posts to CAS.
         */
        private const val SERVICE = "$BASE_URL/login/cas"
        private const val TOKEN_DESTINATION = "http://localhost:4200"
        private const val CAS_PASSWORD = "cas-Secret1"

        /**
         * Port 0 lets any free port be used; url is read after the server has started.
         */
        private val cas = CasServerStandIn(0, mapOf(ADMIN to CAS_PASSWORD, "carol" to "carol-Secret1"))

        @JvmStatic
        @DynamicPropertySource
        fun casSettings(registry: DynamicPropertyRegistry) {
            val prefix = "oblevik.studio.security.token.generation.authentication"
            // The type setting selects the cas variant, and the other settings take the running
            // server's url or the constants above.
            registry.add("$prefix.type") { "cas" }
            registry.add("$prefix.cas.server-url") { cas.url }
            registry.add("$prefix.cas.login-url") { "${cas.url}/login" }
            registry.add("$prefix.cas.logout-url") { "${cas.url}/logout" }
            registry.add("$prefix.cas.base-url") { BASE_URL }
            registry.add("$prefix.cas.token-destination-url") { TOKEN_DESTINATION }
        }

        /**
         * Closes the CAS server once every test in the class has run.
         */
        @JvmStatic
        @AfterAll
        fun stopCas() = cas.close()
    }
}
