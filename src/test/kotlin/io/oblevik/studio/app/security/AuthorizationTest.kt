/*
 * Checks how rights and the licence state shape answers. /access-info reports the use cases, tags
 * and profiles a user may use. A missing right gives 403, and a blocked licence turns most calls
 * into 402. The second test writes a user, a role, its grants and the user-role link straight into
 * the database. It encodes the password with the context's PasswordEncoder so /login accepts it.
 * It then deletes the licence and calls LicenseWatcherService.checkLicense, so the block applies
 * without waiting. @DirtiesContext makes Spring discard the context after the class, so later
 * classes do not start with the blocked licence.
 */
package io.oblevik.studio.app.security

import io.oblevik.studio.app.StudioTest
import io.oblevik.studio.app.license.watcher.LicenseWatcherService
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.security.crypto.password.PasswordEncoder
import org.springframework.test.annotation.DirtiesContext
import org.springframework.test.web.servlet.delete
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post

@DirtiesContext
class AuthorizationTest : StudioTest() {
    @Autowired
    private lateinit var jdbcClient: JdbcClient

    @Autowired
    private lateinit var passwordEncoder: PasswordEncoder

    @Autowired
    private lateinit var licenseWatcherService: LicenseWatcherService

    @Test
    fun `access info tells the use cases, tags and profiles the user may use`() {
        // With an active licence the admin may use both use cases, and no profile rights are
        // listed for P1.
        val token = adminToken()
        mockMvc.post("/access-info") {
            header("Authorization", "Bearer $token")
            json("""{"profileCode":"P1"}""")
        }.andExpect {
            status { isOk() }
            jsonPath("$.usecases.GetLicenses") { value(true) }
            jsonPath("$.usecases.CreateRole") { value(true) }
            jsonPath("$.profiles") { isEmpty() }
        }
    }

    @Test
    fun `refuses a right the user lacks with 403, and everything but licences with 402 while the licence is blocked`() {
        jdbcClient.sql(
            """INSERT INTO studio_user (login, email, password, status, password_status, created_date)
               VALUES ('reader', 'reader@localhost', :password, 'ACTIVE', 'SET', CURRENT_TIMESTAMP)"""
        ).param("password", passwordEncoder.encode("Re4der!pass")).update()
        jdbcClient.sql("INSERT INTO studio_role (code, description, create_date) VALUES ('READER', 'Reads', CURRENT_TIMESTAMP)").update()
        // The role gets PAR_R_ALL and a category grant; the latter shows up in access-info as READ
        // on the tag secret.
        jdbcClient.sql("INSERT INTO role_grant (role_code, grant_code) VALUES ('READER', 'PAR_R_ALL'), ('READER', 'PAR_R_CAT_secret')").update()
        jdbcClient.sql("INSERT INTO user_role (user_id, role_code) SELECT id, 'READER' FROM studio_user WHERE login = 'reader'").update()
        // login yields a token or null, and !! fails the test on null.
        val reader = login("reader", "Re4der!pass")!!
        // READER holds no right to list licences, so the answer is 403 with UNAUTHORIZED_ACCESS.
        mockMvc.get("/licenses") { header("Authorization", "Bearer $reader") }.andExpect {
            status { isForbidden() }
            jsonPath("$.errors[0].messageCode") { value("UNAUTHORIZED_ACCESS") }
        }
        mockMvc.post("/access-info") { header("Authorization", "Bearer $reader"); json("{}") }.andExpect {
            jsonPath("$.tags.secret[0]") { value("READ") }
        }

        val admin = adminToken()
        // Deleting licence TEST-1 and then forcing the watcher's check blocks the licence at once.
        mockMvc.delete("/licenses/TEST-1") { header("Authorization", "Bearer $admin") }.andExpect { status { isOk() } }
        licenseWatcherService.checkLicense()
        // While the licence is blocked, access-info reports CreateRole as unusable but GetLicenses
        // as still usable.
        mockMvc.post("/access-info") { header("Authorization", "Bearer $admin"); json("{}") }.andExpect {
            jsonPath("$.usecases.CreateRole") { value(false) }
            jsonPath("$.usecases.GetLicenses") { value(true) }
        }
        // Other endpoints answer 402 with LICENSE_NOT_ACTIVE even for the admin.
        mockMvc.post("/access-info/domain/configuration/collection?profileCode=P1") {
            header("Authorization", "Bearer $admin")
            json("""{"path":"/"}""")
        }.andExpect {
            status { isPaymentRequired() }
            jsonPath("$.errors[0].messageCode") { value("LICENSE_NOT_ACTIVE") }
        }
        // The licences endpoint still answers 200 while the licence is blocked.
        mockMvc.get("/licenses") { header("Authorization", "Bearer $admin") }.andExpect { status { isOk() } }
    }
}
