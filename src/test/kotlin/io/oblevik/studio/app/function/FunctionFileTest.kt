/*
 * Drives function export and import through the HTTP API. An export zip holds a functions.xlsx
 * workbook followed by one body file per function, named by code with an extension for its type.
 * Importing the same zip restores changed functions and recreates deleted ones. A second pair of
 * endpoints writes an Extract sheet with a digest per function and compares an uploaded extract
 * with the stored functions.
 */
package io.oblevik.studio.app.function

import com.jayway.jsonpath.JsonPath
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

class FunctionFileTest : FunctionSupport() {

    @Test
    fun `exports functions to a zip and imports it back`() {
        // The second argument is SPECIFIED_CLASS, so the round trip can show that the class name
        // survives.
        create("FN_FILE_G", functionJson("FN_FILE_G", arguments = """{"code":"x","type":"INTEGER"},{"code":"when","type":"SPECIFIED_CLASS","className":"java.time.LocalDate"}"""))
        create("FN_FILE_JS", functionJson("FN_FILE_JS", type = "RHINO", body = "return x + 1;"))
        val zip = download("/functions/export", """{"codes":["FN_FILE_G","FN_FILE_JS"]}""")
        // Reads every entry into a map of name to bytes. generateSequence stops at the first null
        // from nextEntry, and associate keeps entry order, which lets containsExactly check that
        // the workbook comes first.
        val entries = ZipInputStream(zip.inputStream()).use { stream -> generateSequence { stream.nextEntry }.associate { it.name to stream.readAllBytes() } }
        // .groovy is used for the GROOVY function and .js for the RHINO one.
        assertThat(entries.keys).containsExactly("functions.xlsx", "FN_FILE_G.groovy", "FN_FILE_JS.js")
        XSSFWorkbook(entries.getValue("functions.xlsx").inputStream()).use {
            val sheet = it.getSheet("Functions")
            assertThat(sheet.getRow(0).getCell(3).stringCellValue).isEqualTo("Function arguments")
            assertThat(sheet.getRow(1).getCell(0).stringCellValue).isEqualTo("FN_FILE_G")
            // Column 2 holds the call form: the code followed by the argument codes in order.
            assertThat(sheet.getRow(1).getCell(2).stringCellValue).isEqualTo("FN_FILE_G(x, when)")
            assertThat(it.getSheet("Mark").getRow(0).getCell(0).stringCellValue).isEqualTo("FUNCTION")
        }

        // Changing G and deleting JS after the export lets the import show both an update and a
        // creation.
        mockMvc.put("/functions/FN_FILE_G") { auth(); json(updateJson("return 0")) }
        mockMvc.post("/functions/delete") { auth(); json("""{"codes":["FN_FILE_JS"]}""") }
        val report = upload("/functions/import", "functions.zip", "application/zip", zip).andExpect { status { isOk() } }
            .andReturn().response.contentAsString
        // The report follows the order of the body files: G was changed, so it is Updated, and JS
        // was deleted, so it is Created.
        assertThat(JsonPath.read<List<String>>(report, "$.report[*].info")).containsExactly("Updated", "Created")
        mockMvc.get("/functions/FN_FILE_G") { auth() }.andExpect {
            // The exported body comes back, with the class-typed argument and the description
            // restored from the workbook.
            jsonPath("$.body") { value("return x * 2") }
            jsonPath("$.arguments[1].className") { value("java.time.LocalDate") }
            jsonPath("$.description") { value("made in a test") }
        }
        mockMvc.get("/functions/FN_FILE_JS") { auth() }.andExpect { jsonPath("$.type") { value("RHINO") }; jsonPath("$.body") { value("return x + 1;") } }
        // The store now matches the zip, so a second import skips both functions.
        upload("/functions/import", "functions.zip", "application/zip", zip)
            .andExpect { jsonPath("$.report[*].status") { value(org.hamcrest.Matchers.contains("SKIP", "SKIP")) } }
        // a file without an extension is the body of no function
        val withNotes = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { out ->
                (entries + ("README" to "notes".toByteArray())).forEach { (name, content) -> out.putNextEntry(ZipEntry(name)); out.write(content) }
            }
        }.toByteArray()
        // The extra file is passed over and the import still succeeds.
        upload("/functions/import", "functions.zip", "application/zip", withNotes).andExpect { status { isOk() } }

        val bodiesOnly = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { it.putNextEntry(ZipEntry("FN_FILE_G.groovy")); it.write("return 1".toByteArray()) }
        }.toByteArray()
        // Body files alone, without functions.xlsx, make the zip unusable for import.
        upload("/functions/import", "bodies.zip", "application/zip", bodiesOnly).andExpect {
            status { isBadRequest() }
            jsonPath("$.errors[0].messageCode") { value("INCORRECT_FUNCTION_ZIP_FILE") }
        }
    }

    @Test
    fun `checks an export beforehand in the request's language`() {
        create("FN_CHECKED")
        // Only the check runs and nothing is exported. FN_CHECKED exists, so it gets no entry in
        // the details.
        mockMvc.post("/functions/export/validate") {
            auth()
            // English is asked for, so the message text can be compared word for word.
            header("Accept-Language", "en")
            json("""{"codes":["FN_CHECKED","FN_MISSING"]}""")
        }.andExpect {
            status { isOk() }
            jsonPath("$.details.length()") { value(1) }
            jsonPath("$.details[0].code") { value("FN_MISSING") }
            jsonPath("$.details[0].messages[0].type") { value("ERROR") }
            jsonPath("$.details[0].messages[0].message") { value("Function FN_MISSING not found.") }
        }
    }

    @Test
    fun `extracts the digests and compares an extract with the stored functions`() {
        create("FN_EXTR_A")
        create("FN_EXTR_B")
        // The extract is an xlsx workbook, not a zip.
        val extract = download("/functions/extract", """{"codes":["FN_EXTR_A","FN_EXTR_B"]}""")
        XSSFWorkbook(extract.inputStream()).use {
            val sheet = it.getSheet("Extract")
            assertThat(sheet.getRow(0).getCell(1).stringCellValue).isEqualTo("SHA")
            assertThat(sheet.getRow(1).getCell(0).stringCellValue).isEqualTo("FN_EXTR_A")
            // Column 1 holds a 40-character digest for each function.
            assertThat(sheet.getRow(1).getCell(1).stringCellValue).hasSize(40)
        }
        // Only B changes after the extract, so A should still compare EQUAL.
        mockMvc.put("/functions/FN_EXTR_B") { auth(); json(updateJson("return 5")) }
        val statuses = upload("/functions/compare", "extract.xlsx", XLSX, extract).andExpect { status { isOk() } }
            .andReturn().response.contentAsString
        assertThat(JsonPath.read<List<String>>(statuses, "$[?(@.elementCode=='FN_EXTR_A')].status")).containsExactly("EQUAL")
        assertThat(JsonPath.read<List<String>>(statuses, "$[?(@.elementCode=='FN_EXTR_B')].status")).containsExactly("DIFF")
        // The same bytes sent as a zip are refused with a client error.
        upload("/functions/compare", "extract.zip", "application/zip", extract).andExpect { status { is4xxClientError() } }
    }
}
