package io.oblevik.studio.app.security

import com.auth0.jwt.JWT
import io.oblevik.studio.app.StudioTest
import io.oblevik.studio.app.security.auth.jwt.ExpiredStudioIntegrationTokenRemover
import java.time.Instant
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.scheduling.config.CronTask
import org.springframework.scheduling.config.ScheduledTaskHolder
import org.springframework.test.context.TestPropertySource
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post

/**
 * The studio integration token: accepted on the studio-token secured paths while it is stored, and
 * removed from the store by the daily job once it has expired.
 */
@TestPropertySource(properties = ["oblevik.studio.security.token.verification.studio-token-secured-paths=/snapshots/**,/licenses/**"])
class StudioIntegrationTokenTest : StudioTest() {

    /**
     * Supplies the algorithm the server verifies with, so the tokens signed here pass its
     * signature check.
     */
    @Autowired
    private lateinit var tokenVerificationProperties: TokenVerificationProperties

    @Autowired
    private lateinit var jdbcClient: JdbcClient

    @Autowired
    private lateinit var remover: ExpiredStudioIntegrationTokenRemover

    /**
     * Every ScheduledTaskHolder bean is taken, so the remover's task is found whichever holder
     * registered it.
     */
    @Autowired
    private lateinit var scheduledTaskHolders: List<ScheduledTaskHolder>

    @Test
    fun `a stored integration token signs in on the secured paths only`() {
        val token = integrationToken(storedUntil = LocalDateTime.now().plusDays(1))
        mockMvc.get("/licenses") { header("Authorization", "Bearer $token") }.andExpect { status { isOk() } }

        // /access-info is not among the secured paths, so the same valid, stored token is refused
        // there.
        mockMvc.post("/access-info") {
            header("Authorization", "Bearer $token")
            json("{}")
        }.andExpect {
            status { isUnauthorized() }
            jsonPath("$.errors[0].messageCode") { value("INVALID_ACCESS_TOKEN") }
        }
        // Same claims and signature but no stored row: the signature alone does not let the token
        // in.
        val notStored = integrationToken(storedUntil = null)
        mockMvc.get("/licenses") { header("Authorization", "Bearer $notStored") }.andExpect { status { isUnauthorized() } }
    }

    @Test
    fun `the daily job removes the expired integration tokens only`() {
        val expired = integrationToken(storedUntil = LocalDateTime.now().minusMinutes(1))
        val live = integrationToken(storedUntil = LocalDateTime.now().plusDays(1))
        // Its row's expiration_date already lies a minute in the past, yet the token is still
        // accepted; only the removal of the row refuses it.
        mockMvc.get("/licenses") { header("Authorization", "Bearer $expired") }.andExpect { status { isOk() } }

        remover.removeExpiredStudioTokensFromDatabase()

        mockMvc.get("/licenses") { header("Authorization", "Bearer $expired") }.andExpect { status { isUnauthorized() } }
        mockMvc.get("/licenses") { header("Authorization", "Bearer $live") }.andExpect { status { isOk() } }
        // The tasks of every holder are searched, and the remover's task is matched by its
        // runnable's text ending in the remover's class and method name.
        val removerTasks = scheduledTaskHolders.flatMap { it.scheduledTasks }
            .map { it.task }
            .filter { it.runnable.toString().endsWith("ExpiredStudioIntegrationTokenRemover.removeExpiredStudioTokensFromDatabase") }
        assertThat(removerTasks).singleElement().isInstanceOfSatisfying(CronTask::class.java) {
            // The six Spring cron fields are second, minute, hour, day, month and weekday, so the
            // job runs once a day at 00:10:00.
            assertThat(it.expression).isEqualTo("0 10 0 * * *")
        }
    }

    /**
     * An integration token of a user holding SYSTEM_CONFIG_ACCESS, stored in the token store until
     * [storedUntil] (null: not stored).
     */
    private fun integrationToken(storedUntil: LocalDateTime?): String {
        // A random id makes every token distinct, so two tokens made in one test get rows of their
        // own, and the JWT expiry two days ahead outlasts every storedUntil used, so it never
        // causes a refusal here.
        val token = JWT.create()
            .withClaim("type", "STUDIO_INTEGRATION_TOKEN")
            .withClaim("userLogin", "integration")
            .withClaim("status", "ACTIVE")
            .withClaim("authorities", "SYSTEM_CONFIG_ACCESS,SNAPSHOT_DOWNLOAD")
            .withJWTId(java.util.UUID.randomUUID().toString())
            .withExpiresAt(Instant.now().plus(2, ChronoUnit.DAYS))
            .sign(tokenVerificationProperties.getAlgorithm())
        // Without a row the token stays unknown to the store, which the not-stored case relies on.
        if (storedUntil != null) {
            jdbcClient.sql(
                """INSERT INTO jwt_token (token, type, user_login, create_date, expiration_date)
                   VALUES (:token, 'STUDIO_INTEGRATION_TOKEN', 'integration', :now, :expiration)"""
            ).param("token", token).param("now", LocalDateTime.now()).param("expiration", storedUntil).update()
        }
        return token
    }
}
