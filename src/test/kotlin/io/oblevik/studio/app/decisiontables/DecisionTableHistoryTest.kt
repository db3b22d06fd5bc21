/*
 * Checks the event history of decision tables: listing events, reading, searching and exporting a
 * past state, restoring it, and keeping each state's profile and external source. History is
 * listed newest first, so index 0 is the latest event. The ids read from the history list drive
 * the later requests. Each test creates its own table code.
 */
package io.oblevik.studio.app.decisiontables

import com.jayway.jsonpath.JsonPath
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put

class DecisionTableHistoryTest : DecisionTableSupport() {

    @Test
    fun `lists a table's history, reads and exports a past state and restores it`() {
        create("HIST_T")
        // Each matrix edit adds an UPDATE event on top of the table's CREATE event.
        editMatrix("HIST_T", """{"action":"CREATE","values":["1 - 9","north","1"]}""").andExpect { status { isOk() } }
        editMatrix("HIST_T", """{"action":"CREATE","values":["10 - 20","south","2"]}""").andExpect { status { isOk() } }
        val history = read("/decision-tables/HIST_T/history")
        assertThat(JsonPath.read<List<String>>(history, "$[*].operation")).containsExactly("UPDATE", "UPDATE", "CREATE")
        assertThat(JsonPath.read<List<String>>(history, "$[*].status")).containsOnly("OPEN")
        assertThat(JsonPath.read<List<String>>(history, "$[*].author")).containsOnly("admin")
        // Index 1 is the state after the first edit, which holds only the north row.
        val oneRow = JsonPath.read<Int>(history, "$[1].id")

        mockMvc.get("/decision-tables/HIST_T/history/$oneRow") { auth() }.andExpect {
            status { isOk() }
            jsonPath("$.code") { value("HIST_T") }
            jsonPath("$.output.levels[0].code") { value("rate") }
        }
        // A search with no query values over that past state finds its single row.
        mockMvc.post("/decision-tables/HIST_T/matrix/history/$oneRow/search") { auth(); json("""{"queryValues":null}""") }
            .andExpect { jsonPath("$.metadata.rowCount") { value(1) }; jsonPath("$.entries[0].values[1]") { value("north") } }
        assertThat(download("/decision-tables/HIST_T/history/$oneRow/export")).isNotEmpty()
        // The matrix export of that state is pipe-separated text, here the lone row 1 - 9|north|1.
        assertThat(download("/decision-tables/HIST_T/matrix/history/$oneRow/export").toString(Charsets.UTF_8)).isEqualTo("1 - 9|north|1")

        // Restoring makes the one-row state current and records a fourth event.
        mockMvc.post("/decision-tables/HIST_T/history/$oneRow/restore") { auth() }.andExpect { status { isOk() } }
        assertThat(rows("HIST_T")).containsExactly(listOf("1 - 9", "north", "1"))
        assertThat(JsonPath.read<Int>(read("/decision-tables/HIST_T/history"), "$.length()")).isEqualTo(4)
        // the current state is the session's, the changed rows show as changed against head (none yet)
        mockMvc.post("/decision-tables/HIST_T/matrix/search?head=false&onlySessionChanged=true") { auth(); json("{}") }
            .andExpect { jsonPath("$.metadata.rowCount") { value(1) }; jsonPath("$.entries[0].changedInSession") { value(true) } }

        // An unknown event id gives 404 for both reading and restoring.
        mockMvc.get("/decision-tables/HIST_T/history/999999") { auth() }.andExpect { status { isNotFound() } }
        mockMvc.post("/decision-tables/HIST_T/history/999999/restore") { auth() }.andExpect { status { isNotFound() } }
    }

    @Test
    fun `a past state keeps the table's profile`() {
        // The table lives in profile MOTOR, so the history list and the past state are both
        // requested with that profile.
        mockMvc.post("/decision-tables?profileCode=MOTOR") { auth(); json(tableJson("HIST_P")) }.andExpect { status { isOk() } }
        val event = JsonPath.read<Int>(read("/decision-tables/HIST_P/history?profileCode=MOTOR"), "$[0].id")
        mockMvc.get("/decision-tables/HIST_P/history/$event?profileCode=MOTOR") { auth() }
            .andExpect { jsonPath("$.profileCode") { value("MOTOR") } }
    }

    @Test
    fun `keeps the external source of each state`() {
        // A new external-source table has no datasource or refresh period yet, and both read as
        // empty strings.
        create("EXT_T", tableJson("EXT_T", flags = """"externalSource":true,"inMemory":true,"matchRequired":false,"""))
        mockMvc.get("/decision-tables/EXT_T/external?head=false") { auth() }.andExpect {
            status { isOk() }
            jsonPath("$.datasource") { value("") }
            jsonPath("$.autoRefreshPeriod") { value("") }
        }
        // Setting the source is itself an event, so the history gains a newer entry that holds it.
        mockMvc.put("/decision-tables/EXT_T/external") {
            auth()
            json("""{"inMemoryQuery":"select age, region, rate from rates","nonMemoryQuery":null,"datasource":"dataSource","autoRefresh":true,"autoRefreshPeriod":"PT1H"}""")
        }.andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        mockMvc.get("/decision-tables/EXT_T/external?head=false") { auth() }.andExpect {
            jsonPath("$.inMemoryQuery") { value("select age, region, rate from rates") }
            jsonPath("$.autoRefresh") { value(true) }
        }
        // Event 0, after the PUT, has the datasource; event 1, the creation, still has the empty
        // one.
        val events = read("/decision-tables/EXT_T/history")
        mockMvc.get("/decision-tables/EXT_T/history/${JsonPath.read<Int>(events, "$[0].id")}/external") { auth() }
            .andExpect { jsonPath("$.datasource") { value("dataSource") } }
        mockMvc.get("/decision-tables/EXT_T/history/${JsonPath.read<Int>(events, "$[1].id")}/external") { auth() }
            .andExpect { jsonPath("$.datasource") { value("") } }
        // Asking for head together with a region code is refused with 422.
        mockMvc.get("/decision-tables/EXT_T/external?head=true&regionCode=R") { auth() }
            .andExpect { status { isUnprocessableContent() } }
    }
}
