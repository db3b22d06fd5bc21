/*
 * Exercises /search and /find-usages as work-session users built from WorkSessionSupport. Each
 * test first creates decision tables, matrix rows, functions or flows as one user. It then queries
 * and checks the result groups by kind, the matched element, its location and the match count. The
 * search helper builds each request from a phrase, a likeSearch flag and a JSON fragment that
 * selects which element kinds to look in, so a test can narrow or widen what is searched.
 */
package io.oblevik.studio.app.search

import io.oblevik.studio.app.worksession.WorkSessionSupport
import org.junit.jupiter.api.Test
import org.springframework.http.MediaType
import org.springframework.mock.web.MockMultipartFile
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.multipart
import org.springframework.test.web.servlet.post

class SearchTest : WorkSessionSupport() {

    @Test
    fun `searches what the editor sees, by the kinds and parts the configuration selects`() {
        val judy = user("ws_judy")
        mockMvc.post("/decision-tables") {
            auth(judy)
            json(
                tableJson(
                    "SRCH_RATES",
                    inputs = """{"code":"region","name":"Region","type":"string","source":"ctx.srchRegion","matcher":null,"index":0}""",
                    outputs = """{"code":"rate","name":"Rate","type":"number","index":1}""",
                )
            )
        }.andExpect { status { isOk() } }
        // Both matrix rows hold srchNorth in the region column, so one result for the table has
        // matchesCount 2.
        editMatrixAs(judy, "SRCH_RATES", """{"action":"CREATE","values":["srchNorth","1.5"]}""", """{"action":"CREATE","values":["srchNorth","2"]}""")
        // The body calls srchHelper twice, which is the match count of 2 expected below.
        createFunction(judy, "srchFn", "return srchHelper(x) + srchHelper(x + 1)")

        // Only matrix cell values are selected, so the decisionTable group stays empty even though
        // the table exists.
        search(judy, "srchNorth", """"decisionTableMatrixElements":["DECISION_TABLE_MATRIX_CELL_VALUE"]""").andExpect {
            status { isOk() }
            jsonPath("$.decisionTableMatrix[0].searchElement.name") { value("DECISION_TABLE_MATRIX_CELL_VALUE") }
            jsonPath("$.decisionTableMatrix[0].location.name") { value("SRCH_RATES") }
            jsonPath("$.decisionTableMatrix[0].location.additionalName") { value("region") }
            jsonPath("$.decisionTableMatrix[0].matchesCount") { value(2) }
            jsonPath("$.decisionTable") { isEmpty() }
            jsonPath("$.searchReachedLimit") { value(false) }
        }
        // The phrase matches the region level's source. DECISION_TABLE_CODE is also selected, but
        // SRCH_RATES does not contain the phrase, so there is exactly one result.
        search(judy, "ctx.srchRegion", """"decisionTableElements":["DECISION_TABLE_CODE","DECISION_TABLE_LEVEL_VALUE_SOURCE"]""")
            .andExpect {
                jsonPath("$.decisionTable.length()") { value(1) }
                jsonPath("$.decisionTable[0].searchElement.name") { value("DECISION_TABLE_LEVEL_VALUE_SOURCE") }
                jsonPath("$.decisionTable[0].location.additionalName") { value("region") }
            }
        // Body and code are both selected; the result is located by the function code, and both
        // calls in the body are counted.
        search(judy, "srchHelper", """"functionElements":["FUNCTION_BODY","FUNCTION_CODE"]""").andExpect {
            jsonPath("$.function[0].location.name") { value("srchFn") }
            jsonPath("$.function[0].matchesCount") { value(2) }
        }
        // a whole token, unless likeSearch looks for the phrase anywhere
        search(judy, "srch", """"functionElements":["FUNCTION_CODE"]""").andExpect { jsonPath("$.function") { isEmpty() } }
        search(judy, "srch", """"functionElements":["FUNCTION_CODE"]""", like = true).andExpect {
            jsonPath("$.function[0].location.name") { value("srchFn") }
        }
        // Imports a context type into profile SRCH_P from a text definition, so the profile-scoped
        // search below can find its attribute.
        mockMvc.multipart("/context/types/import?profileCode=SRCH_P") {
            file(MockMultipartFile("file", "context.txt", MediaType.TEXT_PLAIN_VALUE, "type /Context\n    srchPlate string\n".toByteArray()))
            auth()
        }.andExpect { status { isOk() } }
        // profileCode selects where context attributes are looked up. The type comes back as
        // Context, without its leading slash, and the attribute as additionalName.
        mockMvc.post("/search?profileCode=SRCH_P") {
            auth(judy)
            json("""{"searchPhrase":"srchPlate","configuration":{"likeSearch":false,"contextElements":["CONTEXT_ATTRIBUTE_NAME"]}}""")
        }.andExpect {
            jsonPath("$.context[0].location.name") { value("Context") }
            jsonPath("$.context[0].location.additionalName") { value("srchPlate") }
        }
        // someone else does not see the editor's unpublished elements
        search(user("ws_kim"), "srchHelper", """"functionElements":["FUNCTION_BODY"]""").andExpect { jsonPath("$.function") { isEmpty() } }
        // A phrase of only a space is refused with 400.
        search(judy, " ", """"functionElements":["FUNCTION_BODY"]""").andExpect { status { isBadRequest() } }
    }

    @Test
    fun `finds the usages of a decision table in function bodies, level sources and matrix cells`() {
        val leo = user("ws_leo")
        createTable(leo, "USED_DT")
        // The function names the table only inside a string literal, and that is still counted as
        // a usage in FUNCTION_BODY.
        createFunction(leo, "callsUsedDt", """return dt("USED_DT", x)""")
        // ROUTES refers to USED_DT in its via level source and, through the matrix row below, in a
        // cell of the next column.
        mockMvc.post("/decision-tables") {
            auth(leo)
            json(
                tableJson(
                    "ROUTES",
                    inputs = """{"code":"via","name":"Via","type":"string","source":"lookup(USED_DT, ctx.region)","matcher":null,"index":0}""",
                    outputs = """{"code":"next","name":"Next","type":"string","index":1}""",
                )
            )
        }.andExpect { status { isOk() } }
        editMatrixAs(leo, "ROUTES", """{"action":"CREATE","values":["a","USED_DT"]}""")
        // One usage is found in each of a function body, a level source and a matrix cell; the
        // flow and domain groups stay empty.
        mockMvc.post("/find-usages") { auth(leo); json("""{"code":"USED_DT","searchTargetType":"DECISION_TABLE"}""") }.andExpect {
            status { isOk() }
            jsonPath("$.function[0].location.name") { value("callsUsedDt") }
            jsonPath("$.function[0].searchElement.name") { value("FUNCTION_BODY") }
            jsonPath("$.decisionTable[0].location.name") { value("ROUTES") }
            jsonPath("$.decisionTable[0].location.additionalName") { value("via") }
            jsonPath("$.decisionTableMatrix[0].location.additionalName") { value("next") }
            jsonPath("$.flow") { isEmpty() }
            jsonPath("$.domain") { isEmpty() }
        }
        // An empty code is refused with 400.
        mockMvc.post("/find-usages") { auth(leo); json("""{"code":"","searchTargetType":"DECISION_TABLE"}""") }
            .andExpect { status { isBadRequest() } }
    }

    @Test
    fun `finds the usages of a decision table that a flow calls`() {
        val mia = user("ws_mia")
        createTable(mia, "FLOW_USED_DT")
        // The flow runs start, then table, then end through defaultNextNode. Its only action calls
        // FLOW_USED_DT with the argument age and stores the result in rate.
        val body = """{"startNodeId":"start","arguments":[{"name":"age","type":"INTEGER"}],
            "variables":[{"name":"rate","value":null,"type":"NUMBER","returned":true}],
            "nodes":[{"id":"start","action":null,"link":null,"defaultNextNode":"table","position":null},
              {"id":"table","action":{"type":"DECISION_TABLE","value":"FLOW_USED_DT","outputVariable":"rate",
                "arguments":[{"type":"ARGUMENT","value":"age","name":"age"}],"label":"rates"},
                "link":null,"defaultNextNode":"end","position":{"x":1.0,"y":10.0}},
              {"id":"end","action":null,"link":null,"defaultNextNode":null,"position":null}]}"""
        mockMvc.post("/flows") { auth(mia); json("""{"code":"flowCallsDt","description":"calls a table","body":$body,"tags":[]}""") }
            .andExpect { status { isOk() } }
        // The reference in the flow's action counts as one match in FLOW_BODY, located by the flow
        // code.
        mockMvc.post("/find-usages") { auth(mia); json("""{"code":"FLOW_USED_DT","searchTargetType":"DECISION_TABLE"}""") }.andExpect {
            status { isOk() }
            jsonPath("$.flow[0].searchElement.name") { value("FLOW_BODY") }
            jsonPath("$.flow[0].location.name") { value("flowCallsDt") }
            jsonPath("$.flow[0].matchesCount") { value(1) }
        }
        // the flow is an element of the editor's session, listed under its code without the prefix
        mockMvc.get("/work-sessions/${openSession(mia)}/elements?type=FLOW") { auth(mia) }.andExpect {
            jsonPath("$.entries[0].code") { value("flowCallsDt") }
        }
    }

    /**
     * Builds the body with the phrase spliced in as given and the elements fragment added after
     * likeSearch. For example, like true with functionElements gives
     * {"likeSearch":true,"functionElements":[...]}. Callers check the response.
     */
    private fun search(user: String, phrase: String, elements: String, like: Boolean = false) =
        mockMvc.post("/search") {
            auth(user)
            json("""{"searchPhrase":"$phrase","configuration":{"likeSearch":$like,$elements}}""")
        }
}
