/*
 * Base for integration tests. It starts the application with the secured test profile and MockMvc,
 * makes the servlet path equal the request URI, and offers sign-in and JSON helpers. adminToken
 * goes through the first-login flow when it is needed, and login returns null instead of failing.
 */
package io.oblevik.studio.app

import com.jayway.jsonpath.JsonPath
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.boot.test.context.TestConfiguration
import org.springframework.boot.webmvc.test.autoconfigure.AutoConfigureMockMvc
import org.springframework.boot.webmvc.test.autoconfigure.MockMvcBuilderCustomizer
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Import
import org.springframework.http.MediaType
import org.springframework.test.context.ActiveProfiles
import org.springframework.test.web.servlet.MockMvc
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders

/**
 * The whole application, secured as in use, on an in-memory database holding a licence row.
 */
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("test-secured")
@Import(StudioTest.ServletPath::class)
abstract class StudioTest {
    @Autowired
    protected lateinit var mockMvc: MockMvc

    /**
     * Signs in as admin and returns the access token; the first sign-in changes admin's initial
     * password, as the program asks.
     */
    protected fun adminToken(): String {
        // Once the password has been changed, this first attempt returns the token and the rest is
        // skipped.
        login(ADMIN, ADMIN_PASSWORD)?.let { return it }
        // Signing in with the initial password answers with a token under $.token, which
        // set-password then takes.
        val change = mockMvc.post("/login") { json("""{"username":"$ADMIN","password":"admin"}""") }
            .andReturn().response.contentAsString
        val resetToken = JsonPath.read<String>(change, "$.token")
        mockMvc.post("/set-password") { json("""{"token":"$resetToken","newPassword":"$ADMIN_PASSWORD"}""") }
        // Throws NullPointerException if signing in with the new password still fails.
        return login(ADMIN, ADMIN_PASSWORD)!!
    }

    protected fun login(username: String, password: String): String? {
        val response = mockMvc.post("/login") { json("""{"username":"$username","password":"$password"}""") }
            .andReturn().response
        // Any status other than 200 gives null, so callers can test rejected logins.
        return if (response.status == 200) JsonPath.read<String>(response.contentAsString, "$.accessToken") else null
    }

    /**
     * Sets the JSON content type together with the body.
     */
    protected fun org.springframework.test.web.servlet.MockHttpServletRequestDsl.json(body: String) {
        contentType = MediaType.APPLICATION_JSON
        content = body
    }

    /**
     * The security filters match paths on the servlet path, which a servlet container sets from
     * the URI and MockMvc leaves empty.
     */
    @TestConfiguration
    class ServletPath {
        /**
         * This is applied as the default of every request, so a request to /login gets the servlet
         * path /login.
         */
        @Bean
        fun servletPathOfUri() = MockMvcBuilderCustomizer { builder ->
            builder.defaultRequest(MockMvcRequestBuilders.get("/").with { it.apply { servletPath = requestURI } })
        }
    }

    protected companion object {
        const val ADMIN = "admin"
        const val ADMIN_PASSWORD = "Adm1n!Secret#"
    }
}
