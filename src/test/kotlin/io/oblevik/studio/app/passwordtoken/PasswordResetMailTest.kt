/*
 * Checks password-token mail end to end against an in-process GreenMail SMTP server. Users are
 * made through /users, and the token sender job is run directly. The token is then cut from the
 * reset link in the mail body and posted to /set-password. The property turns token sending on for
 * this class only, and DirtiesContext keeps that setting out of other classes' contexts. The purge
 * test ages a token through SQL and calls the delete job itself, without waiting for a schedule.
 */
package io.oblevik.studio.app.passwordtoken

import com.icegreen.greenmail.junit5.GreenMailExtension
import com.icegreen.greenmail.util.ServerSetupTest
import io.oblevik.studio.app.StudioTest
import io.oblevik.studio.app.passwordtoken.`in`.DeletePasswordTokensJob
import io.oblevik.studio.app.passwordtoken.`in`.PasswordTokenSender
import jakarta.mail.internet.MimeMessage
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.extension.RegisterExtension
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.test.annotation.DirtiesContext
import org.springframework.test.context.TestPropertySource
import org.springframework.test.web.servlet.post

/**
 * Password tokens mailed through an in-process SMTP server on the port the settings name.
 */
@DirtiesContext
@TestPropertySource(properties = ["oblevik.studio.security.password.send-reset-tokens=true"])
class PasswordResetMailTest : StudioTest() {

    @Autowired
    private lateinit var jdbcClient: JdbcClient

    @Autowired
    private lateinit var deletePasswordTokensJob: DeletePasswordTokensJob

    @Autowired
    private lateinit var passwordTokenSender: PasswordTokenSender

    @Test
    fun `mails a reset token on request, which sets a new password`() {
        // The password fragment is spliced into the JSON just before initialPasswordStatus, so it
        // must end in a comma or be empty.
        createUser("TYPE_PASSWORD", "\"password\":\"Typ3d!Password\",", "reset")
        // The request only answers SUCCESS; the mail is checked after receivedMail runs the
        // sender.
        mockMvc.post("/reset-password") { json("""{"email":"reset@localhost"}""") }
            .andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }

        val mail = receivedMail()
        assertThat(mail.subject).isEqualTo("Reset your password")
        assertThat(mail.allRecipients.map { it.toString() }).containsExactly("reset@localhost")
        assertThat(mail.from.map { it.toString() }).containsExactly("studio@localhost")
        setPassword(tokenIn(mail), "Fr3sh!Password")
        // A successful sign-in with the new password shows that the token set it.
        assertThat(login("reset", "Fr3sh!Password")).isNotNull()
    }

    @Test
    fun `mails an account activation token to a user created without a password`() {
        // With an empty fragment the user has no password, and SEND_ACTIVATION_EMAIL yields the
        // "Set your password" mail instead of a reset mail.
        createUser("SEND_ACTIVATION_EMAIL", "", "fresh")
        val mail = receivedMail()
        assertThat(mail.subject).isEqualTo("Set your password")
        assertThat(mail.content as String).startsWith("Hello fresh,")
        setPassword(tokenIn(mail), "F1rst!Password")
        assertThat(login("fresh", "F1rst!Password")).isNotNull()
    }

    @Test
    fun `refuses an unknown or used token, a weak password, and too many requests for one address`() {
        // A token that was never issued is a 400 with INVALID_RESET_PASSWORD_TOKEN.
        mockMvc.post("/set-password") { json("""{"token":"no-such-token","newPassword":"Fr3sh!Password"}""") }
            .andExpect { status { isBadRequest() }; jsonPath("$.errors[0].messageCode") { value("INVALID_RESET_PASSWORD_TOKEN") } }
        createUser("TYPE_PASSWORD", "\"password\":\"Typ3d!Password\",", "weak")
        mockMvc.post("/reset-password") { json("""{"email":"weak@localhost"}""") }
        val token = tokenIn(receivedMail())
        // A weak password answers 422 and leaves the token unused, so the same token still sets a
        // strong password just after.
        mockMvc.post("/set-password") { json("""{"token":"$token","newPassword":"weak"}""") }
            .andExpect { status { isUnprocessableContent() } }
        setPassword(token, "Str0ng!Password")
        // Once used, the token is refused with 400.
        mockMvc.post("/set-password") { json("""{"token":"$token","newPassword":"Str0ng!Password2"}""") }
            .andExpect { status { isBadRequest() } }

        // Five requests for one address pass, even for an address no user has, and the sixth is
        // refused with 429.
        repeat(5) {
            mockMvc.post("/reset-password") { json("""{"email":"nobody@localhost"}""") }.andExpect { status { isOk() } }
        }
        mockMvc.post("/reset-password") { json("""{"email":"nobody@localhost"}""") }.andExpect {
            status { isTooManyRequests() }
            jsonPath("$.errors[0].messageCode") { value("RESET_PASSWORD_LIMIT_EXCEEDED") }
        }
    }

    @Test
    fun `the purge job deletes the tokens older than an hour`() {
        createUser("SEND_ACTIVATION_EMAIL", "", "stale")
        receivedMail()
        val ofStale = "FROM password_token WHERE user_id = (SELECT id FROM studio_user WHERE login = 'stale')"
        // DATEADD moves the token's created time two hours back, past the hour the purge keeps.
        // The subquery picks the token by the stale user's login.
        jdbcClient.sql("UPDATE password_token SET created = DATEADD('HOUR', -2, created) WHERE token IN (SELECT token $ofStale)").update()

        // deleted is 1 because this user's token is the only one aged past the hour in this test.
        assertThat(deletePasswordTokensJob.deleteOldTokens().deleted).isEqualTo(1)
        assertThat(jdbcClient.sql("SELECT COUNT(*) $ofStale").query(Long::class.java).single()).isZero()
    }

    /**
     * Makes the user as admin; login also names the mailbox, so mail for "reset" goes to
     * reset@localhost.
     */
    private fun createUser(initialPasswordStatus: String, password: String, login: String) {
        mockMvc.post("/users") {
            header("Authorization", "Bearer ${adminToken()}")
            json(
                """{"userLogin":"$login","firstName":"A","lastName":"B","email":"$login@localhost",$password
                   "initialPasswordStatus":"$initialPasswordStatus","roles":[]}"""
            )
        }.andExpect { status { isOk() } }
    }

    /**
     * Runs the sender job at once rather than waiting for its schedule; a scheduled run at the
     * same time may send the same token once more.
     */
    private fun receivedMail(): MimeMessage {
        passwordTokenSender.sendEmailsWithToken()
        // Waits up to 15 seconds for at least one message before reading the first.
        assertThat(greenMail.waitForIncomingEmail(15_000, 1)).isTrue()
        return greenMail.receivedMessages.first()
    }

    /**
     * The token is the run of hex digits and dashes after token= in the reset link. The !! fails
     * the test if the body has no such link.
     */
    private fun tokenIn(mail: MimeMessage): String =
        Regex("""http://localhost:8080/reset-password\?token=([0-9a-f-]+)""").find(mail.content as String)!!.groupValues[1]

    private fun setPassword(token: String, password: String) {
        mockMvc.post("/set-password") { json("""{"token":"$token","newPassword":"$password"}""") }
            .andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
    }

    companion object {
        @JvmField
        @RegisterExtension
        val greenMail = GreenMailExtension(ServerSetupTest.SMTP)
    }
}
