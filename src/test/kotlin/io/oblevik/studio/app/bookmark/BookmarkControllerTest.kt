/*
 * Drives the bookmark endpoints through MockMvc as the admin user in one ordered test. It posts a
 * bookmark that carries a decision-table list filter and reads it back from the list. It then
 * deletes the bookmark by the id taken from that list and checks that a second delete and a blank
 * name are both refused. The deletes depend on the list step, because the id exists only in that
 * response.
 */
package io.oblevik.studio.app.bookmark

import io.oblevik.studio.app.StudioTest
import com.jayway.jsonpath.JsonPath
import org.junit.jupiter.api.Test
import org.springframework.test.web.servlet.delete
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post

class BookmarkControllerTest : StudioTest() {

    /**
     * Resolved on first use, so the sign-in runs only once a request in this instance needs the
     * header, and later requests reuse the same token.
     */
    private val token by lazy { adminToken() }

    @Test
    fun `creates, lists and deletes the user's bookmarks`() {
        mockMvc.post("/bookmarks?profileCode=BOOKMARKS") {
            header("Authorization", "Bearer $token")
            json(
                """{"name":"Recent tables","type":"DECISION_TABLE_LIST","description":"Changed this year",
                   "decisionTableListFilter":{"code":"DT_","publishDateFrom":"2025-01-01","tags":["TT_A"],"regions":[],"levels":[]}}"""
            )
        }.andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        val list = mockMvc.get("/bookmarks") { header("Authorization", "Bearer $token") }.andExpect {
            status { isOk() }
            jsonPath("$.bookmarks[0].name") { value("Recent tables") }
            jsonPath("$.bookmarks[0].type") { value("DECISION_TABLE_LIST") }
            jsonPath("$.bookmarks[0].decisionTableListFilter.publishDateFrom") { value("2025-01-01") }
            jsonPath("$.bookmarks[0].decisionTableListFilter.tags[0]") { value("TT_A") }
            // The response carries only the filter that matches the bookmark's type, so the
            // function filter key is absent, not null.
            jsonPath("$.bookmarks[0].functionFilter") { doesNotExist() }
        }.andReturn().response.contentAsString
        val id = JsonPath.read<Int>(list, "$.bookmarks[0].id")
        mockMvc.delete("/bookmarks/$id") { header("Authorization", "Bearer $token") }.andExpect { status { isOk() } }
        // The same id now points at a bookmark that is already gone, which the controller reports
        // as 422 with its own message code rather than as success.
        mockMvc.delete("/bookmarks/$id") { header("Authorization", "Bearer $token") }.andExpect {
            status { isUnprocessableContent() }
            jsonPath("$.errors[0].messageCode") { value("BOOKMARK_NOT_FOUND") }
        }
        // A name of a single space is refused with 400, unlike the 422 given for the missing
        // bookmark above.
        mockMvc.post("/bookmarks") {
            header("Authorization", "Bearer $token")
            json("""{"name":" ","type":"FUNCTION","functionFilter":{"code":"F1"}}""")
        }.andExpect { status { isBadRequest() } }
    }
}
