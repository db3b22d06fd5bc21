/*
 * Exercises the test-case endpoints against the fixtures built by TestCaseSupport. It covers
 * storing, updating and deleting test cases and running them against the table, function and flow.
 * It also checks the export to a workbook and the conversion back, argument descriptions taken
 * from a profile's context types, and loading the arguments an element expects. Bodies come from
 * testCase, and each assertion filters by name or position in the JSON reply.
 */
package io.oblevik.studio.app.test

import com.jayway.jsonpath.JsonPath
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.http.MediaType
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put
import java.io.ByteArrayOutputStream

class TestCaseTest : TestCaseSupport() {

    @Test
    fun `stores, lists, reads, updates and deletes test cases`() {
        // The extra text ends with a comma, because testCase places it directly before "elements".
        val body = testCase(listOf(Triple(TABLE, "DECISION_TABLE", "1.5")), ADULT_NORTH, """"name":"TC_CRUD","columnDelimiter":"COMMA",""")
        mockMvc.post("/tests") { auth(); json(body) }.andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        // A duplicate test case is refused with 400, unlike a duplicate tag, which is refused with
        // 422.
        mockMvc.post("/tests") { auth(); json(body) }.andExpect {
            status { isBadRequest() }
            jsonPath("$.errors[0].messageCode") { value("TEST_CASE_ALREADY_EXISTS") }
        }
        // A blank name fails validation.
        mockMvc.post("/tests") { auth(); json(body.replace("TC_CRUD", " ")) }.andExpect { status { isBadRequest() } }
        val list = mockMvc.get("/tests") { auth() }.andExpect { status { isOk() } }.andReturn().response.contentAsString
        // modifiedBy records the signed-in admin who stored the test case.
        assertThat(JsonPath.read<List<String>>(list, "$[?(@.name == 'TC_CRUD')].modifiedBy")).containsExactly("admin")

        // The update replaces the elements and arguments wholesale. Function arguments are coded
        // as function#argument.
        mockMvc.put("/tests/TC_CRUD") {
            auth()
            json(testCase(listOf(Triple(FUNCTION, "FUNCTION", "3")), listOf(Triple("$FUNCTION#x", "NUMBER", "9")), """"columnDelimiter":"VERTICAL_BAR","""))
        }.andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        // an update is checked as a create: a test without elements is refused and nothing is stored
        mockMvc.put("/tests/TC_CRUD") { auth(); json(testCase(emptyList(), ADULT_NORTH, """"columnDelimiter":"COMMA",""")) }
            .andExpect { status { isBadRequest() } }
        // The read shows the first update, with function 9 / 3 expected to give 3, and the bar
        // delimiter. This proves the refused update stored nothing.
        mockMvc.get("/tests/TC_CRUD") { auth() }.andExpect {
            status { isOk() }
            jsonPath("$.elements[0].code") { value(FUNCTION) }
            jsonPath("$.elements[0].expectedResult") { value("3") }
            jsonPath("$.arguments[0].code") { value("$FUNCTION#x") }
            // The default profile has no context type to describe this argument, so the
            // description is null.
            jsonPath("$.arguments[0].description") { value(null) }
            jsonPath("$.columnDelimiter") { value("VERTICAL_BAR") }
        }

        // Deletion takes a list of names in a POST body instead of a DELETE on the path.
        mockMvc.post("/tests/delete") { auth(); json("""{"names":["TC_CRUD"]}""") }.andExpect { status { isOk() } }
        mockMvc.get("/tests/TC_CRUD") { auth() }.andExpect { status { isNotFound() } }
        // An update of a missing test case is refused with 404 instead of creating one.
        mockMvc.put("/tests/TC_CRUD") { auth(); json(body) }.andExpect { status { isNotFound() } }
    }

    @Test
    fun `runs a test case against a decision table, where the matching row succeeds and arguments matching no row fail`() {
        run(testCase(listOf(Triple(TABLE, "DECISION_TABLE", "1.5")), ADULT_NORTH)).andExpect {
            status { isOk() }
            jsonPath("$.successes") { value(1) }
            jsonPath("$.failures") { value(0) }
            jsonPath("$.elements[0].resultType") { value("SUCCESS") }
            jsonPath("$.elements[0].computedResult.values[0]") { value("1.5") }
            jsonPath("$.elements[0].status") { value("OK") }
            // Argument 1 is ctx.region.
            jsonPath("$.arguments[1].status") { value("OK") }
        }
        // Region south matches neither matrix row, and the table does not require a match. The
        // computed values are therefore empty and the element fails with "No result.".
        val south = listOf(Triple("ctx.age", "integer", "30"), Triple("ctx.region", "string", "south"))
        run(testCase(listOf(Triple(TABLE, "DECISION_TABLE", "1.5")), south)).andExpect {
            jsonPath("$.failures") { value(1) }
            jsonPath("$.successes") { value(0) }
            jsonPath("$.elements[0].resultType") { value("FAILURE") }
            jsonPath("$.elements[0].computedResult.values.length()") { value(0) }
            jsonPath("$.elements[0].messages[0].message") { value("No result.") }
        }
    }

    @Test
    fun `runs a Groovy function and a flow, profiled and repeated`() {
        // 9 / 3 computes as "3", yet expected "3.0" still succeeds, so the comparison takes equal
        // numbers as a match. The run is repeated three times and profiled.
        val function = testCase(
            listOf(Triple(FUNCTION, "FUNCTION", "3.0")),
            listOf(Triple("$FUNCTION#x", "NUMBER", "9")),
            """"profiler":true,"repeat":{"count":3},""",
        )
        run(function).andExpect {
            jsonPath("$.successes") { value(1) }
            jsonPath("$.elements[0].computedResult.values[0]") { value("3") }
            jsonPath("$.elements[0].repeatCount") { value(3) }
            jsonPath("$.elements[0].profilerReport.elementName") { value(FUNCTION) }
        }
        // The quoted "9" matches only the argument value. 10 / 3 gives 3.3333333333, which differs
        // from the expected 3.33 and fails.
        run(function.replace("3.0", "3.33").replace("\"9\"", "\"10\"")).andExpect {
            jsonPath("$.failures") { value(1) }
            jsonPath("$.elements[0].computedResult.values[0]") { value("3.3333333333") }
        }
        // Age 30 > 18 takes the table branch with region north, giving 1.5. The profiler shows the
        // table as the flow's first child.
        run(testCase(listOf(Triple(FLOW, "FLOW", "1.5")), listOf(Triple("$FLOW#age", "INTEGER", "30")), """"profiler":true,""")).andExpect {
            jsonPath("$.successes") { value(1) }
            jsonPath("$.elements[0].profilerReport.elementName") { value(FLOW) }
            jsonPath("$.elements[0].profilerReport.children[0].elementName") { value(TABLE) }
        }
        // Age 9 is not > 18, so the flow falls back to the function: 9 / 3 = 3.
        run(testCase(listOf(Triple(FLOW, "FLOW", "3")), listOf(Triple("$FLOW#age", "INTEGER", "9")))).andExpect {
            jsonPath("$.successes") { value(1) }
            jsonPath("$.elements[0].computedResult.values[0]") { value("3") }
        }
        // A repeat that gives both a count and a duration is refused as unprocessable.
        run(testCase(listOf(Triple(FUNCTION, "FUNCTION", "3")), emptyList(), """"repeat":{"count":2,"durationSeconds":1},""")).andExpect {
            status { isUnprocessableContent() }
            jsonPath("$.errors[0].messageCode") { value("TEST_CASE_INVALID_REPEAT_CONFIGURATION") }
        }
    }

    @Test
    fun `exports a test case with its results to a workbook that converts back to the same test`() {
        // The arguments keep this order, and the converted test must reproduce it.
        val arguments = ADULT_NORTH + Triple("$FUNCTION#x", "NUMBER", "9")
        val elements = listOf(Triple(TABLE, "DECISION_TABLE", "1.5"), Triple(FUNCTION, "FUNCTION", "3"))
        // The elementResults in the extra text put the run results into the workbook. The
        // function's FAILURE result "4" differs from its expected 3 and stays in the file.
        val export = testCase(elements, arguments, """"name":"TC_XLSX","elementResults":[
            {"code":"$TABLE","resultType":"SUCCESS","computedResult":{"values":["1.5"]}},
            {"code":"$FUNCTION","resultType":"FAILURE","computedResult":{"values":["4"]}}],""")
        val workbook = download("/tests/export", export)
        val converted = upload("/tests/convert", workbook).andExpect { status { isOk() } }.andReturn().response.contentAsString
        assertThat(JsonPath.read<String>(converted, "$.name")).isEqualTo("TC_XLSX")
        // The conversion keeps element order and types as exported.
        assertThat(JsonPath.read<List<String>>(converted, "$.elements[*].code")).containsExactly(TABLE, FUNCTION)
        assertThat(JsonPath.read<List<String>>(converted, "$.elements[*].type")).containsExactly("DECISION_TABLE", "FUNCTION")
        assertThat(JsonPath.read<List<String>>(converted, "$.elements[*].expectedResult")).containsExactly("1.5", "3")
        assertThat(JsonPath.read<List<String>>(converted, "$.arguments[*].code")).containsExactly("ctx.age", "ctx.region", "$FUNCTION#x")
        assertThat(JsonPath.read<List<String>>(converted, "$.arguments[*].value")).containsExactly("30", "north", "9")
        assertThat(JsonPath.read<String>(converted, "$.arguments[2].type")).isEqualTo("NUMBER")

        // a comma test's values are written with the bar the reader takes, so the converted test runs as before
        function("FN_T_PAIR", "return [x, x * 2]")
        val pairArguments = listOf(Triple("FN_T_PAIR#x", "NUMBER", "9"))
        val pair = testCase(listOf(Triple("FN_T_PAIR", "FUNCTION", "9,18")), pairArguments, """"name":"TC_PAIR","columnDelimiter":"COMMA",""")
        run(pair).andExpect { jsonPath("$.successes") { value(1) } }
        // replaceFirst inserts the results at the start of the body's top-level object.
        val pairWorkbook = download("/tests/export", pair.replaceFirst("{", """{"elementResults":[
            {"code":"FN_T_PAIR","resultType":"SUCCESS","computedResult":{"values":["9","18"]}}],"""))
        // Sheet, row and cell indexes are zero-based, so this reads the third sheet, third row,
        // fourth column.
        XSSFWorkbook(pairWorkbook.inputStream()).use { assertThat(it.getSheetAt(2).getRow(2).getCell(3).stringCellValue).isEqualTo("9|18") }
        val pairBack = upload("/tests/convert", pairWorkbook).andExpect { status { isOk() } }.andReturn().response.contentAsString
        // The converted test carries its own delimiter, and reusing it lets the expected "9|18"
        // split into the same two values.
        val delimiter = JsonPath.read<String>(pairBack, "$.columnDelimiter")
        run(testCase(listOf(Triple("FN_T_PAIR", "FUNCTION", JsonPath.read(pairBack, "$.elements[0].expectedResult"))), pairArguments, """"columnDelimiter":"$delimiter","""))
            .andExpect { jsonPath("$.successes") { value(1) } }

        // A workbook whose only sheet is "Other" lacks the sheets conversion reads, so it fails
        // with CONVERT_TEST_CASE_ERROR.
        val empty = ByteArrayOutputStream().also { out -> XSSFWorkbook().use { it.createSheet("Other"); it.write(out) } }.toByteArray()
        upload("/tests/convert", empty).andExpect {
            status { isUnprocessableContent() }
            jsonPath("$.errors[0].messageCode") { value("CONVERT_TEST_CASE_ERROR") }
        }
    }

    @Test
    fun `a context path argument is described by the attribute it names`() {
        // The context type declares /Context with an integer attribute age, and the text after #
        // becomes its description. It is uploaded as plain text under profile TC_CTX.
        upload("/context/types/import?profileCode=TC_CTX", "type /Context\n    age integer # Age of driver\n".toByteArray(), MediaType.TEXT_PLAIN_VALUE)
            .andExpect { status { isOk() } }
        mockMvc.post("/tests?profileCode=TC_CTX") {
            auth(); json(testCase(listOf(Triple(TABLE, "DECISION_TABLE", "1.5")), ADULT_NORTH, """"name":"TC_DESCRIBED","columnDelimiter":"COMMA","""))
        }.andExpect { status { isOk() } }
        mockMvc.get("/tests/TC_DESCRIBED?profileCode=TC_CTX") { auth() }.andExpect {
            // ctx.age takes its description from the age attribute. ctx.region names no declared
            // attribute and stays null.
            jsonPath("$.arguments[0].description") { value("Age of driver") }
            jsonPath("$.arguments[1].description") { value(null) }
        }
    }

    @Test
    fun `loads the arguments of decision tables, functions and flows, and refuses unknown elements and an empty list`() {
        val loaded = mockMvc.post("/tests/arguments/load") {
            auth()
            json("""{"elements":[{"code":"$TABLE","type":"DECISION_TABLE"},{"code":"$FUNCTION","type":"FUNCTION"},{"code":"$FLOW","type":"FLOW"}]}""")
        }.andExpect { status { isOk() } }.andReturn().response.contentAsString
        // The replies follow the request order. A table's arguments are its input sources, typed
        // with the level types in lower case.
        assertThat(JsonPath.read<List<String>>(loaded, "$[0].arguments[*].code")).containsExactly("ctx.age", "ctx.region")
        assertThat(JsonPath.read<List<String>>(loaded, "$[0].arguments[*].type")).containsExactly("integer", "string")
        assertThat(JsonPath.read<List<String>>(loaded, "$[1].arguments[*].code")).containsExactly("$FUNCTION#x")
        assertThat(JsonPath.read<List<String>>(loaded, "$[1].arguments[*].type")).containsExactly("NUMBER")
        assertThat(JsonPath.read<String>(loaded, "$[2].code")).isEqualTo(FLOW)
        // Function and flow arguments are coded as element#argument.
        assertThat(JsonPath.read<List<String>>(loaded, "$[2].arguments[*].code")).containsExactly("$FLOW#age")
        mockMvc.post("/tests/arguments/load") { auth(); json("""{"elements":[{"code":"FN_NONE","type":"FUNCTION"}]}""") }
            .andExpect { status { isNotFound() } }
        // A DOMAIN element names an attribute path, and an unknown path in profile NO_DOMAIN is
        // refused with 404.
        mockMvc.post("/tests/arguments/load?profileCode=NO_DOMAIN") { auth(); json("""{"elements":[{"code":"/no/attribute","type":"DOMAIN"}]}""") }
            .andExpect { status { isNotFound() } }
        // An empty element list fails validation with 400 instead of returning an empty reply.
        mockMvc.post("/tests/arguments/load") { auth(); json("""{"elements":[]}""") }.andExpect { status { isBadRequest() } }
    }
}
