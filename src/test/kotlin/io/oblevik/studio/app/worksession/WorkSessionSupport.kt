/*
 * Gives work-session checks extra users besides admin. Each user is written straight into the
 * database, with a role of the same code holding the given grants, and is then signed in. The
 * user's token is then passed to auth(user) on each request, so tables, matrices and functions are
 * made and published in that user's own session.
 */
package io.oblevik.studio.app.worksession

import com.jayway.jsonpath.JsonPath
import io.oblevik.studio.app.decisiontables.DecisionTableSupport
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.security.crypto.password.PasswordEncoder
import org.springframework.test.web.servlet.MockHttpServletRequestDsl
import org.springframework.test.web.servlet.ResultActionsDsl
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put

/**
 * Users of their own, each editing in their own work session, beside admin (signed in by
 * [DecisionTableSupport]). Users are stored with a role holding the given grants, as an
 * administrator would set them up.
 */
abstract class WorkSessionSupport : DecisionTableSupport() {
    /**
     * Protected so that subclasses can read or change the stored rows directly.
     */
    @Autowired
    protected lateinit var jdbcClient: JdbcClient

    @Autowired
    private lateinit var passwordEncoder: PasswordEncoder

    /** Stores [login] (once) with role [login] holding [grants], and signs it in. */
    protected fun user(login: String, vararg grants: String = arrayOf("PAR_R_ALL", "PAR_W_ALL")): String {
        // Every insert is guarded by NOT EXISTS, so calling user again with the same login adds no
        // duplicate rows. password_status SET lets the user sign in with PASSWORD straight away,
        // without the forced change that NewUser goes through.
        jdbcClient.sql(
            """INSERT INTO studio_user (login, email, password, status, password_status, created_date)
               SELECT :login, :email, :password, 'ACTIVE', 'SET', CURRENT_TIMESTAMP
               WHERE NOT EXISTS (SELECT 1 FROM studio_user WHERE login = :login)"""
        ).param("login", login).param("email", "$login@localhost").param("password", passwordEncoder.encode(PASSWORD)).update()
        // The role's code is the login itself.
        jdbcClient.sql(
            """INSERT INTO studio_role (code, description, create_date) SELECT :login, 'test', CURRENT_TIMESTAMP
               WHERE NOT EXISTS (SELECT 1 FROM studio_role WHERE code = :login)"""
        ).param("login", login).update()
        grants.forEach {
            jdbcClient.sql(
                """INSERT INTO role_grant (role_code, grant_code) SELECT :login, :grant
                   WHERE NOT EXISTS (SELECT 1 FROM role_grant WHERE role_code = :login AND grant_code = :grant)"""
            ).param("login", login).param("grant", it).update()
        }
        // The link finds the user's id by login and joins it to the role of the same code.
        jdbcClient.sql(
            """INSERT INTO user_role (user_id, role_code) SELECT id, :login FROM studio_user WHERE login = :login
               AND NOT EXISTS (SELECT 1 FROM user_role r WHERE r.user_id = studio_user.id AND r.role_code = :login)"""
        ).param("login", login).update()
        // Throws if login returns null, that is, if the stored user cannot sign in.
        return login(login, PASSWORD)!!
    }

    /**
     * The token passed in becomes the bearer header, so each request runs as that user.
     */
    protected fun MockHttpServletRequestDsl.auth(user: String) = header("Authorization", "Bearer $user")

    protected fun createTable(user: String, code: String) =
        mockMvc.post("/decision-tables") { auth(user); json(tableJson(code)) }.andExpect { status { isOk() } }

    /**
     * Each entry is already a JSON object, and they are joined with commas into the entries array.
     */
    protected fun editMatrixAs(user: String, code: String, vararg entries: String) =
        mockMvc.put("/decision-tables/$code/matrix") { auth(user); json("""{"entries":[${entries.joinToString()}]}""") }
            .andExpect { status { isOk() } }

    /**
     * The body is sent Base64-encoded, with one INTEGER argument x.
     */
    protected fun createFunction(user: String, code: String, body: String) =
        mockMvc.post("/functions") {
            auth(user)
            json(
                """{"code":"$code","type":"GROOVY","description":"made in a test",
                    "body":"${java.util.Base64.getEncoder().encodeToString(body.toByteArray())}",
                    "arguments":[{"code":"x","type":"INTEGER"}],"tags":[]}"""
            )
        }.andExpect { status { isOk() } }

    /** The id of the user's OPEN work session. */
    protected fun openSession(user: String): Int =
        JsonPath.read(
            mockMvc.get("/work-sessions?status=OPEN") { auth(user) }.andExpect { status { isOk() } }
                .andReturn().response.contentAsString,
            "$.entries[0].id",
        )

    /**
     * Returns the result without checking its status, so the caller decides what it expects.
     */
    protected fun publish(user: String, id: Int, description: String = "published in a test"): ResultActionsDsl =
        mockMvc.post("/work-sessions/publish") { auth(user); json("""{"sessions":[{"id":$id,"description":"$description"}]}""") }

    protected fun read(user: String, path: String): String =
        mockMvc.get(path) { auth(user) }.andExpect { status { isOk() } }.andReturn().response.contentAsString

    protected companion object {
        /**
         * The password every user made by user signs in with.
         */
        const val PASSWORD = "Ws-Us3r!pass"
    }
}
