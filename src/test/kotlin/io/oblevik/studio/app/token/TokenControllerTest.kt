/*
 * Checks that an administrator can issue a signed integration token for a user. The token's claims
 * are checked with the configured key, and the token must authenticate requests until it is
 * deleted. Every call here is made with the admin's bearer token. The issued token itself is only
 * read back from the token list.
 */
package io.oblevik.studio.app.token

import com.auth0.jwt.JWT
import com.auth0.jwt.algorithms.Algorithm
import com.jayway.jsonpath.JsonPath
import io.oblevik.studio.app.StudioTest
import java.time.LocalDateTime
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Value
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post

class TokenControllerTest : StudioTest() {

    /**
     * The same key the program signs with, so that HMAC256 verification below proves the
     * signature.
     */
    @Value("\${oblevik.security.jwt.secret-key}")
    private lateinit var secretKey: String

    @Test
    fun `creates a runtime token that signs in on the integration paths until it is deleted`() {
        val admin = adminToken()
        // Dropping the nanoseconds makes the string sent here a prefix of the expirationDate that
        // the list returns.
        val expiration = LocalDateTime.now().plusDays(1).withNano(0)
        mockMvc.post("/tokens") {
            header("Authorization", "Bearer $admin")
            json("""{"type":"STUDIO_INTEGRATION_TOKEN","expirationDate":"$expiration","user":"$ADMIN"}""")
        }.andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }

        val list = mockMvc.get("/tokens") { header("Authorization", "Bearer $admin") }
            .andExpect { status { isOk() } }.andReturn().response.contentAsString
        // $[-1] reads the last listed token, which the check takes to be the one just created.
        assertThat(JsonPath.read<String>(list, "$[-1].user")).isEqualTo(ADMIN)
        assertThat(JsonPath.read<String>(list, "$[-1].type")).isEqualTo("STUDIO_INTEGRATION_TOKEN")
        assertThat(JsonPath.read<String>(list, "$[-1].expirationDate")).startsWith(expiration.toString())
        val token = JsonPath.read<String>(list, "$[-1].token")
        val jwt = JWT.require(Algorithm.HMAC256(secretKey)).build().verify(token)
        assertThat(jwt.getClaim("userLogin").asString()).isEqualTo(ADMIN)
        // The authorities claim is a single comma-separated string.
        assertThat(jwt.getClaim("authorities").asString().split(",")).contains("SYSTEM_CONFIG_ACCESS")

        // Any status other than 401 shows that the token signed in, even if the snapshot does not
        // exist.
        val signedIn = mockMvc.get("/snapshots/anything") { header("Authorization", "Bearer $token") }.andReturn().response
        assertThat(signedIn.status).isNotEqualTo(401)

        mockMvc.post("/tokens/delete") {
            header("Authorization", "Bearer $admin")
            json("""{"tokens":["$token"]}""")
        }.andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        mockMvc.get("/tokens") { header("Authorization", "Bearer $admin") }.andExpect {
            jsonPath("$[?(@.token == '$token')]") { isEmpty() }
        }
        // Once deleted, the same token is refused with 401.
        mockMvc.get("/snapshots/anything") { header("Authorization", "Bearer $token") }.andExpect { status { isUnauthorized() } }
    }

    @Test
    fun `refuses a token expiring in the past or for an unknown user`() {
        val admin = adminToken()
        mockMvc.post("/tokens") {
            header("Authorization", "Bearer $admin")
            // An expiration date in the past is refused with 400, and an unknown user is refused
            // with 404.
            json("""{"type":"STUDIO_INTEGRATION_TOKEN","expirationDate":"2020-01-01T00:00:00","user":"$ADMIN"}""")
        }.andExpect { status { isBadRequest() } }
        mockMvc.post("/tokens") {
            header("Authorization", "Bearer $admin")
            json("""{"type":"STUDIO_INTEGRATION_TOKEN","expirationDate":"${LocalDateTime.now().plusDays(1)}","user":"nobody"}""")
        }.andExpect { status { isNotFound() }; jsonPath("$.errors[0].messageCode") { value("USER_NOT_FOUND") } }
    }
}
