/*
 * Integration tests for how decision table definitions are validated, opened, and deleted through
 * MockMvc, using the helpers inherited from DecisionTableSupport. One parameterized test sends a
 * separate broken definition for each rule and expects 422 with that rule's message code. The
 * other tests chain requests that depend on their order: a table is created before it is opened,
 * and a dictionary is filled and used before anyone tries to delete it.
 */
package io.oblevik.studio.app.decisiontables

import org.junit.jupiter.api.Test
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.CsvSource
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post

class DecisionTableRulesTest : DecisionTableSupport() {

    /**
     * Fields are split on '|'; an empty field such as the one in "BAD CODE|||..." reaches the
     * method as null, which is how a row leaves out inputs or flags.
     */
    @ParameterizedTest
    @CsvSource(
        delimiter = '|',
        value = [
            """BAD CODE|||DECISION_TABLE_INVALID_CODE""",
            """RULE_LEVEL|{"code":"a b","name":"A","type":"string","source":"ctx.a","matcher":null,"index":0}||DECISION_TABLE_INVALID_CODE""",
            """RULE_DUP|{"code":"a","name":"A","type":"string","source":"ctx.a","matcher":null,"index":0},{"code":"a","name":"A","type":"string","source":"ctx.a","matcher":null,"index":1}||DECISION_TABLE_DUPLICATE_LEVEL_CODES""",
            """RULE_TYPE|{"code":"a","name":"A","type":"NO_SUCH_DICTIONARY","source":"ctx.a","matcher":null,"index":0}||UNKNOWN_TYPE""",
            """RULE_MATCHER|{"code":"a","name":"A","type":"boolean","source":"ctx.a","matcher":"between/ii","index":0}||UNKNOWN_MATCHER""",
            """RULE_UNION|{"code":"a","name":"A","type":"string","source":"ctx.a","matcher":null,"index":0,"union":true}|"inMemory":false,|DECISION_TABLE_UNION_REQUIRES_IN_MEMORY""",
            """RULE_SOURCE||"externalSource":true,"aiModelSource":true,|DECISION_TABLE_AMBIGUOUS_SOURCE""",
            """RULE_AI||"aiModelSource":true,|DECISION_TABLE_AI_MODEL_SOURCE_INVALID_DEFINITION""",
            """RULE_ALIAS||"alias":true,|ALIAS_MASTER_TABLE_MAY_NOT_BE_NULL""",
        ],
    )
    /**
     * Each row names a table code, optional input level JSON, an optional flags fragment, and the
     * message code that must appear.
     */
    fun `refuses a definition that breaks a table or level rule`(code: String, inputs: String?, flags: String?, messageCode: String) {
        // With null inputs, tableJson's default inputs are used; null flags become an empty string
        // through orEmpty, and each flags fragment is passed as written, including its trailing
        // comma.
        val json = if (inputs == null) tableJson(code, flags = flags.orEmpty()) else tableJson(code, inputs = inputs, flags = flags.orEmpty())
        mockMvc.post("/decision-tables") { auth(); json(json) }.andExpect {
            status { isUnprocessableContent() }
            // hasItem only needs the expected code to be among the returned errors, so a
            // definition that also breaks other rules still passes.
            jsonPath("$.errors[*].messageCode") { value(org.hamcrest.Matchers.hasItem(messageCode)) }
        }
    }

    @Test
    fun `refuses a blank code in the request and opens a table into the session`() {
        // A blank code is rejected as a bad request (400), not as a rule failure (422) like the
        // cases above.
        mockMvc.post("/decision-tables") { auth(); json(tableJson(" ")) }.andExpect { status { isBadRequest() } }
        create("RULE_OPEN")
        mockMvc.post("/decision-tables/RULE_OPEN/open") { auth() }.andExpect {
            status { isOk() }
            jsonPath("$.code") { value("RULE_OPEN") }
        }
        // Opening a code that was never created gives 404.
        mockMvc.post("/decision-tables/NO_SUCH_TABLE/open") { auth() }.andExpect { status { isNotFound() } }
    }

    @Test
    fun `keeps a dictionary in use and lets tables use its values as a level type`() {
        // COLORS is flagged as a user-defined type with no inputs and a single output, so its rows
        // act as dictionary values.
        create(
            "COLORS",
            tableJson("COLORS", inputs = "", outputs = """{"code":"color","name":"Color","type":"string","index":0}""", flags = """"userDefinedType":true,"""),
        )
        // Such a dictionary table is expected to report inMemory false.
        mockMvc.get("/decision-tables/COLORS") { auth() }.andExpect { jsonPath("$.inMemory") { value(false) } }
        editMatrix("COLORS", """{"action":"CREATE","values":["red"]}""", """{"action":"CREATE","values":["blue"]}""")
            .andExpect { status { isOk() } }
        // PAINT uses the dictionary's code, COLORS, as an output type, which makes COLORS count as
        // in use.
        create("PAINT", tableJson("PAINT", outputs = """{"code":"color","name":"Color","type":"COLORS","index":2}"""))
        // Deleting the dictionary while PAINT refers to it fails with a client error.
        mockMvc.post("/decision-tables/delete") { auth(); json("""{"codes":["COLORS"]}""") }.andExpect {
            status { is4xxClientError() }
            jsonPath("$.errors[0].messageCode") { value("CANNOT_DELETE_DICTIONARY_IF_IS_USED") }
        }
        // PAINT has to go first; once it is gone, COLORS is free to delete.
        mockMvc.post("/decision-tables/delete") { auth(); json("""{"codes":["PAINT"]}""") }.andExpect { status { isOk() } }
        mockMvc.post("/decision-tables/delete") { auth(); json("""{"codes":["COLORS"]}""") }.andExpect { status { isOk() } }
    }
}
