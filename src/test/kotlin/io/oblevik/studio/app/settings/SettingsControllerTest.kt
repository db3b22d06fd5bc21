/*
 * Reads /settings with no Authorization header and checks the public values from the test
 * configuration, among them five login attempts, a retention of 300 and a minimum password length
 * of 10.
 */
package io.oblevik.studio.app.settings

import io.oblevik.studio.app.StudioTest
import org.junit.jupiter.api.Test
import org.springframework.test.web.servlet.get

class SettingsControllerTest : StudioTest() {

    @Test
    fun `answers the settings without signing in`() {
        mockMvc.get("/settings").andExpect {
            status { isOk() }
            jsonPath("$.securityType") { value("username-and-password") }
            jsonPath("$.loginAttemptsLimit") { value(5) }
            jsonPath("$.loginAttemptsRetention") { value(300) }
            jsonPath("$.passwordConstraints.minLength") { value(10) }
            jsonPath("$.sendPasswordToken") { value(false) }
            jsonPath("$.aiFeaturesEnabled") { value(false) }
        }
    }
}
