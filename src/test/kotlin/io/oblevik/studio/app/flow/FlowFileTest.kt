/*
 * Moves flows out to a zip and back in. An export holds a flows.xlsx sheet plus one JSON body per
 * flow, and an import compares each entry with the stored flow to skip, update or create it. The
 * first test has to run its steps in order, because each import's report depends on what the
 * update and delete before it left behind. unzip turns archive bytes into a name-to-content map,
 * and zipOf builds archives back from pairs, which is how broken zips are made.
 */
package io.oblevik.studio.app.flow

import com.jayway.jsonpath.JsonPath
import org.apache.poi.ss.usermodel.WorkbookFactory
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put
import tools.jackson.databind.ObjectMapper
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

class FlowFileTest : FlowSupport() {
    @Autowired
    private lateinit var objectMapper: ObjectMapper

    @Autowired
    private lateinit var jdbcClient: JdbcClient

    @Test
    fun `exports flows to a zip and imports them back`() {
        // The check node's link label is set to null, so the round trip also covers a link with no
        // label.
        create("FL_EXP_A", flowJson("FL_EXP_A", body = body().replace("\"label\":\"adult\"", "\"label\":null"), description = "first"))
        create("FL_EXP_B", flowJson("FL_EXP_B", body = null, description = "second"))
        // The codes are asked for as B then A, yet the entries come back as the sheet first, then
        // A, then B.
        val zip = download("/flows/export", """{"codes":["FL_EXP_B","FL_EXP_A"]}""")
        val entries = unzip(zip)
        assertThat(entries.keys).containsExactly("flows.xlsx", "FL_EXP_A.json", "FL_EXP_B.json")
        WorkbookFactory.create(entries.getValue("flows.xlsx").inputStream()).use { workbook ->
            assertThat(workbook.getSheetAt(0).sheetName).isEqualTo("Flows")
            // Reads the first five cells of each row, taking missing cells as empty strings, so
            // blank tags, region and profile compare as "".
            val rows = workbook.getSheetAt(0).map { row -> (0..4).map { row.getCell(it)?.stringCellValue.orEmpty() } }
            assertThat(rows).containsExactly(
                listOf("Code", "Tags", "Region", "Description", "Profile"),
                listOf("FL_EXP_A", "", "", "first", ""),
                listOf("FL_EXP_B", "", "", "second", ""),
            )
            assertThat(workbook.getSheet("Mark").getRow(0).getCell(0).stringCellValue).isEqualTo("FLOW")
        }
        // the stored form: no editor nodes
        assertThat(objectMapper.readTree(entries.getValue("FL_EXP_A.json"))["startNodeId"].asString()).isEqualTo("check")
        // unchanged flows are skipped, also one with a link made without a label
        assertThat(JsonPath.read<List<String>>(upload("/flows/import", "flows.zip", "application/zip", zip).andReturn().response.contentAsString,
            "$.report[*].status")).containsOnly("SKIP")

        // Saved so that re-importing can be shown to restore FL_EXP_A to exactly this state after
        // the update below.
        val before = read("/flows/FL_EXP_A")
        mockMvc.put("/flows/FL_EXP_A") { auth(); json(updateJson(description = "changed")) }.andExpect { status { isOk() } }
        mockMvc.post("/flows/delete") { auth(); json("""{"codes":["FL_EXP_B"]}""") }.andExpect { status { isOk() } }
        // After the update FL_EXP_A differs from the zip, and FL_EXP_B is gone. So the report, in
        // code order, says Updated and then Created.
        val report = upload("/flows/import", "flows.zip", "application/zip", zip)
            .andExpect { status { isOk() } }.andReturn().response.contentAsString
        assertThat(JsonPath.read<List<String>>(report, "$.report[*].code")).containsExactly("FL_EXP_A", "FL_EXP_B")
        assertThat(JsonPath.read<List<String>>(report, "$.report[*].info")).containsExactly("Updated", "Created")
        assertThat(objectMapper.readTree(read("/flows/FL_EXP_A"))).isEqualTo(objectMapper.readTree(before))
        mockMvc.get("/flows/FL_EXP_B") { auth() }.andExpect { status { isOk() }; jsonPath("$.description") { value("second") } }
        // Once imported, the stored flows match the zip again, so every entry is skipped.
        val again = upload("/flows/import", "flows.zip", "application/zip", zip).andReturn().response.contentAsString
        assertThat(JsonPath.read<List<String>>(again, "$.report[*].status")).containsOnly("SKIP")

        val history = read("/flows/FL_EXP_A/history")
        // History is listed newest first, as FlowHistoryTest shows, so last() picks the creation
        // state. Its export holds only that one flow.
        val first = JsonPath.read<List<Int>>(history, "$[*].id").last()
        assertThat(unzip(download("/flows/FL_EXP_A/history/$first/export")).keys).containsExactly("flows.xlsx", "FL_EXP_A.json")

        // A zip that has a flow body but no flows.xlsx is refused as a whole.
        upload("/flows/import", "flows.zip", "application/zip", zipOf("FL_EXP_A.json" to entries.getValue("FL_EXP_A.json")))
            .andExpect { status { isBadRequest() }; jsonPath("$.errors[0].messageCode") { value("INCORRECT_FLOWS_ZIP_FILE") } }
        // Adding a pair to the map replaces FL_EXP_A's body with JSON in which nodes is a string,
        // while the sheet stays. That archive is refused too.
        val wrongBody = entries + ("FL_EXP_A.json" to """{"nodes":"none"}""".toByteArray())
        upload("/flows/import", "flows.zip", "application/zip", zipOf(*wrongBody.toList().toTypedArray()))
            .andExpect { status { isBadRequest() }; jsonPath("$.errors[0].messageCode") { value("INCORRECT_FLOWS_ZIP_FILE") } }
    }

    @Test
    fun `leaves out of the export a flow whose cell Excel would read as a formula`() {
        // The tag is inserted with SQL, and its name begins with +. The flow carrying it is left
        // out of the export, and only the plain flow's JSON goes into the zip.
        jdbcClient.sql("INSERT INTO tag (name, description, access_control) VALUES ('+promo', 'promotions', FALSE)").update()
        create("FL_FORMULA", flowJson("FL_FORMULA", tags = "\"+promo\""))
        create("FL_PLAIN_EXP")
        val entries = unzip(download("/flows/export", """{"codes":["FL_FORMULA","FL_PLAIN_EXP"]}"""))
        assertThat(entries.keys).containsExactly("flows.xlsx", "FL_PLAIN_EXP.json")
    }

    /**
     * generateSequence stops when nextEntry returns null. readAllBytes reads only to the end of
     * the current entry, so each name is paired with its own content.
     */
    private fun unzip(bytes: ByteArray): Map<String, ByteArray> =
        ZipInputStream(bytes.inputStream()).use { zip -> generateSequence { zip.nextEntry }.associate { it.name to zip.readAllBytes() } }

    /**
     * Each pair becomes one entry, in the order given. Closing the ZipOutputStream in use finishes
     * the archive before the bytes are taken.
     */
    private fun zipOf(vararg entries: Pair<String, ByteArray>): ByteArray =
        ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { zip -> entries.forEach { (name, content) -> zip.putNextEntry(ZipEntry(name)); zip.write(content); zip.closeEntry() } }
        }.toByteArray()
}
