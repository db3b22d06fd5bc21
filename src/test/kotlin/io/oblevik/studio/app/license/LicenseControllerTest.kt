/*
 * Drives the licence endpoints over HTTP with an admin bearer token. The first test follows the
 * one stored licence, TEST-1, from listed and active through deletion, after which both a second
 * delete and the active lookup answer 404. The second test checks that decoding or adding any code
 * is refused with 400.
 */
package io.oblevik.studio.app.license

import io.oblevik.studio.app.StudioTest
import org.junit.jupiter.api.Test
import org.springframework.test.annotation.DirtiesContext
import org.springframework.test.web.servlet.delete
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post

/**
 * The context is dropped after this class because the first test deletes the stored licence, so
 * later classes get a fresh context rather than one without it.
 */
@DirtiesContext
class LicenseControllerTest : StudioTest() {

    @Test
    fun `lists the stored licence, shows it as active, deletes it and then has no active licence`() {
        val token = adminToken()
        mockMvc.get("/licenses") { header("Authorization", "Bearer $token") }.andExpect {
            status { isOk() }
            jsonPath("$[0].licenseNumber") { value("TEST-1") }
            jsonPath("$[0].active") { value(true) }
        }
        mockMvc.get("/licenses/active") { header("Authorization", "Bearer $token") }.andExpect {
            status { isOk() }
            jsonPath("$.active") { value(true) }
            jsonPath("$.type") { value("TRIAL") }
        }
        mockMvc.delete("/licenses/TEST-1") { header("Authorization", "Bearer $token") }.andExpect {
            status { isOk() }
            jsonPath("$.status") { value("SUCCESS") }
        }
        // Deleting the same number again answers 404, so the delete status tells whether a licence
        // was there.
        mockMvc.delete("/licenses/TEST-1") { header("Authorization", "Bearer $token") }.andExpect { status { isNotFound() } }
        mockMvc.get("/licenses/active") { header("Authorization", "Bearer $token") }.andExpect { status { isNotFound() } }
    }

    @Test
    fun `refuses to decode or add any licence code`() {
        val token = adminToken()
        mockMvc.post("/licenses/decode") {
            header("Authorization", "Bearer $token")
            json("""{"licenseCode":"any-code"}""")
        }.andExpect {
            status { isBadRequest() }
            jsonPath("$.errors[0].messageCode") { value("LICENSE_NOT_VALID") }
        }
        mockMvc.post("/licenses") {
            header("Authorization", "Bearer $token")
            json("""{"license":"any-code"}""")
        }.andExpect { status { isBadRequest() } }
    }
}
