package io.oblevik.studio.app.worksession

import com.jayway.jsonpath.JsonPath
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post

class WorkSessionTest : WorkSessionSupport() {

    @Test
    fun `two users edit one table, one publishes, the other sees it in head and in the cohesion check`() {
        val alice = user("ws_alice")
        val bob = user("ws_bob")
        createTable(alice, "WS_SHARED")
        val first = openSession(alice)
        publish(alice, first, "first").andExpect {
            status { isOk() }
            jsonPath("$[0].id") { value(first) }
            jsonPath("$[0].status") { value("SUCCESS") }
        }
        mockMvc.get("/work-sessions/$first") { auth(alice) }.andExpect {
            status { isOk() }
            jsonPath("$.status") { value("PUBLISHED") }
            jsonPath("$.description") { value("first") }
            jsonPath("$.endDate") { isNotEmpty() }
            jsonPath("$.elements") { value(0) }
        }
        mockMvc.get("/decision-tables/WS_SHARED?head=true") { auth(bob) }.andExpect { status { isOk() } }

        editMatrixAs(alice, "WS_SHARED", """{"action":"CREATE","values":["1 - 10","north","1.5"]}""")
        editMatrixAs(bob, "WS_SHARED", """{"action":"CREATE","values":["11 - 20","south","2.5"]}""")
        mockMvc.post("/work-sessions/concurrent-modification") { auth(bob); json("""{"name":"WS_SHARED","type":"DECISION_TABLE"}""") }
            .andExpect { status { isOk() }; jsonPath("$.editedInOtherSession") { value(true) } }
        publish(alice, openSession(alice)).andExpect { jsonPath("$[0].status") { value("SUCCESS") } }

        mockMvc.post("/work-sessions/concurrent-modification") { auth(bob); json("""{"name":"WS_SHARED","type":"DECISION_TABLE"}""") }
            .andExpect { jsonPath("$.editedInOtherSession") { value(false) } }
        assertThat(rowsAs(bob, "head=true")).containsExactly(listOf("1 - 10", "north", "1.5"))
        assertThat(rowsAs(bob, "head=false")).containsExactly(listOf("11 - 20", "south", "2.5"))
        val bobs = openSession(bob)
        mockMvc.post("/work-sessions/$bobs/verify-cohesion") { auth(bob) }.andExpect {
            status { isOk() }
            jsonPath("$.decisionTables[0].code") { value("WS_SHARED") }
            jsonPath("$.decisionTables[0].operation") { value("UPDATE") }
            jsonPath("$.decisionTables[0].modifiedBy") { value("ws_alice") }
            jsonPath("$.functions") { isEmpty() }
            jsonPath("$.conflicts") { isEmpty() }
        }
        publish(bob, bobs).andExpect {
            status { isBadRequest() }
            jsonPath("$.errors[0].messageCode") { value("WORK_SESSION_ELEMENT_BASE_CHANGED") }
        }
    }

    private fun rowsAs(user: String, query: String): List<List<String>> =
        JsonPath.read(
            mockMvc.post("/decision-tables/WS_SHARED/matrix/search?$query") { auth(user); json("""{"queryValues":null}""") }
                .andExpect { status { isOk() } }.andReturn().response.contentAsString,
            "$.entries[*].values",
        )
}
