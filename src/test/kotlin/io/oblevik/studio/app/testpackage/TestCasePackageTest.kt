/*
 * Drives the test-package endpoints. It stores, lists, reads, updates and deletes named test
 * cases, runs several at once and round-trips them through an Excel workbook. Two shapes of test
 * case are reused throughout: the rate table test and a function test whose only change is the
 * expected value under a 0.01 absolute tolerance. The export and convert calls use the download
 * and upload helpers of TestCaseSupport.
 */
package io.oblevik.studio.app.testpackage

import com.jayway.jsonpath.JsonPath
import io.oblevik.studio.app.test.TestCaseSupport
import java.io.ByteArrayOutputStream
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.test.web.servlet.delete
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put

class TestCasePackageTest : TestCaseSupport() {

    /**
     * Expects 1.5 from TABLE for the ADULT_NORTH arguments. The extra text is spliced into the
     * test case's JSON, which is why it ends with a comma.
     */
    private val tableTest = testCase(listOf(Triple(TABLE, "DECISION_TABLE", "1.5")), ADULT_NORTH, """"columnDelimiter":"COMMA",""")

    /** The function test: x = 10 gives 3.3333333333, expected [expected] within 0.01. */
    private fun functionTest(expected: String) = testCase(
        listOf(Triple(FUNCTION, "FUNCTION", expected)),
        listOf(Triple("$FUNCTION#x", "NUMBER", "10")),
        """"columnDelimiter":"COMMA","tolerance":{"type":"ABSOLUTE","value":0.01},""",
    )

    @Test
    fun `stores, lists, reads, updates and deletes test case packages`() {
        val body = """{"name":"PKG_CRUD","testCases":[{"name":"rate","testCase":$tableTest}]}"""
        // A package is created by posting its name with named test cases.
        mockMvc.post("/test-packages") { auth(); json(body) }.andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        // Posting the same name a second time is refused with 400 and an already-exists code.
        mockMvc.post("/test-packages") { auth(); json(body) }.andExpect {
            status { isBadRequest() }
            jsonPath("$.errors[0].messageCode") { value("TEST_CASE_PACKAGE_ALREADY_EXISTS") }
        }
        val list = mockMvc.get("/test-packages") { auth() }.andExpect { status { isOk() } }.andReturn().response.contentAsString
        // A JSONPath filter always yields a list, so the count of 1 is matched as a one-item list.
        assertThat(JsonPath.read<List<Int>>(list, "$[?(@.name == 'PKG_CRUD')].testCasesCount")).containsExactly(1)

        // The put replaces the package's tests, leaving two.
        mockMvc.put("/test-packages/PKG_CRUD") {
            auth(); json("""{"testCases":[{"name":"rate","testCase":$tableTest},{"name":"third 1","testCase":${functionTest("3.33")}}]}""")
        }.andExpect { status { isOk() } }
        // The name "a/b" is refused with 422. The read that follows still finds the two tests from
        // the previous put.
        mockMvc.put("/test-packages/PKG_CRUD") { auth(); json("""{"testCases":[{"name":"a/b","testCase":$tableTest}]}""") }.andExpect {
            status { isUnprocessableContent() }
            jsonPath("$.errors[0].messageCode") { value("TEST_CASE_PACKAGE_INVALID_TESTS_NAMES_SET") }
        }
        mockMvc.get("/test-packages/PKG_CRUD") { auth() }.andExpect {
            status { isOk() }
            jsonPath("$.name") { value("PKG_CRUD") }
            jsonPath("$.modifiedBy") { value("admin") }
            jsonPath("$.testCases.length()") { value(2) }
            jsonPath("$.testCases[1].name") { value("third 1") }
            jsonPath("$.testCases[1].testCase.tolerance.type") { value("ABSOLUTE") }
            jsonPath("$.testCases[1].testCase.arguments[0].code") { value("$FUNCTION#x") }
        }

        // After deletion, both a read and a second delete answer 404.
        mockMvc.delete("/test-packages/PKG_CRUD") { auth() }.andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        mockMvc.get("/test-packages/PKG_CRUD") { auth() }.andExpect { status { isNotFound() } }
        mockMvc.delete("/test-packages/PKG_CRUD") { auth() }.andExpect { status { isNotFound() } }
    }

    @Test
    fun `runs a package's tests in order, each under its own tolerance`() {
        // 10 / 3 gives 3.3333333333. Against 3.33 the gap is about 0.0033, within 0.01, so it
        // passes. Against 3.3 the gap is about 0.033, so it fails. Results come back in request
        // order.
        mockMvc.post("/test-packages/run") {
            auth(); json("""{"testCases":[$tableTest,${functionTest("3.33")},${functionTest("3.3")}]}""")
        }.andExpect {
            status { isOk() }
            jsonPath("$.results.length()") { value(3) }
            jsonPath("$.results[0].successes") { value(1) }
            jsonPath("$.results[0].elements[0].computedResult.values[0]") { value("1.5") }
            jsonPath("$.results[1].successes") { value(1) }
            jsonPath("$.results[1].elements[0].resultType") { value("SUCCESS") }
            jsonPath("$.results[2].failures") { value(1) }
            jsonPath("$.results[2].elements[0].expectedResult.value") { value("3.3") }
        }
        // A run carrying a repeat block with a count and a duration is refused with 422.
        mockMvc.post("/test-packages/run") {
            auth(); json("""{"testCases":[$tableTest],"repeat":{"count":1,"durationSeconds":1}}""")
        }.andExpect { status { isUnprocessableContent() } }
    }

    @Test
    fun `exports tests with their results to a workbook that converts back to the same tests and tolerance`() {
        // Each entry pairs a named test with its recorded results. The second entry has a failure
        // with no computed result.
        val export = """{"testCases":[
            {"namedTestCase":{"name":"third a","testCase":${functionTest("3.33")}},"results":[{"code":"$FUNCTION","resultType":"SUCCESS","computedResult":{"values":["3.3333333333"]}}]},
            {"namedTestCase":{"name":"third b","testCase":${functionTest("3.3")}},"results":[{"code":"$FUNCTION","resultType":"FAILURE","computedResult":null}]}]}"""
        val workbook = download("/test-packages/export", export)
        val converted = upload("/test-packages/convert", workbook).andExpect { status { isOk() } }.andReturn().response.contentAsString
        assertThat(JsonPath.read<List<String>>(converted, "$.testCases[*].name")).containsExactly("third a", "third b")
        assertThat(JsonPath.read<List<String>>(converted, "$.testCases[*].testCase.elements[0].expectedResult")).containsExactly("3.33", "3.3")
        assertThat(JsonPath.read<List<String>>(converted, "$.testCases[*].testCase.arguments[0].value")).containsExactly("10", "10")
        // The tolerance is read back once for the whole package, not per test.
        assertThat(JsonPath.read<String>(converted, "$.tolerance.type")).isEqualTo("ABSOLUTE")
        assertThat(JsonPath.read<Double>(converted, "$.tolerance.value")).isEqualTo(0.01)

        // The same workbook bytes sent as text/csv are refused with 400.
        upload("/test-packages/convert", workbook, type = "text/csv").andExpect { status { isBadRequest() } }

        // tests of other elements get scope rows, and an empty row among them is passed over
        val scoped = download("/test-packages/export", """{"testCases":[{"namedTestCase":{"name":"rate","testCase":$tableTest},"results":[]},
            {"namedTestCase":{"name":"third","testCase":${functionTest("3.33")}},"results":[]}]}""")
        // Moving the CONFIG sheet's last row down one row leaves an empty row in front of it. The
        // convert call must skip that row and still find the function test's element.
        val gap = XSSFWorkbook(scoped.inputStream()).use { book ->
            book.getSheet("CONFIG").run { shiftRows(lastRowNum, lastRowNum, 1) }
            ByteArrayOutputStream().also { book.write(it) }.toByteArray()
        }
        upload("/test-packages/convert", gap).andExpect {
            status { isOk() }
            jsonPath("$.testCases[1].testCase.elements[0].code") { value(FUNCTION) }
        }
    }
}
