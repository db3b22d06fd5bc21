/*
 * Checks how a test run judges decision table and function elements, using the request helpers of
 * TestCaseSupport. The table helper creates a one-row decision table first, and then a test case
 * naming it is run. Each check reads per-element resultType, status and messages, plus the error
 * count and argument statuses, from the run's JSON reply. Table codes must differ between runs,
 * because a code collision would make the create call fail.
 */
package io.oblevik.studio.app.test

import com.jayway.jsonpath.JsonPath
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.CsvSource
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put

/**
 * How a run matches decision table rows, and what it reports for what it can't evaluate.
 */
class TestRunRulesTest : TestCaseSupport() {

    /**
     * Creates a table with one input level of the given type and matcher, read from ctx.v, and one
     * string output level. It then puts a single row whose input cell is cell and whose output is
     * "hit". A null matcher is written as JSON null, and any other matcher as a quoted string.
     */
    private fun table(code: String, type: String, matcher: String?, cell: String) {
        mockMvc.post("/decision-tables") {
            auth()
            json("""{"code":"$code","name":"rule","description":null,"matchRequired":false,
                     "input":{"levels":[{"code":"v","name":"V","type":"$type","source":"ctx.v","matcher":${matcher?.let { "\"$it\"" }},"index":0}]},
                     "output":{"levels":[{"code":"out","name":"Out","type":"string","index":1}],"sorts":[]},"masterName":null,"tags":[]}""")
        }.andExpect { status { isOk() } }
        // The matrix can only be written once the table exists. The row's values follow the level
        // indexes, so the input cell comes first and the output second.
        mockMvc.put("/decision-tables/$code/matrix") { auth(); json("""{"entries":[{"action":"CREATE","values":["$cell","hit"]}]}""") }
            .andExpect { status { isOk() } }
    }

    /**
     * In CsvSource an empty unquoted column becomes null, which gives the string row no matcher. A
     * quoted value such as '1.5, 2' keeps its comma. The first two rows show that 5 matches "1 -
     * 5" under between/ii but not under between/ie.
     */
    @ParameterizedTest(name = "{0} {1} ''{2}'' with {3}: {4}")
    @CsvSource(
        "integer, between/ii, 1 - 5, 5, SUCCESS",
        "integer, between/ie, 1 - 5, 5, FAILURE",
        "integer, between/ei, * - 5, -3, SUCCESS",
        "number, in, '1.5, 2', 2.0, SUCCESS",
        "string, text/like, no%h, north, SUCCESS",
        "string, text/regex, s.*, north, FAILURE",
        "string, , *, anything, SUCCESS",
        "localdate, between/ii, 2020-01-01 - 2020-12-31, 2020-06-30, SUCCESS",
    )
    fun `matches a row's cell with the level's matcher`(type: String, matcher: String?, cell: String, value: String, result: String) {
        // Hashing the parameters gives each row its own table code, and toUInt keeps a minus sign
        // out of that code.
        val code = "DT_RULE_${(type + matcher + cell + value).hashCode().toUInt()}"
        table(code, type, matcher, cell)
        // The element expects "hit", the only row's output, so SUCCESS means the value matched the
        // cell and FAILURE means it did not.
        run(testCase(listOf(Triple(code, "DECISION_TABLE", "hit")), listOf(Triple("ctx.v", type, value)))).andExpect {
            jsonPath("$.elements[0].resultType") { value(result) }
        }
    }

    @Test
    fun `reports what it can't evaluate as errors, and the arguments it can't read`() {
        // The backslash stops Kotlin from treating $p as a template, so the stored cell holds the
        // text $p.region.
        table("DT_RULE_EXPR", "string", null, "\$p.region")
        function("FN_RULE_BOOM", "throw new IllegalStateException('boom')")
        function("FN_RULE_JS", "return x * 2", type = "RHINO")
        // The five elements are a missing table, a table whose cell is an expression, a function
        // given the unreadable argument x1, a function returning 4 * 2 = 8, and TABLE with only
        // ctx.age supplied.
        val result = run(
            testCase(
                listOf(
                    Triple("DT_NONE", "DECISION_TABLE", "1"),
                    Triple("DT_RULE_EXPR", "DECISION_TABLE", "hit"),
                    Triple("FN_RULE_BOOM", "FUNCTION", "1"),
                    Triple("FN_RULE_JS", "FUNCTION", "8"),
                    Triple(TABLE, "DECISION_TABLE", "1.5"),
                ),
                listOf(Triple("FN_RULE_JS#x", "NUMBER", "4"), Triple("FN_RULE_BOOM#x", "NUMBER", "x1"), Triple("ctx.age", "integer", "30")),
            ),
        ).andExpect { status { isOk() } }.andReturn().response.contentAsString
        assertThat(JsonPath.read<List<String>>(result, "$.elements[*].resultType")).containsExactly("ERROR", "ERROR", "ERROR", "SUCCESS", "FAILURE")
        // Only the missing table and the expression table are INVALID. The function with the bad
        // argument is ERROR but keeps status OK.
        assertThat(JsonPath.read<List<String>>(result, "$.elements[*].status")).containsExactly("INVALID", "INVALID", "OK", "OK", "OK")
        assertThat(JsonPath.read<String>(result, "$.elements[0].messages[0].message")).isEqualTo("Decision table DT_NONE not found.")
        assertThat(JsonPath.read<String>(result, "$.elements[1].messages[0].message")).contains("holds an expression (\$p.region)")
        assertThat(JsonPath.read<String>(result, "$.elements[2].messages[0].message")).isEqualTo("The argument FN_RULE_BOOM#x has an invalid value: x1.")
        assertThat(JsonPath.read<List<String>>(result, "$.elements[3].computedResult.values")).containsExactly("8")
        // The error count equals the three ERROR elements.
        assertThat(JsonPath.read<Int>(result, "$.errors")).isEqualTo(3)
        // Three arguments were given, but four are reported: ctx.region, which TABLE needs, is
        // added as MISSING after the ones supplied.
        assertThat(JsonPath.read<List<String>>(result, "$.arguments[*].status")).containsExactly("OK", "INVALID", "OK", "MISSING")
        assertThat(JsonPath.read<String>(result, "$.arguments[3].code")).isEqualTo("ctx.region")

        // Once its argument reads as a number, the function runs, and its exception is reported as
        // the simple class name followed by the message.
        run(testCase(listOf(Triple("FN_RULE_BOOM", "FUNCTION", "1")), listOf(Triple("FN_RULE_BOOM#x", "NUMBER", "1")))).andExpect {
            jsonPath("$.elements[0].resultType") { value("ERROR") }
            jsonPath("$.elements[0].messages[0].message") { value("Function FN_RULE_BOOM failed: IllegalStateException: boom") }
        }
        // a function of the same content is reported under its own code; a flow's code is no function's; no element, no run
        function("FN_RULE_BOOM2", "throw new IllegalStateException('boom')")
        run(
            testCase(
                listOf(Triple("FN_RULE_BOOM", "FUNCTION", "1"), Triple("FN_RULE_BOOM2", "FUNCTION", "1"), Triple("{FLOW}$FLOW", "FUNCTION", "1")),
                listOf(Triple("FN_RULE_BOOM#x", "NUMBER", "1"), Triple("FN_RULE_BOOM2#x", "NUMBER", "1")),
            ),
        ).andExpect {
            jsonPath("$.elements[1].messages[0].message") { value("Function FN_RULE_BOOM2 failed: IllegalStateException: boom") }
            // The {FLOW} code is looked up as a function and is reported as not found.
            jsonPath("$.elements[2].messages[0].message") { value("Function {FLOW}$FLOW not found.") }
        }
        // A test case with no elements and no arguments is refused with 400.
        run(testCase(emptyList(), emptyList())).andExpect { status { isBadRequest() } }
    }
}
