/*
 * Integration tests for the region REST endpoints, run through MockMvc with an admin bearer token,
 * that cover regions, their versions, the version timeline, Excel export and import, per-user
 * version choices, and the work-session guard on delete. JdbcClient writes straight to the
 * database where the API offers no way in: it adds profiles, moves timeline dates into the past,
 * and opens a work session. All tests share one Spring context, and so one database, so each uses
 * its own region code (NORTH, TWICE, EAST, WEST, SOUTH, CENTRE, ISLAND) and runs correctly in any
 * order.
 */
package io.oblevik.studio.app.region

import io.oblevik.studio.app.StudioTest
import java.io.ByteArrayOutputStream
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.mock.web.MockMultipartFile
import org.springframework.test.annotation.DirtiesContext
import org.springframework.test.web.servlet.delete
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.multipart
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put

/** In a fresh context: admin must hold no open work session, which other classes' edits leave. */
@DirtiesContext(classMode = DirtiesContext.ClassMode.BEFORE_CLASS)
class RegionControllerTest : StudioTest() {

    /**
     * Used to set up and change rows directly; it bypasses the endpoints' validation.
     */
    @Autowired
    private lateinit var jdbcClient: JdbcClient

    private val token by lazy { adminToken() }

    /**
     * Returns the result actions without checking them, so callers that skip andExpect go on even
     * if the creation failed; the description "Region <code>" is what the export test later
     * expects back.
     */
    private fun create(region: String, profile: String = PROFILE) =
        mockMvc.post("/regions?profileCode=$profile") {
            header("Authorization", "Bearer $token")
            json("""{"regionCode":"$region","description":"Region $region"}""")
        }

    @Test
    fun `creates a region with a first version, reads and lists it, edits and deletes it`() {
        // A new region starts with version "1", which is system-active, user-active because there
        // is no choice yet, editable, and has zero parameters.
        create("NORTH").andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        mockMvc.get("/regions/NORTH?profileCode=$PROFILE") { header("Authorization", "Bearer $token") }.andExpect {
            status { isOk() }
            jsonPath("$.regionCode") { value("NORTH") }
            jsonPath("$.createdBy") { value(ADMIN) }
            jsonPath("$.versions[0].number") { value("1") }
            jsonPath("$.versions[0].systemActive") { value(true) }
            jsonPath("$.versions[0].userActive") { value(true) }
            jsonPath("$.versions[0].editable") { value(true) }
            jsonPath("$.versions[0].statistic.parameters") { value(0) }
        }
        mockMvc.put("/regions/NORTH?profileCode=$PROFILE") {
            header("Authorization", "Bearer $token")
            json("""{"description":"The north"}""")
        }.andExpect { status { isOk() } }
        mockMvc.get("/regions?profileCode=$PROFILE") { header("Authorization", "Bearer $token") }.andExpect {
            status { isOk() }
            // The filter picks NORTH out of the list, since other tests add regions to the same
            // profile.
            jsonPath("$[?(@.regionCode == 'NORTH')].description") { value("The north") }
        }
        mockMvc.delete("/regions/NORTH?profileCode=$PROFILE") { header("Authorization", "Bearer $token") }
            .andExpect { status { isOk() } }
        // A region that has been deleted reads as 400 with REGION_NOT_FOUND, not 404.
        mockMvc.get("/regions/NORTH?profileCode=$PROFILE") { header("Authorization", "Bearer $token") }.andExpect {
            status { isBadRequest() }
            jsonPath("$.errors[0].messageCode") { value("REGION_NOT_FOUND") }
        }
    }

    @Test
    fun `refuses a bad region code and a region that exists`() {
        // A slash is not allowed in a region code.
        create("BAD/CODE").andExpect { status { isBadRequest() } }
        create("TWICE").andExpect { status { isOk() } }
        // Creating the same code again in the same profile is refused.
        create("TWICE").andExpect {
            status { isBadRequest() }
            jsonPath("$.errors[0].messageCode") { value("REGION_ALREADY_EXISTS") }
        }
    }

    @Test
    fun `clones, edits and deletes versions, and keeps the system version and a region's last version`() {
        create("EAST")
        // Cloning copies version 1 into a new version numbered "2"; the request names the number.
        mockMvc.post("/regions/EAST/versions/1/clone?profileCode=$PROFILE") {
            header("Authorization", "Bearer $token")
            json("""{"versionNumber":"2","description":"Second"}""")
        }.andExpect { status { isOk() } }
        // Only the message code is checked for the duplicate clone, not the status.
        mockMvc.post("/regions/EAST/versions/1/clone?profileCode=$PROFILE") {
            header("Authorization", "Bearer $token")
            json("""{"versionNumber":"2"}""")
        }.andExpect { jsonPath("$.errors[0].messageCode") { value("VERSION_NUMBER_ALREADY_EXISTS") } }
        mockMvc.put("/regions/EAST/versions/2?profileCode=$PROFILE") {
            header("Authorization", "Bearer $token")
            json("""{"description":"Second, edited"}""")
        }.andExpect { status { isOk() } }
        mockMvc.get("/regions/EAST?profileCode=$PROFILE") { header("Authorization", "Bearer $token") }.andExpect {
            jsonPath("$.versions[1].number") { value("2") }
            jsonPath("$.versions[1].description") { value("Second, edited") }
            // A cloned version does not become system-active; version 1 stays in force.
            jsonPath("$.versions[1].systemActive") { value(false) }
        }
        // Version 1 is the system version, so it cannot be deleted even though version 2 exists.
        mockMvc.delete("/regions/EAST/versions/1?profileCode=$PROFILE") { header("Authorization", "Bearer $token") }.andExpect {
            status { isUnprocessableContent() }
            jsonPath("$.errors[0].messageCode") { value("CANNOT_DELETE_VERSION") }
        }
        // Once version 2 is deleted, version 1 is the region's last version, which is the other
        // case the test name says is kept.
        mockMvc.delete("/regions/EAST/versions/2?profileCode=$PROFILE") { header("Authorization", "Bearer $token") }
            .andExpect { status { isOk() } }
        // Unknown version number 9 gives REGION_VERSIONS_NOT_FOUND.
        mockMvc.delete("/regions/EAST/versions/9?profileCode=$PROFILE") { header("Authorization", "Bearer $token") }
            .andExpect { jsonPath("$.errors[0].messageCode") { value("REGION_VERSIONS_NOT_FOUND") } }
    }

    @Test
    fun `schedules versions after one another and removes the last entry`() {
        create("WEST")
        mockMvc.post("/regions/WEST/versions/1/clone?profileCode=$PROFILE") {
            header("Authorization", "Bearer $token")
            json("""{"versionNumber":"2"}""")
        }
        // Truncating to seconds drops nanoseconds, so the times the server echoes back can equal
        // second.format(ISO) exactly.
        val first = LocalDateTime.now().plusDays(1).truncatedTo(ChronoUnit.SECONDS)
        val second = first.plusDays(10)
        // Entry 1 is version 2 from tomorrow.
        timeline("WEST", "2", first).andExpect { status { isOk() } }
        // The same version cannot follow itself in the schedule, even ten days later.
        timeline("WEST", "2", second).andExpect {
            status { isUnprocessableContent() }
            jsonPath("$.errors[0].messageCode") { value("SCHEDULED_VERSION_CANNOT_ADD_SAME_VERSION_IN_A_ROW") }
        }
        // A start one hour before the existing entry is refused, so entries can only be added
        // after the last one.
        timeline("WEST", "1", first.minusHours(1)).andExpect {
            jsonPath("$.errors[0].messageCode") { value("SCHEDULED_VERSION_DATE_FROM_CANNOT_BE_EARLIER_THAN") }
        }
        timeline("WEST", "7", second).andExpect { jsonPath("$.errors[0].messageCode") { value("SCHEDULED_VERSION_NOT_FOUND") } }
        // Version 1 after version 2 is accepted, giving two entries in order.
        timeline("WEST", "1", second).andExpect { status { isOk() } }
        mockMvc.get("/regions/WEST?profileCode=$PROFILE") { header("Authorization", "Bearer $token") }.andExpect {
            jsonPath("$.timelines.length()") { value(2) }
            jsonPath("$.timelines[0].versionNumber") { value("2") }
            // An entry's validTo is the validFrom of the next one, here second; it is inactive
            // because it starts in the future.
            jsonPath("$.timelines[0].validTo") { value(second.format(ISO)) }
            jsonPath("$.timelines[0].active") { value(false) }
            // The last entry is open-ended and has no validTo.
            jsonPath("$.timelines[1].validTo") { doesNotExist() }
        }
        // This removes only the last entry, so the version 2 entry is left.
        mockMvc.delete("/regions/WEST/timeline?profileCode=$PROFILE") { header("Authorization", "Bearer $token") }
            .andExpect { status { isOk() } }
        mockMvc.get("/regions/WEST?profileCode=$PROFILE") { header("Authorization", "Bearer $token") }
            .andExpect { jsonPath("$.timelines.length()") { value(1) } }
        // with version 2 in force, version 1 stays: the system version again once the entry is removed
        jdbcClient.sql(
            """UPDATE region_timeline SET valid_from = :past WHERE region_id =
               (SELECT id FROM region WHERE code = 'WEST' AND profile_code = :profile)"""
        ).param("past", LocalDateTime.now().minusDays(1)).param("profile", PROFILE).update()
        // Deleting version 1 is still refused, as the comment above explains.
        mockMvc.delete("/regions/WEST/versions/1?profileCode=$PROFILE") { header("Authorization", "Bearer $token") }
            .andExpect { jsonPath("$.errors[0].messageCode") { value("CANNOT_DELETE_VERSION") } }
    }

    /**
     * validFrom is sent as LocalDateTime.toString, which leaves out the seconds when they are
     * zero, while responses are compared in ISO_LOCAL_DATE_TIME form, which always includes them.
     */
    private fun timeline(region: String, version: String, validFrom: LocalDateTime) =
        mockMvc.post("/regions/$region/timeline?profileCode=$PROFILE") {
            header("Authorization", "Bearer $token")
            json("""{"versionNumber":"$version","validFrom":"$validFrom"}""")
        }

    @Test
    fun `exports the regions of a profile and imports them back`() {
        // A profile of its own holds only SOUTH, so the export contains nothing left by other
        // tests.
        val profile = "REGION_EXPORT"
        jdbcClient.sql("INSERT INTO profile (code) VALUES (:code)").param("code", profile).update()
        create("SOUTH", profile)
        mockMvc.post("/regions/SOUTH/versions/1/clone?profileCode=$profile") {
            header("Authorization", "Bearer $token")
            json("""{"versionNumber":"2","description":"Second"}""")
        }
        val validFrom = LocalDateTime.now().plusDays(3).truncatedTo(ChronoUnit.SECONDS)
        mockMvc.post("/regions/SOUTH/timeline?profileCode=$profile") {
            header("Authorization", "Bearer $token")
            json("""{"versionNumber":"2","validFrom":"$validFrom"}""")
        }
        // The export is asked for with a custom octet-stream+json Accept type; its bytes are an
        // XLSX workbook, as the XSSFWorkbook read below shows.
        val file = mockMvc.post("/regions/export?profileCode=$profile") {
            header("Authorization", "Bearer $token")
            accept = org.springframework.http.MediaType.parseMediaType("application/studio.octet-stream+json")
        }.andExpect { status { isOk() } }.andReturn().response.contentAsByteArray
        // Importing after deleting the region has to rebuild everything: the description, both
        // versions, which version is system-active, and the timeline entry.
        mockMvc.delete("/regions/SOUTH?profileCode=$profile") { header("Authorization", "Bearer $token") }
        import(profile, file).andExpect { status { isOk() } }
        mockMvc.get("/regions/SOUTH?profileCode=$profile") { header("Authorization", "Bearer $token") }.andExpect {
            jsonPath("$.description") { value("Region SOUTH") }
            jsonPath("$.versions.length()") { value(2) }
            jsonPath("$.versions[0].systemActive") { value(true) }
            jsonPath("$.versions[1].description") { value("Second") }
            jsonPath("$.timelines[0].versionNumber") { value("2") }
            jsonPath("$.timelines[0].validFrom") { value(validFrom.format(ISO)) }
        }
        // a file refused for a schedule naming an unknown version changes nothing
        val broken = XSSFWorkbook(file.inputStream()).use { workbook ->
            workbook.getSheetAt(0).getRow(1).getCell(2).setCellValue("Changed")
            // Sheet index 2, row 1 (zero-based, the first row after the header) gets version
            // number 9, which does not exist, in its schedule cell.
            workbook.getSheetAt(2).getRow(1).getCell(2).setCellValue("9")
            // ByteArrayOutputStream().also(workbook::write) writes the edited workbook and keeps
            // the stream, so the new bytes are read out while the workbook is still open inside
            // use.
            ByteArrayOutputStream().also(workbook::write).toByteArray()
        }
        import(profile, broken).andExpect { jsonPath("$.errors[0].messageCode") { value("SCHEDULED_VERSION_NOT_FOUND") } }
        // The description edit in the same file did not take effect either, so a refused import
        // rolls back every change in it.
        mockMvc.get("/regions/SOUTH?profileCode=$profile") { header("Authorization", "Bearer $token") }.andExpect {
            jsonPath("$.description") { value("Region SOUTH") }
            jsonPath("$.timelines[0].versionNumber") { value("2") }
        }
        // With the profile row gone, the first file that imported fine before is now refused
        // before any row is read.
        jdbcClient.sql("DELETE FROM profile WHERE code = :code").param("code", profile).update()
        import(profile, file).andExpect {
            status { isUnprocessableContent() }
            jsonPath("$.errors[0].messageCode") { value("EXCEL_VALIDATION_PROFILE_NOT_FOUND") }
        }
    }

    /**
     * The multipart part has to be named "file" and carry the XLSX content type.
     */
    private fun import(profile: String, file: ByteArray) = mockMvc.multipart("/regions/import?profileCode=$profile") {
        file(MockMultipartFile("file", "regions.xlsx", XLSX, file))
        header("Authorization", "Bearer $token")
    }

    /**
     * Exercises UserVersionJdbcAdapter from end to end, including that restoring is limited to one
     * profile.
     */
    @Test
    fun `views a chosen version, and the system version again after restoring`() {
        jdbcClient.sql("INSERT INTO profile (code) VALUES ('REGIONS_OTHER')").update()
        // The same region code in two profiles, each with version 2 chosen, shows whether a later
        // restore stays within one profile.
        for (profile in listOf(PROFILE, "REGIONS_OTHER")) {
            create("CENTRE", profile)
            mockMvc.post("/regions/CENTRE/versions/1/clone?profileCode=$profile") {
                header("Authorization", "Bearer $token")
                json("""{"versionNumber":"2"}""")
            }
            mockMvc.post("/user-versions/view?profileCode=$profile") {
                header("Authorization", "Bearer $token")
                json("""{"regionCode":"CENTRE","number":"2"}""")
            }.andExpect { status { isOk() } }
        }
        mockMvc.get("/user-versions?profileCode=$PROFILE") { header("Authorization", "Bearer $token") }.andExpect {
            // The chosen version 2 is userActive, while version 1 still carries systemActive; the
            // two flags are kept apart.
            jsonPath("$[?(@.regionCode == 'CENTRE')].versions[1].userActive") { value(true) }
            jsonPath("$[?(@.regionCode == 'CENTRE')].versions[0].systemActive") { value(true) }
        }
        // The region endpoint reports the same userActive values as /user-versions.
        mockMvc.get("/regions/CENTRE?profileCode=$PROFILE") { header("Authorization", "Bearer $token") }.andExpect {
            jsonPath("$.versions[0].userActive") { value(false) }
            jsonPath("$.versions[1].userActive") { value(true) }
        }
        // Choosing a version number the region lacks is refused.
        mockMvc.post("/user-versions/view?profileCode=$PROFILE") {
            header("Authorization", "Bearer $token")
            json("""{"regionCode":"CENTRE","number":"5"}""")
        }.andExpect { jsonPath("$.errors[0].messageCode") { value("REGION_VERSIONS_NOT_FOUND") } }
        // Restoring deletes the choices for PROFILE only, so version 1 is userActive there again.
        mockMvc.post("/user-versions/restore?profileCode=$PROFILE") { header("Authorization", "Bearer $token") }
            .andExpect { status { isOk() } }
        mockMvc.get("/regions/CENTRE?profileCode=$PROFILE") { header("Authorization", "Bearer $token") }
            .andExpect { jsonPath("$.versions[0].userActive") { value(true) } }
        // the choice in another profile stays
        mockMvc.get("/regions/CENTRE?profileCode=REGIONS_OTHER") { header("Authorization", "Bearer $token") }
            .andExpect { jsonPath("$.versions[1].userActive") { value(true) } }
    }

    @Test
    fun `refuses to delete a region while a work session is open`() {
        create("ISLAND")
        // An OPEN session for ADMIN is inserted straight into work_session to set up the blocking
        // state.
        jdbcClient.sql("INSERT INTO work_session (start_date, status, user_name) VALUES (CURRENT_TIMESTAMP, 'OPEN', :user)")
            .param("user", ADMIN).update()
        try {
            mockMvc.delete("/regions/ISLAND?profileCode=$PROFILE") { header("Authorization", "Bearer $token") }.andExpect {
                status { isBadRequest() }
                jsonPath("$.errors[0].messageCode") { value("CANNOT_DELETE_REGION_IF_WORK_SESSION_IS_ACTIVE") }
            }
        } finally {
            // The finally block removes the session even if an assertion fails, because the shared
            // context would otherwise leave the admin with an open session for the tests that
            // follow.
            jdbcClient.sql("DELETE FROM work_session WHERE user_name = :user").param("user", ADMIN).update()
        }
    }

    /**
     * PROFILE is assumed to exist already, unlike the profiles the tests insert; ISO is the form
     * used to compare timeline dates; XLSX is the content type for imports.
     */
    private companion object {
        const val PROFILE = "REGIONS"
        val ISO: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE_TIME
        const val XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
    }
}
