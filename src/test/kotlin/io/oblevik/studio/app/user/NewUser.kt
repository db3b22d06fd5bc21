/*
 * Creates a user through the API with an administrator-typed password, then goes through the
 * forced password change and signs in with the new password. Callers get back an access token for
 * a user whose password state is the one a real new user ends up in.
 */
package io.oblevik.studio.app.user

import com.jayway.jsonpath.JsonPath
import org.springframework.http.MediaType
import org.springframework.test.web.servlet.MockMvc
import org.springframework.test.web.servlet.post

/**
 * A user created through the program and signed in, having set its own password as the program
 * asks of a password typed in by an administrator.
 */
object NewUser {
    /**
     * The password the new user sets for itself and then signs in with.
     */
    const val PASSWORD = "Own3d!Password"

    /**
     * Creates [login] with [roles] as [admin] and returns the new user's access token.
     */
    fun MockMvc.signInNewUser(admin: String, login: String, vararg roles: String): String {
        post("/users") {
            header("Authorization", "Bearer $admin")
            contentType = MediaType.APPLICATION_JSON
            content = """{"userLogin":"$login","firstName":"A","lastName":"B","email":"$login@localhost",
                "password":"Typ3d!Password","initialPasswordStatus":"TYPE_PASSWORD",
                "roles":[${roles.joinToString(",") { "\"$it\"" }}]}"""
        }.andExpect { status { isOk() } }
        // Signing in with the typed password yields a change token under $.token, not an access
        // token.
        val change = post("/login") { json("""{"username":"$login","password":"Typ3d!Password"}""") }
            .andReturn().response.contentAsString
        // The change token authorises setting the user's own password.
        post("/set-password") { json("""{"token":"${JsonPath.read<String>(change, "$.token")}","newPassword":"$PASSWORD"}""") }
            .andExpect { status { isOk() } }
        // Only after the change does login answer 200 with $.accessToken.
        val signedIn = post("/login") { json("""{"username":"$login","password":"$PASSWORD"}""") }
            .andExpect { status { isOk() } }.andReturn().response.contentAsString
        return JsonPath.read(signedIn, "$.accessToken")
    }

    /**
     * A local json helper, because this object does not extend the test support classes that
     * provide one.
     */
    private fun org.springframework.test.web.servlet.MockHttpServletRequestDsl.json(body: String) {
        contentType = MediaType.APPLICATION_JSON
        content = body
    }
}
