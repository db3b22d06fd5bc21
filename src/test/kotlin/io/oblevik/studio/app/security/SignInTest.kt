/*
 * Drives sign-in, token refresh and log-out over HTTP: /login answers with an access token in the
 * body and a refresh token in an HttpOnly cookie scoped to /token, /token/refresh trades that
 * cookie for new tokens, and /logout makes both the access token and the refresh cookie stop
 * working.
 */
package io.oblevik.studio.app.security

import io.oblevik.studio.app.StudioTest
import io.oblevik.studio.app.user.NewUser.signInNewUser
import jakarta.servlet.http.Cookie
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post

class SignInTest : StudioTest() {

    @Test
    fun `signs in with user name and password, refusing a wrong password`() {
        adminToken()
        mockMvc.post("/login") { json("""{"username":"$ADMIN","password":"wrong-Passw0rd!"}""") }
            .andExpect { status { isUnauthorized() } }

        mockMvc.post("/login") { json("""{"username":"$ADMIN","password":"$ADMIN_PASSWORD"}""") }.andExpect {
            status { isOk() }
            jsonPath("$.accessToken") { isNotEmpty() }
            cookie {
                exists("refreshToken")
                httpOnly("refreshToken", true)
                path("refreshToken", "/token")
            }
        }
    }

    @Test
    fun `refreshes the tokens with the cookie, and after log out refuses the token`() {
        adminToken()
        val login = mockMvc.post("/login") { json("""{"username":"$ADMIN","password":"$ADMIN_PASSWORD"}""") }
            .andReturn().response
        // The cookie from the login answer is sent back as it is, and the !! fails the test if
        // login set no such cookie.
        val refreshed = mockMvc.post("/token/refresh") { cookie(login.getCookie("refreshToken")!!) }
            .andExpect {
                status { isOk() }
                jsonPath("$.accessToken") { isNotEmpty() }
                cookie { exists("refreshToken") }
            }.andReturn().response
        // The refreshed access token, not the one from login, is the token checked both before and
        // after log-out.
        val accessToken = com.jayway.jsonpath.JsonPath.read<String>(refreshed.contentAsString, "$.accessToken")
        mockMvc.get("/licenses") { header("Authorization", "Bearer $accessToken") }.andExpect { status { isOk() } }

        Thread.sleep(1000) // token times are whole seconds: the barrier must lie after the token's issue
        mockMvc.post("/logout") { header("Authorization", "Bearer $accessToken") }.andExpect { status { isOk() } }

        mockMvc.get("/licenses") { header("Authorization", "Bearer $accessToken") }.andExpect {
            status { isUnauthorized() }
            jsonPath("$.errors[0].messageCode") { value("INVALID_ACCESS_TOKEN") }
        }
        // Only the value of the refreshed cookie is sent, in a new Cookie without its path or
        // HttpOnly flag, and a 401 shows that log-out also ended the refresh token.
        val afterLogout = mockMvc.post("/token/refresh") { cookie(Cookie("refreshToken", refreshed.getCookie("refreshToken")!!.value)) }
            .andReturn().response
        assertThat(afterLogout.status).isEqualTo(401)
    }

    @Test
    fun `accepts a token issued in the second of the barrier that setting the password raised`() {
        // The token comes from signing in right after the user's password was set, so the two can
        // fall in the same whole second, and /access-info must still accept it.
        val newcomer = mockMvc.signInNewUser(adminToken(), "newcomer")
        mockMvc.post("/access-info") { header("Authorization", "Bearer $newcomer"); json("{}") }.andExpect { status { isOk() } }
    }
}
