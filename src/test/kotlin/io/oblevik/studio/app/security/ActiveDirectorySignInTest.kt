/*
 * Runs the studio's sign-in with the active-directory authentication type. The directory is
 * started once for the class and holds two users: one in the ADMIN and Staff groups, and one in no
 * group. The companion's DynamicPropertySource points the sign-in settings at that directory
 * before the context starts, and AfterAll shuts it down. Tests post credentials to /login and read
 * the access token from the body. They then use the token on protected endpoints to check
 * group-derived roles, rights read from stored roles, logout and refused sign-ins.
 */
package io.oblevik.studio.app.security

import com.jayway.jsonpath.JsonPath
import io.oblevik.studio.app.StudioTest
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.CsvSource
import org.springframework.test.context.DynamicPropertyRegistry
import org.springframework.test.context.DynamicPropertySource
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put

/**
 * Signing in through Active Directory, against the in-memory directory stand-in.
 */
class ActiveDirectorySignInTest : StudioTest() {

    @Test
    fun `signs in a directory user, who gets the roles of its groups, and logs out`() {
        // This user's ADMIN group matches a studio role, which is why /licenses answers 200.
        val login = mockMvc.post("/login") { json("""{"username":"alice","password":"alice-Secret1"}""") }
            .andExpect {
                status { isOk() }
                jsonPath("$.accessToken") { isNotEmpty() }
                cookie { exists("refreshToken") }
            }.andReturn().response
        val accessToken = JsonPath.read<String>(login.contentAsString, "$.accessToken")
        mockMvc.get("/licenses") { header("Authorization", "Bearer $accessToken") }.andExpect { status { isOk() } }

        Thread.sleep(1000) // token times are whole seconds: the barrier must lie after the token's issue
        // After logout the same token is refused with INVALID_ACCESS_TOKEN.
        mockMvc.post("/logout") { header("Authorization", "Bearer $accessToken") }.andExpect { status { isOk() } }
        mockMvc.get("/licenses") { header("Authorization", "Bearer $accessToken") }.andExpect {
            status { isUnauthorized() }
            jsonPath("$.errors[0].messageCode") { value("INVALID_ACCESS_TOKEN") }
        }
    }

    @Test
    fun `a directory user's sign-in carries the rights its stored roles hold then`() {
        // Passwords follow the login-Secret1 pattern set in the companion; each call signs in
        // afresh and returns the new access token.
        fun signIn(login: String) = JsonPath.read<String>(
            mockMvc.post("/login") { json("""{"username":"$login","password":"$login-Secret1"}""") }
                .andExpect { status { isOk() } }.andReturn().response.contentAsString,
            "$.accessToken",
        )
        // The user with no groups has no roles, so listing users is refused with 403.
        mockMvc.get("/users") { header("Authorization", "Bearer ${signIn("bob")}") }.andExpect { status { isForbidden() } }
        // The ADMIN user stores ADMIN on the other user; only a fresh sign-in then carries that
        // right.
        mockMvc.put("/users/bob") {
            header("Authorization", "Bearer ${signIn("alice")}")
            json("""{"userLogin":"bob","firstName":"Bob","lastName":"Roe","email":"bob@example.com","roles":["ADMIN"]}""")
        }.andExpect { status { isOk() } }
        mockMvc.get("/users") { header("Authorization", "Bearer ${signIn("bob")}") }.andExpect { status { isOk() } }
    }

    @ParameterizedTest
    @CsvSource("alice, wrong-Passw0rd!", "mallory, mallory-Secret1")
    fun `refuses a wrong password and a user the directory doesn't know`(username: String, password: String) {
        mockMvc.post("/login") { json("""{"username":"$username","password":"$password"}""") }
            .andExpect {
                status { isUnauthorized() }
                cookie { doesNotExist("refreshToken") }
            }
    }

    companion object {
        /**
         * Built and started while the companion initialises, before directorySettings reads its
         * url, which carries the port picked at start.
         */
        private val directory = ActiveDirectoryStandIn().apply {
            addUser("alice", "alice-Secret1", "Alice", "Doe", listOf("ADMIN", "Staff"))
            addUser("bob", "bob-Secret1", "Bob", "Roe")
        }

        @JvmStatic
        @DynamicPropertySource
        fun directorySettings(registry: DynamicPropertyRegistry) {
            // Each setting under this prefix is taken from the running directory; type selects the
            // active-directory variant.
            val prefix = "oblevik.studio.security.token.generation.authentication"
            registry.add("$prefix.type") { "active-directory" }
            registry.add("$prefix.active-directory.domain") { directory.domain }
            registry.add("$prefix.active-directory.url") { directory.url }
            registry.add("$prefix.active-directory.root-dn") { directory.rootDn }
            // a user new to the studio signs in under a password age limit too
            registry.add("oblevik.studio.security.password.policy.max-age") { "90" }
        }

        /**
         * Shuts the directory down once every test in the class has run.
         */
        @JvmStatic
        @AfterAll
        fun stopDirectory() = directory.close()
    }
}
