/*
 * Takes one flow through create, update and rename, then checks its history list, reads a past
 * state and restores it.
 */
package io.oblevik.studio.app.flow

import com.jayway.jsonpath.JsonPath
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put

class FlowHistoryTest : FlowSupport() {

    @Test
    fun `lists a flow's history, reads a past state and restores it`() {
        create("FL_HIST")
        // The update has three nodes instead of five, so the created state can be told apart by
        // its node count.
        val shorter = listOf(node("start", "double"), node("double", "end", action = action("FUNCTION", FUNCTION, "rate", "x"), x = 1), node("end", null))
        mockMvc.put("/flows/FL_HIST") { auth(); json(updateJson(body(shorter))) }.andExpect { status { isOk() } }
        mockMvc.post("/flows/FL_HIST/rename") { auth(); json("""{"newCode":"FL_HIST2"}""") }.andExpect { status { isOk() } }

        val history = read("/flows/FL_HIST2/history")
        // Listed newest first. The rename adds an UPDATE row just as the body update does, and
        // only the newest row is actual.
        assertThat(JsonPath.read<List<String>>(history, "$[*].operation")).containsExactly("UPDATE", "UPDATE", "CREATE")
        assertThat(JsonPath.read<List<String>>(history, "$[*].author")).containsOnly("admin")
        assertThat(JsonPath.read<List<String>>(history, "$[*].status")).containsOnly("OPEN")
        assertThat(JsonPath.read<List<Boolean>>(history, "$[*].actual")).containsExactly(true, false, false)
        // Index 2 is the CREATE state. It is read back under the old code FL_HIST and the old
        // description.
        val created = JsonPath.read<Int>(history, "$[2].id")

        mockMvc.get("/flows/FL_HIST2/history/$created") { auth() }.andExpect {
            status { isOk() }
            jsonPath("$.code") { value("FL_HIST") }
            jsonPath("$.description") { value("made in a test") }
            jsonPath("$.head") { value(false) }
            jsonPath("$.body.startNodeId") { value("start") }
            jsonPath("$.body.nodes.length()") { value(5) }
        }

        // Restoring keeps the current code FL_HIST2 but brings back the old description and the
        // five nodes, including the table node. It adds a fourth history row instead of dropping
        // the later ones.
        mockMvc.post("/flows/FL_HIST2/history/$created/restore") { auth() }
            .andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        mockMvc.get("/flows/FL_HIST2") { auth() }.andExpect {
            jsonPath("$.code") { value("FL_HIST2") }
            jsonPath("$.description") { value("made in a test") }
            jsonPath("$.body.nodes.length()") { value(5) }
            jsonPath("$.body.nodes[2].action.value") { value(TABLE) }
        }
        assertThat(JsonPath.read<Int>(read("/flows/FL_HIST2/history"), "$.length()")).isEqualTo(4)

        // An unknown history id gives 404 for both reading and restoring.
        mockMvc.get("/flows/FL_HIST2/history/999999") { auth() }.andExpect { status { isNotFound() } }
        mockMvc.post("/flows/FL_HIST2/history/999999/restore") { auth() }.andExpect { status { isNotFound() } }
    }
}
