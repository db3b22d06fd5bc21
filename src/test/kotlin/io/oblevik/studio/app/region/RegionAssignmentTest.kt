/*
 * These tests drive the studio's HTTP endpoints through MockMvc to attach decision tables,
 * functions, flows and domain elements to region versions. They then check how reads, listings,
 * search, per-version statistics, history, export and import, cloning and deletion see those
 * elements. Small helpers build each request: region() makes a region with versions 1 and 2,
 * attach() and detach() post the edits, and statistic() pulls one count out of a region read.
 * Every edit lands in admin's single open work session, and publish() closes it so that later
 * edits open a new one. JdbcClient checks stored rows directly, and in one test it briefly hands
 * the session to another user.
 */
package io.oblevik.studio.app.region

import com.jayway.jsonpath.JsonPath
import io.oblevik.studio.app.domainconfiguration.DomainSupport
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.http.MediaType
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.mock.web.MockMultipartFile
import org.springframework.test.annotation.DirtiesContext
import org.springframework.test.web.servlet.ResultActionsDsl
import org.springframework.test.web.servlet.delete
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.multipart
import org.springframework.test.web.servlet.post
import java.util.Base64
import java.util.zip.ZipInputStream

/**
 * Elements in region versions: attached and detached as work-session edits, read in the version the
 * user views or the one asked for, listed and counted by region, cloned and deleted with their
 * versions. In a fresh context: admin's work session is this class's own.
 */
@DirtiesContext(classMode = DirtiesContext.ClassMode.BEFORE_CLASS)
class RegionAssignmentTest : DomainSupport() {

    /**
     * Used to count and inspect decision_table rows and to change the owner of open work sessions,
     * which no endpoint here does.
     */
    @Autowired
    private lateinit var jdbcClient: JdbcClient

    /** A region of [PROFILE] with versions 1 (the system version) and 2. */
    private fun region(code: String) {
        // Creating the region gives it version 1, the system version. The clone copies version 1
        // into version 2, so every test that calls this can attach to "1", "2" or both.
        mockMvc.post("/regions?profileCode=$PROFILE") { auth(); json("""{"regionCode":"$code","description":null}""") }
            .andExpect { status { isOk() } }
        mockMvc.post("/regions/$code/versions/1/clone?profileCode=$PROFILE") { auth(); json("""{"versionNumber":"2"}""") }
            .andExpect { status { isOk() } }
    }

    /**
     * With dictionary set, the table is user-defined with no input levels and one string output;
     * attach refuses such tables. Otherwise it has an integer age input and a number rate output.
     */
    private fun table(code: String, dictionary: Boolean = false) =
        mockMvc.post("/decision-tables?profileCode=$PROFILE") {
            auth()
            json(
                if (dictionary) """{"code":"$code","name":"$code","description":null,"userDefinedType":true,"input":{"levels":[]},
                    "output":{"levels":[{"code":"colour","name":"Colour","type":"string","index":0}],"sorts":[]},"masterName":null,"tags":[]}"""
                else """{"code":"$code","name":"$code","description":null,
                    "input":{"levels":[{"code":"age","name":"Age","type":"integer","source":"ctx.age","matcher":"between/ii","index":0}]},
                    "output":{"levels":[{"code":"rate","name":"Rate","type":"number","index":1}],"sorts":[]},"masterName":null,"tags":[]}"""
            )
        }.andExpect { status { isOk() } }

    /**
     * The codes and versions arrive as raw JSON fragments that the caller quotes itself:
     * "\"1\",\"2\"" becomes ["1","2"], and "" becomes an empty array. No status is asserted here,
     * so each caller checks success or the error it expects.
     */
    private fun attach(region: String, type: String, codes: String, versions: String) =
        mockMvc.post("/regions/$region/attach?profileCode=$PROFILE") {
            auth()
            json("""{"type":"$type","codes":[$codes],"versions":[$versions]}""")
        }

    /**
     * No region or version is sent, so detaching takes the listed elements out of whichever region
     * holds them.
     */
    private fun detach(type: String, codes: String) =
        mockMvc.post("/regions/detach?profileCode=$PROFILE") { auth(); json("""{"type":"$type","codes":[$codes]}""") }

    /**
     * Asserts 200 before returning the body, so a failed read stops the test here rather than in a
     * JSON path lookup.
     */
    private fun read(path: String): String =
        mockMvc.get(path) { auth() }.andExpect { status { isOk() } }.andReturn().response.contentAsString

    /**
     * The index is a position in the versions list, not a version number. After region(),
     * statistic(code, 1, ...) reads version 2.
     */
    private fun statistic(region: String, version: Int, kind: String): Int =
        JsonPath.read(read("/regions/$region?profileCode=$PROFILE"), "$.versions[$version].statistic.$kind")

    /**
     * Checks only the first error's messageCode, so a response carrying several errors passes on
     * its first one.
     */
    private fun ResultActionsDsl.error(status: Int, code: String) = andExpect {
        status { isEqualTo(status) }
        jsonPath("$.errors[0].messageCode") { value(code) }
    }

    /** Publishes admin's open work session. */
    private fun publish() {
        // Takes the first open session in the list. That is admin's own only because the class
        // starts in a fresh context.
        val id = JsonPath.read<Int>(read("/work-sessions?status=OPEN"), "$.entries[0].id")
        mockMvc.post("/work-sessions/publish") { auth(); json("""{"sessions":[{"id":$id,"description":"regions"}]}""") }
            .andExpect { status { isOk() } }
    }

    @Test
    fun `attaches a decision table to two versions, reads, lists and counts it in each, and detaches it`() {
        region("NORTH")
        table("DT_NORTH")
        // One request attaches the table to both versions, and each version gets its own copy.
        attach("NORTH", "DECISION_TABLE", "\"DT_NORTH\"", "\"1\",\"2\"").andExpect {
            status { isOk() }
            jsonPath("$.status") { value("SUCCESS") }
        }
        // With no region or version parameters, the read resolves to the version the user views,
        // which is the system version 1 until a view is chosen.
        mockMvc.get("/decision-tables/DT_NORTH?profileCode=$PROFILE") { auth() }.andExpect {
            jsonPath("$.region.code") { value("NORTH") }
            jsonPath("$.region.version") { value("1") }
        }
        // Naming the region and version explicitly selects version 2's copy, whatever the user
        // views.
        mockMvc.get("/decision-tables/DT_NORTH?profileCode=$PROFILE&regionCode=NORTH&versionNumber=2") { auth() }
            .andExpect { jsonPath("$.region.version") { value("2") } }
        // Viewing version 2 changes what a plain read returns. Restoring before the listing below
        // matters, because the listing expects the version 1 copy.
        mockMvc.post("/user-versions/view?profileCode=$PROFILE") { auth(); json("""{"regionCode":"NORTH","number":"2"}""") }
        mockMvc.get("/decision-tables/DT_NORTH?profileCode=$PROFILE") { auth() }.andExpect { jsonPath("$.region.version") { value("2") } }
        mockMvc.post("/user-versions/restore?profileCode=$PROFILE") { auth() }

        // A listing filtered by region shows the table once, as its version 1 copy, rather than
        // once per version.
        val listed = read("/decision-tables?profileCode=$PROFILE&regions=NORTH")
        assertThat(JsonPath.read<List<String>>(listed, "$.entries[*].code")).containsExactly("DT_NORTH")
        assertThat(JsonPath.read<List<String>>(listed, "$.entries[*].region.version")).containsExactly("1")
        // A region filter with nothing attached for this profile yields a total of zero.
        assertThat(JsonPath.read<Int>(read("/decision-tables?profileCode=$PROFILE&regions=SOUTH"), "$.total")).isZero()
        // Each version counts its own copy, so both report one parameter.
        assertThat(statistic("NORTH", 0, "parameters")).isEqualTo(1)
        assertThat(statistic("NORTH", 1, "parameters")).isEqualTo(1)
        // a search finds the table once, in the version the user views
        mockMvc.post("/search?profileCode=$PROFILE") {
            auth(); json("""{"searchPhrase":"DT_NORTH","configuration":{"likeSearch":false,"decisionTableElements":["DECISION_TABLE_CODE"]}}""")
        }.andExpect { jsonPath("$.decisionTable.length()") { value(1) } }
        // The history holds entries from both copies, so both version numbers appear.
        assertThat(JsonPath.read<List<String>>(read("/decision-tables/DT_NORTH/history?profileCode=$PROFILE"), "$[*].region.version"))
            .contains("1", "2")

        // After publishing, a head read for version 2 still finds that version's copy.
        publish()
        mockMvc.get("/decision-tables/DT_NORTH?profileCode=$PROFILE&head=true&regionCode=NORTH&versionNumber=2") { auth() }
            .andExpect { jsonPath("$.region.version") { value("2") } }

        // Detaching drops the region from the plain read; no region object is returned.
        detach("DECISION_TABLE", "\"DT_NORTH\"").andExpect { status { isOk() } }
        mockMvc.get("/decision-tables/DT_NORTH?profileCode=$PROFILE") { auth() }.andExpect {
            status { isOk() }
            jsonPath("$.region") { doesNotExist() }
        }
        // in no region, it reads the same in the other version
        mockMvc.post("/user-versions/view?profileCode=$PROFILE") { auth(); json("""{"regionCode":"NORTH","number":"2"}""") }
        mockMvc.get("/decision-tables/DT_NORTH?profileCode=$PROFILE") { auth() }.andExpect { status { isOk() } }
        mockMvc.post("/user-versions/restore?profileCode=$PROFILE") { auth() }
        // Version 2's count falls to zero once the table is in no region.
        assertThat(statistic("NORTH", 1, "parameters")).isZero()
        assertThat(JsonPath.read<Int>(read("/decision-tables?profileCode=$PROFILE&regions=NORTH"), "$.total")).isZero()
        publish()
        // Only one decision_table row remains for the code after publishing. The per-version
        // copies do not survive as separate rows.
        assertThat(jdbcClient.sql("SELECT COUNT(*) FROM decision_table WHERE code = 'DT_NORTH'").query(Int::class.java).single()).isEqualTo(1)
    }

    @Test
    fun `removing one version's copy from the session keeps the history of the copy it keeps`() {
        region("UPPER")
        table("DT_UPPER")
        publish()
        // The table was published before this attach, so both version copies are new elements in a
        // fresh session.
        attach("UPPER", "DECISION_TABLE", "\"DT_UPPER\"", "\"1\",\"2\"").andExpect { status { isOk() } }
        val session = JsonPath.read<Int>(read("/work-sessions?status=OPEN"), "$.entries[0].id")
        // The filter picks the session element for version 2's copy. single() fails unless exactly
        // one matches.
        val second = JsonPath.read<List<Int>>(read("/work-sessions/$session/elements"), "$.entries[?(@.regionVersion == 'UPPER:2')].id")
        mockMvc.post("/work-sessions/$session/elements/delete") { auth(); json("""{"workSessionElementIds":[${second.single()}]}""") }
            .andExpect { status { isOk() } }
        val history = read("/decision-tables/DT_UPPER/history?profileCode=$PROFILE")
        // Only the version 1 copy keeps an open history entry after version 2's element is deleted
        // from the session.
        assertThat(JsonPath.read<List<String>>(history, "$[?(@.status == 'OPEN')].region.version")).containsExactly("1")
    }

    @Test
    fun `attaches functions, flows and domain elements, each read in its version`() {
        region("EAST")
        // The function body is sent Base64-encoded.
        val body = Base64.getEncoder().encodeToString("return x * 2".toByteArray())
        mockMvc.post("/functions?profileCode=$PROFILE") {
            auth()
            json("""{"code":"FN_EAST","type":"GROOVY","description":"doubles","body":"$body","arguments":[{"code":"x","type":"INTEGER"}],"tags":[]}""")
        }.andExpect { status { isOk() } }
        mockMvc.post("/flows?profileCode=$PROFILE") {
            auth()
            json("""{"code":"FL_EAST","description":"no body yet","tags":[],"body":null}""")
        }.andExpect { status { isOk() } }
        // The path "/items[I1]" used below addresses the element made by the inherited helpers.
        define(PROFILE)
        createElement(PROFILE, "/items", "I1").andExpect { status { isOk() } }

        // The function and the domain element go to version 2 only, and the flow goes to version 1
        // only.
        attach("EAST", "FUNCTION", "\"FN_EAST\"", "\"2\"").andExpect { status { isOk() } }
        attach("EAST", "FLOW", "\"FL_EAST\"", "\"1\"").andExpect { status { isOk() } }
        attach("EAST", "DOMAIN", "\"/items[I1]\"", "\"2\"").andExpect { status { isOk() } }

        // The system version is 1: the function and the domain element are only in version 2.
        mockMvc.get("/functions/FN_EAST?profileCode=$PROFILE&head=false") { auth() }.andExpect { status { isNotFound() } }
        mockMvc.get("/functions/FN_EAST?profileCode=$PROFILE&head=false&regionCode=EAST&versionNumber=2") { auth() }.andExpect {
            status { isOk() }
            jsonPath("$.region.code") { value("EAST") }
            jsonPath("$.region.version") { value("2") }
        }
        mockMvc.get("/flows/FL_EAST?profileCode=$PROFILE") { auth() }.andExpect { jsonPath("$.region.version") { value("1") } }
        assertThat(JsonPath.read<List<String>>(read("/flows?profileCode=$PROFILE&regions=EAST"), "$.entries[*].code")).containsExactly("FL_EAST")
        mockMvc.post("/domain/configuration/element/details?profileCode=$PROFILE&regionCode=EAST&versionNumber=2") {
            auth(); json("""{"path":"/items[I1]"}""")
        }.andExpect {
            status { isOk() }
            jsonPath("$.regionCode") { value("EAST") }
            jsonPath("$.regionVersionNumber") { value("2") }
        }
        mockMvc.post("/domain/configuration/element/details?profileCode=$PROFILE") { auth(); json("""{"path":"/items[I1]"}""") }
            .andExpect { status { isNotFound() } }
        // Index 1 is version 2, which holds the function and the domain element. Index 0 is
        // version 1, which holds the flow.
        assertThat(statistic("EAST", 1, "functions")).isEqualTo(1)
        assertThat(statistic("EAST", 0, "flows")).isEqualTo(1)
        assertThat(statistic("EAST", 1, "domainElements")).isEqualTo(1)
        // kept only in a version the user doesn't view, the domain element is still found to detach
        detach("DOMAIN", "\"/items[I1]\"").andExpect { status { isOk() } }
        mockMvc.post("/domain/configuration/element/details?profileCode=$PROFILE") { auth(); json("""{"path":"/items[I1]"}""") }
            .andExpect { status { isOk() } }
        // the function export, in the version that keeps the function, names its region
        mockMvc.post("/user-versions/view?profileCode=$PROFILE") { auth(); json("""{"regionCode":"EAST","number":"2"}""") }
            .andExpect { status { isOk() } }
        // The export is requested with a custom accept type while viewing version 2, and it
        // returns a zip.
        val zip = mockMvc.post("/functions/export?profileCode=$PROFILE") {
            auth(); accept = MediaType.parseMediaType("application/studio.octet-stream+json"); json("""{"codes":["FN_EAST"]}""")
        }.andExpect { status { isOk() } }.andReturn().response.contentAsByteArray
        ZipInputStream(zip.inputStream()).use { stream ->
            generateSequence { stream.nextEntry }.first { it.name == "functions.xlsx" }
            XSSFWorkbook(stream).use { assertThat(it.getSheet("Functions").getRow(1).getCell(5).stringCellValue).isEqualTo("EAST") }
        }
        // viewing the system version again, the import doesn't make the function a second time
        mockMvc.post("/user-versions/restore?profileCode=$PROFILE") { auth() }
        // The import runs while the user views version 1. It reports ERROR for the function, so no
        // second copy is made.
        mockMvc.multipart("/functions/import?profileCode=$PROFILE") { auth(); file(MockMultipartFile("file", "functions.zip", "application/zip", zip)) }
            .andExpect { jsonPath("$.report[0].status") { value("ERROR") } }
        // a domain element in both versions, exported in version 2, imports back there and stays in version 1
        attach("EAST", "DOMAIN", "\"/items[I1]\"", "\"1\",\"2\"").andExpect { status { isOk() } }
        mockMvc.post("/user-versions/view?profileCode=$PROFILE") { auth(); json("""{"regionCode":"EAST","number":"2"}""") }
        val configuration = download("/domain/configuration/export?profileCode=$PROFILE")
        mockMvc.post("/user-versions/restore?profileCode=$PROFILE") { auth() }
        upload("/domain/configuration/import?profileCode=$PROFILE", configuration.toByteArray()).andExpect { status { isOk() } }
        mockMvc.post("/domain/configuration/element/details?profileCode=$PROFILE") { auth(); json("""{"path":"/items[I1]"}""") }
            .andExpect { jsonPath("$.regionVersionNumber") { value("1") } }
    }

    @Test
    fun `clones a version with its elements, and deletes a version with its elements once no session holds them`() {
        region("WEST")
        table("DT_WEST")
        // The table goes only to version 2, so cloning version 2 into 3 gives version 3 its own
        // copy.
        attach("WEST", "DECISION_TABLE", "\"DT_WEST\"", "\"2\"").andExpect { status { isOk() } }
        mockMvc.post("/regions/WEST/versions/2/clone?profileCode=$PROFILE") { auth(); json("""{"versionNumber":"3"}""") }
            .andExpect { status { isOk() } }
        mockMvc.get("/decision-tables/DT_WEST?profileCode=$PROFILE&regionCode=WEST&versionNumber=3") { auth() }
            .andExpect { jsonPath("$.region.version") { value("3") } }

        // Reassigning admin's open session to another user leaves version 3's clone held by
        // someone else's session, so deleting the version is refused.
        jdbcClient.sql("UPDATE work_session SET user_name = 'someone' WHERE user_name = :user AND status = 'OPEN'")
            .param("user", ADMIN).update()
        mockMvc.delete("/regions/WEST/versions/3?profileCode=$PROFILE") { auth() }.error(400, "REGION_VERSION_IN_OPEN_SESSION")
        // The session is given back so that publish() finds it as admin's.
        jdbcClient.sql("UPDATE work_session SET user_name = :user WHERE user_name = 'someone'").param("user", ADMIN).update()
        publish()

        // Once nothing open holds version 3, deleting it succeeds and its copy of the table goes
        // with it.
        mockMvc.delete("/regions/WEST/versions/3?profileCode=$PROFILE") { auth() }.andExpect { status { isOk() } }
        mockMvc.get("/decision-tables/DT_WEST?profileCode=$PROFILE&regionCode=WEST&versionNumber=3") { auth() }
            .error(404, "DECISION_TABLE_NOT_FOUND_BY_REGION_VERSION")
        // Version 2's copy is unaffected by deleting version 3.
        assertThat(statistic("WEST", 1, "parameters")).isEqualTo(1)
        // Deleting the whole region removes every remaining copy, leaving no decision_table row
        // for the code.
        mockMvc.delete("/regions/WEST?profileCode=$PROFILE") { auth() }.andExpect { status { isOk() } }
        assertThat(jdbcClient.sql("SELECT COUNT(*) FROM decision_table WHERE code = 'DT_WEST'").query(Int::class.java).single()).isZero()
    }

    @Test
    fun `a version cloned while the session takes an element out of it is cloned without the element`() {
        region("CENTRE")
        table("DT_CENTRE")
        // The table is attached to version 1 and published, so the detach below is a pending edit
        // in a new session.
        attach("CENTRE", "DECISION_TABLE", "\"DT_CENTRE\"", "\"1\"").andExpect { status { isOk() } }
        publish()
        detach("DECISION_TABLE", "\"DT_CENTRE\"").andExpect { status { isOk() } }
        // The clone is made while the detach is still open in the session.
        mockMvc.post("/regions/CENTRE/versions/1/clone?profileCode=$PROFILE") { auth(); json("""{"versionNumber":"3"}""") }
            .andExpect { status { isOk() } }
        publish()
        // Index 2 is the third version, 3, which was cloned without the table.
        assertThat(statistic("CENTRE", 2, "parameters")).isZero()
        // Exactly one row remains, and it is in no region version.
        assertThat(jdbcClient.sql("SELECT region_version_id FROM decision_table WHERE code = 'DT_CENTRE'").query { rs, _ -> rs.getObject(1) }.list())
            .containsExactly(null)
    }

    @Test
    fun `refuses dictionaries, unknown regions and versions, unknown elements and an empty request`() {
        region("SOUTH")
        table("DT_SOUTH_DICTIONARY", dictionary = true)
        table("DT_SOUTH")
        // One dictionary in the list refuses the whole request, the non-dictionary table included.
        attach("SOUTH", "DECISION_TABLE", "\"DT_SOUTH\",\"DT_SOUTH_DICTIONARY\"", "\"1\"")
            .error(400, "REGION_CANNOT_BE_ATTACH_TO_DICTIONARIES")
        // A single unknown version, "9", refuses the request even though "1" exists.
        attach("SOUTH", "DECISION_TABLE", "\"DT_SOUTH\"", "\"1\",\"9\"").error(400, "REGION_VERSIONS_NOT_FOUND")
        attach("NOWHERE", "DECISION_TABLE", "\"DT_SOUTH\"", "\"1\"").error(400, "REGION_NOT_FOUND")
        // An unknown element is a 404, unlike the 400s above for region, version and dictionary
        // errors.
        attach("SOUTH", "FUNCTION", "\"FN_NONE\"", "\"1\"").andExpect { status { isNotFound() } }
        // a global element is none of the region's profile
        val body = Base64.getEncoder().encodeToString("return x".toByteArray())
        // Posting without profileCode creates a function that belongs to no profile.
        mockMvc.post("/functions") {
            auth(); json("""{"code":"FN_GLOBAL","type":"GROOVY","description":null,"body":"$body","arguments":[{"code":"x","type":"INTEGER"}],"tags":[]}""")
        }.andExpect { status { isOk() } }
        attach("SOUTH", "FUNCTION", "\"FN_GLOBAL\"", "\"1\"").andExpect { status { isNotFound() } }
        // Empty codes give an empty array, which is a bad request.
        attach("SOUTH", "DECISION_TABLE", "", "\"1\"").andExpect { status { isBadRequest() } }
        // None of the refused requests attached DT_SOUTH.
        mockMvc.get("/decision-tables/DT_SOUTH?profileCode=$PROFILE") { auth() }.andExpect { jsonPath("$.region") { doesNotExist() } }
    }

    /**
     * The profile shared by every request in this class.
     */
    private companion object {
        const val PROFILE = "REGIONAL"
    }
}
