/*
 * Covers a flow's life through the API: create and read back in the editor's form, listing with
 * filters and paging, update, rename, delete, and finding the flows that have domain actions. Some
 * steps query the function table with SQL to see how a flow is stored. Whole responses are
 * compared as JSON trees, so field order does not matter. Tags are inserted into the tag table
 * before any flow names them.
 */
package io.oblevik.studio.app.flow

import com.jayway.jsonpath.JsonPath
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put
import tools.jackson.databind.ObjectMapper

class FlowTest : FlowSupport() {
    @Autowired
    private lateinit var jdbcClient: JdbcClient

    @Autowired
    private lateinit var objectMapper: ObjectMapper

    @Test
    fun `creates a flow calling a decision table and a function, and reads it as the editor shows it`() {
        // Creates the decision table and the function that the default flow names.
        elements()
        create("FL_PRICE")
        // The start and end nodes are rebuilt on read, so the editor sees all five.
        assertThat(JsonPath.read<List<String>>(read("/flows/FL_PRICE"), "$.body.nodes[*].id"))
            .containsExactly("start", "check", "table", "double", "end")
        mockMvc.get("/flows/FL_PRICE") { auth() }.andExpect {
            status { isOk() }
            jsonPath("$.code") { value("FL_PRICE") }
            jsonPath("$.description") { value("made in a test") }
            jsonPath("$.body.startNodeId") { value("start") }
            jsonPath("$.body.nodes[1].link.condition[0].rightInputValue") { value(18) }
            jsonPath("$.body.nodes[2].action.type") { value("DECISION_TABLE") }
            jsonPath("$.body.nodes[2].action.value") { value(TABLE) }
            jsonPath("$.body.nodes[3].action.value") { value(FUNCTION) }
            jsonPath("$.body.nodes[3].defaultNextNode") { value("end") }
        }
        // stored as a function row under the prefixed code, without the editor's start and end nodes
        val stored = jdbcClient.sql("SELECT type, body FROM function WHERE code = '{FLOW}FL_PRICE'")
            .query { rs, _ -> rs.getString("type") to rs.getString("body") }.single()
        // A flow's row has a null type column.
        assertThat(stored.first).isNull()
        val storedBody = objectMapper.readTree(stored.second)
        // The stored start is check, the node that start pointed to. double, the last stored node,
        // has no next node instead of pointing at end.
        assertThat(storedBody["startNodeId"].asString()).isEqualTo("check")
        assertThat(storedBody["nodes"].map { it["id"].asString() }).containsExactly("check", "table", "double")
        assertThat(storedBody["nodes"][2]["defaultNextNode"].isNull).isTrue()
        // a flow is no function
        assertThat(JsonPath.read<List<String>>(read("/functions?code=FL_PRICE"), "$.entries")).isEmpty()

        // Codes are compared without regard to case, so fl_price clashes with FL_PRICE.
        mockMvc.post("/flows") { auth(); json(flowJson("fl_price")) }.andExpect {
            status { isUnprocessableContent() }
            jsonPath("$.errors[0].messageCode") { value("FLOW_ALREADY_EXISTS") }
        }
        // A code containing a space is refused as a bad request.
        mockMvc.post("/flows") { auth(); json(flowJson("FL BAD")) }.andExpect { status { isBadRequest() } }
        // Asking for head together with a region code is refused with 422.
        mockMvc.get("/flows/FL_PRICE?head=true&regionCode=R1") { auth() }.andExpect { status { isUnprocessableContent() } }
        mockMvc.get("/flows/FL_NO_SUCH") { auth() }.andExpect { status { isNotFound() } }
    }

    @Test
    fun `lists flows by code, tag and session change`() {
        tag("flows")
        create("FL_LIST_A", flowJson("FL_LIST_A", tags = "\"flows\""))
        create("FL_LIST_B")
        create("FL_OTHER")
        // The filter ignores case: fl_list finds FL_LIST_A and FL_LIST_B but not FL_OTHER, and
        // sorting by code descending puts B first.
        val listed = read("/flows?code=fl_list&sort=code,desc")
        assertThat(JsonPath.read<List<String>>(listed, "$.entries[*].code")).containsExactly("FL_LIST_B", "FL_LIST_A")
        assertThat(JsonPath.read<Int>(listed, "$.total")).isEqualTo(2)
        // All three flows were made in this test's session, so changedInSession is true for both
        // listed entries.
        assertThat(JsonPath.read<List<Boolean>>(listed, "$.entries[*].changedInSession")).containsOnly(true)
        assertThat(JsonPath.read<List<String>>(read("/flows?tags=flows"), "$.entries[*].code")).containsExactly("FL_LIST_A")
        // Pages count from zero: size 1 and page 1, sorted by code, give the second entry,
        // FL_LIST_B. total still counts both.
        val page = read("/flows?code=FL_LIST&size=1&page=1&sort=code")
        assertThat(JsonPath.read<List<String>>(page, "$.entries[*].code")).containsExactly("FL_LIST_B")
        assertThat(JsonPath.read<Int>(page, "$.total")).isEqualTo(2)
        // An empty code filter is a bad request.
        mockMvc.get("/flows?code=") { auth() }.andExpect { status { isBadRequest() } }
    }

    @Test
    fun `a flow read and written back unchanged stays as it was, an update changes body, description and tags`() {
        tag("pricing")
        create("FL_EDIT")
        val read = objectMapper.readTree(read("/flows/FL_EDIT"))
        // Reuses the body exactly as it was read, with the same description and no tags.
        val unchanged = """{"description":"made in a test","body":${read["body"]},"tags":[],"setTagsInAllVersions":null}"""
        mockMvc.put("/flows/FL_EDIT") { auth(); json(unchanged) }.andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        assertThat(objectMapper.readTree(read("/flows/FL_EDIT"))).isEqualTo(read)

        // double now has no next node and writes to rate instead of doubled. On read, its link to
        // end comes back, as the check below shows.
        val nodes = defaultNodes().toMutableList().apply { set(3, node("double", null, action = action("FUNCTION", FUNCTION, "rate", "x"), x = 3)) }
        // The update names pricing, which was inserted into the tag table at the start of this
        // test.
        mockMvc.put("/flows/FL_EDIT") { auth(); json(updateJson(body(nodes), tags = "\"pricing\"")) }.andExpect { status { isOk() } }
        mockMvc.get("/flows/FL_EDIT") { auth() }.andExpect {
            jsonPath("$.description") { value("changed") }
            jsonPath("$.tags[0]") { value("pricing") }
            jsonPath("$.body.nodes[3].action.outputVariable") { value("rate") }
            jsonPath("$.body.nodes[3].defaultNextNode") { value("end") }
        }
        // a refused update writes nothing
        mockMvc.put("/flows/FL_EDIT") { auth(); json(updateJson(description = "refused", tags = "\"FL_NO_SUCH_TAG\"")) }
            .andExpect { status { isNotFound() } }
        mockMvc.get("/flows/FL_EDIT") { auth() }.andExpect { jsonPath("$.description") { value("changed") } }
        // Updating a flow that does not exist gives 404.
        mockMvc.put("/flows/FL_NO_SUCH") { auth(); json(updateJson()) }.andExpect { status { isNotFound() } }
    }

    @Test
    fun `renames and deletes flows`() {
        create("FL_OLD")
        create("FL_TAKEN")
        mockMvc.post("/flows/FL_OLD/rename") { auth(); json("""{"newCode":"FL_NEW"}""") }
            .andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        mockMvc.get("/flows/FL_OLD") { auth() }.andExpect { status { isNotFound() } }
        mockMvc.get("/flows/FL_NEW") { auth() }.andExpect { status { isOk() } }
        // Renaming compares codes without regard to case too.
        mockMvc.post("/flows/FL_NEW/rename") { auth(); json("""{"newCode":"fl_taken"}""") }.andExpect {
            status { isUnprocessableContent() }
            jsonPath("$.errors[0].messageCode") { value("FLOW_ALREADY_EXISTS") }
        }

        // Both codes in one request are deleted together.
        mockMvc.post("/flows/delete") { auth(); json("""{"codes":["FL_NEW","FL_TAKEN"]}""") }
            .andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        mockMvc.get("/flows/FL_NEW") { auth() }.andExpect { status { isNotFound() } }
        mockMvc.get("/flows/FL_TAKEN") { auth() }.andExpect { status { isNotFound() } }
        // made again after the delete, in the same session
        create("FL_TAKEN")
        // a refused delete deletes nothing
        mockMvc.post("/flows/delete") { auth(); json("""{"codes":["FL_TAKEN","FL_NEVER"]}""") }.andExpect { status { isNotFound() } }
        // FL_NEVER does not exist, so the whole request failed and FL_TAKEN is still there.
        mockMvc.get("/flows/FL_TAKEN") { auth() }.andExpect { status { isOk() } }
    }

    @Test
    fun `names the flows with a configured domain action`() {
        // Guarded by NOT EXISTS so that running again against the same database does not insert
        // the profile twice.
        jdbcClient.sql("INSERT INTO profile (code, description) SELECT 'P_FLOW', 'Flows' WHERE NOT EXISTS (SELECT 1 FROM profile WHERE code = 'P_FLOW')").update()
        // Its only action is a DOMAIN action whose value begins with the profile code P_FLOW.
        val domain = listOf(
            node("start", "set"),
            node("set", "end", action = action("DOMAIN", "P_FLOW:limits:max", "rate", "age"), x = 1),
            node("end", null),
        )
        // Both flows are made under P_FLOW, the profile the check below asks about.
        mockMvc.post("/flows?profileCode=P_FLOW") { auth(); json(flowJson("FL_DOMAIN", body(domain))) }.andExpect { status { isOk() } }
        mockMvc.post("/flows?profileCode=P_FLOW") { auth(); json(flowJson("FL_PLAIN")) }.andExpect { status { isOk() } }
        // Only FL_DOMAIN comes back, since FL_PLAIN has only a table action and a function action.
        mockMvc.post("/flows/domain-actions/check?profileCode=P_FLOW") { auth(); json("""{"codes":["FL_DOMAIN","FL_PLAIN"]}""") }
            .andExpect { status { isOk() }; jsonPath("$.codes.length()") { value(1) }; jsonPath("$.codes[0]") { value("FL_DOMAIN") } }
        // An empty code list is a bad request.
        mockMvc.post("/flows/domain-actions/check?profileCode=P_FLOW") { auth(); json("""{"codes":[]}""") }
            .andExpect { status { isBadRequest() } }
    }

    /**
     * Inserts the tag only if it is missing, using the name as its description and with access
     * control off. The name is bound as a parameter, not spliced into the SQL.
     */
    private fun tag(name: String) =
        jdbcClient.sql("INSERT INTO tag (name, description, access_control) SELECT :name, :name, FALSE WHERE NOT EXISTS (SELECT 1 FROM tag WHERE name = :name)")
            .param("name", name).update()
}
