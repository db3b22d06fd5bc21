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

/**
 * Signing in through Active Directory, against the in-memory directory stand-in.
 */
class ActiveDirectorySignInTest : StudioTest() {

    @Test
    fun `signs in a directory user, who gets the roles of its groups, and logs out`() {
        val login = mockMvc.post("/login") { json("""{"username":"alice","password":"alice-Secret1"}""") }
            .andExpect {
                status { isOk() }
                jsonPath("$.accessToken") { isNotEmpty() }
                cookie { exists("refreshToken") }
            }.andReturn().response
        val accessToken = JsonPath.read<String>(login.contentAsString, "$.accessToken")
        mockMvc.get("/licenses") { header("Authorization", "Bearer $accessToken") }.andExpect { status { isOk() } }

        Thread.sleep(1000) // token times are whole seconds: the barrier must lie after the token's issue
        mockMvc.post("/logout") { header("Authorization", "Bearer $accessToken") }.andExpect { status { isOk() } }
        mockMvc.get("/licenses") { header("Authorization", "Bearer $accessToken") }.andExpect {
            status { isUnauthorized() }
            jsonPath("$.errors[0].messageCode") { value("INVALID_ACCESS_TOKEN") }
        }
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
        private val directory = ActiveDirectoryStandIn().apply {
            addUser("alice", "alice-Secret1", "Alice", "Doe", listOf("ADMIN", "Staff"))
        }

        @JvmStatic
        @DynamicPropertySource
        fun directorySettings(registry: DynamicPropertyRegistry) {
            val prefix = "oblevik.studio.security.token.generation.authentication"
            registry.add("$prefix.type") { "active-directory" }
            registry.add("$prefix.active-directory.domain") { directory.domain }
            registry.add("$prefix.active-directory.url") { directory.url }
            registry.add("$prefix.active-directory.root-dn") { directory.rootDn }
        }

        @JvmStatic
        @AfterAll
        fun stopDirectory() = directory.close()
    }
}
