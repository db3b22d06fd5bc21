/*
 * Tests a decision table's matrix: row edits by action, search with query values and paging, CSV
 * export and import with a chosen delimiter, a large import read back in one page, and refusals of
 * bad values. Each test makes its own table from the default levels, so values always go age,
 * region, rate. Import replaces every row, so the rows after an import are exactly the file's
 * lines.
 */
package io.oblevik.studio.app.decisiontables

import com.jayway.jsonpath.JsonPath
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.CsvSource
import org.junit.jupiter.api.Test
import org.springframework.test.web.servlet.post

class MatrixTest : DecisionTableSupport() {

    @Test
    fun `edits, searches, imports and exports the matrix`() {
        create("MX_T")
        // Three rows are made in one request. "18 - *" has an open upper bound, and north appears
        // twice so that the search below can page.
        editMatrix(
            "MX_T",
            """{"action":"CREATE","values":["1 - 17","north","0.5"]}""",
            """{"action":"CREATE","values":["18 - *","north","1.5"]}""",
            """{"action":"CREATE","values":["18 - 65","south","2"]}""",
        ).andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        assertThat(rows("MX_T")).containsExactly(listOf("1 - 17", "north", "0.5"), listOf("18 - *", "north", "1.5"), listOf("18 - 65", "south", "2"))

        // The query NOR, in upper case, matches the two north rows. With one row per page there
        // are two pages, and page 1 holds the second north row, rate 1.5.
        val search = mockMvc.post("/decision-tables/MX_T/matrix/search?head=false&size=1&page=1") {
            auth(); json("""{"queryValues":[null,"NOR",null]}""")
        }.andExpect {
            jsonPath("$.metadata.rowCount") { value(2) }
            jsonPath("$.metadata.pageCount") { value(2) }
            jsonPath("$.entries.length()") { value(1) }
            jsonPath("$.entries[0].values[2]") { value("1.5") }
        }.andReturn().response.contentAsString
        // id belongs to the "18 - *" row. id + 1 is taken to be the row created right after it,
        // the south row, which the DELETE removes while the UPDATE sets the rate to -1.75.
        val id = JsonPath.read<Int>(search, "$.entries[0].id")
        editMatrix("MX_T", """{"id":$id,"action":"UPDATE","values":["18 - *","north","-1.75"]}""", """{"id":${id + 1},"action":"DELETE"}""")
            .andExpect { status { isOk() } }
        val edited = listOf(listOf("1 - 17", "north", "0.5"), listOf("18 - *", "north", "-1.75"))
        assertThat(rows("MX_T")).isEqualTo(edited)

        // The export writes rows in order with no trailing newline. The cell starting with a minus
        // sign is written quoted, with a space in front.
        val csv = download("/decision-tables/MX_T/matrix/export?delimiter=;").toString(Charsets.UTF_8)
        assertThat(csv).isEqualTo("1 - 17;north;0.5\n18 - *;north;\" -1.75\"")
        // the export reads back: the space that keeps a spreadsheet from taking "-1.75" for a formula goes
        upload("/decision-tables/MX_T/matrix/import?delimiter=;", "m.csv", "text/csv", csv.toByteArray()).andExpect { status { isOk() } }
        assertThat(rows("MX_T")).isEqualTo(edited)
        // an empty range cell reads back empty; a value with a space before a formula sign keeps its space
        editMatrix("MX_T", """{"action":"CREATE","values":[""," =A1","3"]}""").andExpect { status { isOk() } }
        // An export fed straight back into import round-trips: the empty age cell stays empty and
        // " =A1" keeps its leading space.
        upload("/decision-tables/MX_T/matrix/import?delimiter=;", "m.csv", "text/csv", download("/decision-tables/MX_T/matrix/export?delimiter=;"))
            .andExpect { status { isOk() } }
        assertThat(rows("MX_T")).isEqualTo(edited + listOf(listOf("", " =A1", "3")))
        // With | as the delimiter, a quoted field may contain |. Importing replaces the three
        // earlier rows with these two.
        upload("/decision-tables/MX_T/matrix/import?delimiter=|", "m.csv", "text/csv", "5 - 6|\"a|b\"|3\n7 - 8|west|4\n".toByteArray())
            .andExpect { status { isOk() } }
        assertThat(rows("MX_T")).containsExactly(listOf("5 - 6", "a|b", "3"), listOf("7 - 8", "west", "4"))
        // A line with two fields for three levels makes the whole import fail.
        upload("/decision-tables/MX_T/matrix/import?delimiter=|", "m.csv", "text/csv", "5 - 6|west\n".toByteArray())
            .andExpect { status { isBadRequest() }; jsonPath("$.errors[0].messageCode") { value("MATRIX_IMPORT_ERROR") } }
    }

    @Test
    fun `returns more than 2000 rows in one page when no page is asked for`() {
        create("MX_BIG")
        // Builds 2001 lines where line n is age n, region rn, rate n, so n = 3 gives 3|r3|3.
        val csv = (1..2001).joinToString("\n") { "$it|r$it|$it" }
        upload("/decision-tables/MX_BIG/matrix/import?delimiter=|", "big.csv", "text/csv", csv.toByteArray())
            .andExpect { status { isOk() } }
        // With no size or page in the query, all 2001 rows come back in one page.
        mockMvc.post("/decision-tables/MX_BIG/matrix/search?head=false") { auth(); json("{}") }.andExpect {
            jsonPath("$.metadata.rowCount") { value(2001) }
            jsonPath("$.entries.length()") { value(2001) }
        }
    }

    /**
     * Each row is an entry that must be refused with 422: an UPDATE without an id, a rate of "2(",
     * an age starting with $, and a range whose lower bound is x.
     */
    @ParameterizedTest
    @CsvSource(
        "'{\"action\":\"UPDATE\",\"values\":[\"1\",\"a\",\"2\"]}', MISSING_ID_IN_MATRIX_ENTRY_ACTION",
        "'{\"action\":\"CREATE\",\"values\":[\"1\",\"a\",\"2(\"]}', MATRIX_ENTRY_HAS_INVALID_VALUE",
        "'{\"action\":\"CREATE\",\"values\":[\"\$p.age\",\"a\",\"2\"]}', MATRIX_ENTRY_HAS_INVALID_VALUE",
        "'{\"action\":\"CREATE\",\"values\":[\"x - 5\",\"a\",\"2\"]}', MATRIX_ENTRY_HAS_INVALID_VALUE",
    )
    fun `refuses matrix entries that break the matrix rules`(entry: String, messageCode: String) {
        // Each row gets its own table code built from the lengths of its two arguments. For
        // example, the first row gives MX_RULES_33_42.
        val code = "MX_RULES_${messageCode.length}_${entry.length}"
        create(code)
        editMatrix(code, entry).andExpect {
            status { isUnprocessableContent() }
            jsonPath("$.errors[0].messageCode") { value(messageCode) }
        }
    }

    @Test
    fun `refuses a value too long for its column`() {
        create("MX_LONG")
        // A region value of 501 characters is refused with a message code of its own.
        editMatrix("MX_LONG", """{"action":"CREATE","values":["1","${"x".repeat(501)}","2"]}""").andExpect {
            status { isUnprocessableContent() }
            jsonPath("$.errors[0].messageCode") { value("MATRIX_ENTRY_VALUE_TOO_LONG") }
        }
    }
}
