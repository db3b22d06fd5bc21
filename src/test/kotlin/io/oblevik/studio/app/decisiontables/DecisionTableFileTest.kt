/*
 * Round-trips decision tables through files: single-table XLSX export and import, multi-table ZIP
 * export, refusal of a bad cell or a mismatched code, and the digest extract with its compare.
 * Assertions open the downloaded bytes with Apache POI and ZipInputStream to check their content
 * directly. rows() reads the stored matrix after imports, to show whether a file changed the
 * table.
 */
package io.oblevik.studio.app.decisiontables

import com.jayway.jsonpath.JsonPath
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.assertj.core.api.Assertions.assertThat
import org.hamcrest.Matchers.containsString
import org.junit.jupiter.api.Test
import org.springframework.test.web.servlet.post
import java.io.ByteArrayOutputStream
import java.util.zip.ZipInputStream

class DecisionTableFileTest : DecisionTableSupport() {

    @Test
    fun `exports a table to XLSX and ZIP and imports it back`() {
        // The note output is a blob, yet the workbook still carries its full text in column 2 of
        // the first data row.
        create("FILE_T", tableJson("FILE_T", outputs = """{"code":"note","name":"Note","type":"string","index":2,"blob":true}"""))
        // The second row has an empty note, so the import must also restore empty cells as empty
        // strings.
        editMatrix("FILE_T", """{"action":"CREATE","values":["1 - 9","north","a long note"]}""", """{"action":"CREATE","values":["10 - 20","south",""]}""")
        val xlsx = download("/decision-tables/FILE_T/export")
        XSSFWorkbook(xlsx.inputStream()).use { assertThat(it.getSheetAt(0).getRow(1).getCell(2).stringCellValue).isEqualTo("a long note") }

        // Deleting the table first means the import creates it again, which the report marks as
        // INFO.
        mockMvc.post("/decision-tables/delete") { auth(); json("""{"codes":["FILE_T"]}""") }
        val report = upload("/decision-tables/import", "FILE_T.xlsx", XLSX, xlsx).andExpect { status { isOk() } }
            .andReturn().response.contentAsString
        assertThat(JsonPath.read<String>(report, "$.report[0].status")).isEqualTo("INFO")
        assertThat(rows("FILE_T")).containsExactly(listOf("1 - 9", "north", "a long note"), listOf("10 - 20", "south", ""))

        val zip = download("/decision-tables/export", """{"codes":["FILE_T"]}""")
        // The first ZIP entry is named from the table code followed by an underscore and ends in
        // .xlsx.
        ZipInputStream(zip.inputStream()).use { assertThat(it.nextEntry!!.name).startsWith("FILE_T_").endsWith(".xlsx") }
        // The table already matches the ZIP content, so the import reports SKIP instead of
        // rewriting it.
        upload("/decision-tables/import", "tables.zip", "application/zip", zip).andExpect {
            jsonPath("$.report[0].code") { value("FILE_T") }
            jsonPath("$.report[0].status") { value("SKIP") }
        }
        // a cell the matrix rules refuse fails the file, and the table keeps its rows
        val invalid = XSSFWorkbook(xlsx.inputStream()).use { book ->
            book.getSheetAt(0).getRow(1).getCell(0).setCellValue("x - 5")
            // Writes the edited workbook out to bytes for upload; use closes the workbook
            // afterwards.
            ByteArrayOutputStream().also(book::write).toByteArray()
        }
        // The refusal appears as an ERROR entry in the report body, with the matrix message code
        // inside its info text.
        upload("/decision-tables/import", "FILE_T.xlsx", XLSX, invalid).andExpect {
            jsonPath("$.report[0].status") { value("ERROR") }
            jsonPath("$.report[0].info") { value(containsString("MATRIX_ENTRY_HAS_INVALID_VALUE")) }
        }
        assertThat(rows("FILE_T")).containsExactly(listOf("1 - 9", "north", "a long note"), listOf("10 - 20", "south", ""))
        // The code in the path differs from the one in the file, which fails the whole request
        // with 400 instead of adding a report entry.
        upload("/decision-tables/OTHER/import", "FILE_T.xlsx", XLSX, xlsx).andExpect {
            status { isBadRequest() }
            jsonPath("$.errors[0].messageCode") { value("DECISION_TABLE_FILE_CODE_MISMATCH") }
        }
        // Bytes that are not a workbook yield an ERROR entry in the report.
        upload("/decision-tables/import", "bad.xlsx", XLSX, "not a workbook".toByteArray())
            .andExpect { jsonPath("$.report[0].status") { value("ERROR") } }
        // an external-source table with no source set yet imports back unchanged
        create("FILE_EXT", tableJson("FILE_EXT", flags = """"externalSource":true,"inMemory":true,"matchRequired":false,"""))
        upload("/decision-tables/import", "FILE_EXT.xlsx", XLSX, download("/decision-tables/FILE_EXT/export"))
            .andExpect { jsonPath("$.report[0].status") { value("SKIP") } }
    }

    @Test
    fun `extracts the digests and compares an extract with the stored tables`() {
        // Two empty tables give two digest rows in the extract.
        create("EXTR_A")
        create("EXTR_B")
        val extract = download("/decision-tables/extract", """{"codes":["EXTR_A","EXTR_B"]}""")
        XSSFWorkbook(extract.inputStream()).use {
            val sheet = it.getSheet("Extract")
            assertThat(sheet.getRow(0).getCell(0).stringCellValue).isEqualTo("Code")
            // The extract sheet starts with a Code header, and the first table's digest in column
            // 1 is 40 characters long.
            assertThat(sheet.getRow(1).getCell(1).stringCellValue).hasSize(40)
        }
        // Only EXTR_B changes after the extract was taken, so the compare must report it as DIFF
        // while EXTR_A stays EQUAL.
        editMatrix("EXTR_B", """{"action":"CREATE","values":["1","x","2"]}""")
        val statuses = upload("/decision-tables/compare", "extract.xlsx", XLSX, extract).andExpect { status { isOk() } }
            .andReturn().response.contentAsString
        assertThat(JsonPath.read<List<String>>(statuses, "$[?(@.elementCode=='EXTR_A')].status")).containsExactly("EQUAL")
        assertThat(JsonPath.read<List<String>>(statuses, "$[?(@.elementCode=='EXTR_B')].status")).containsExactly("DIFF")
        // The same bytes sent with a CSV name and type are refused with a 4xx.
        upload("/decision-tables/compare", "extract.csv", "text/csv", extract).andExpect { status { is4xxClientError() } }
    }
}
