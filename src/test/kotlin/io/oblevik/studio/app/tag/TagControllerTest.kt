/*
 * Drives the tag endpoints through MockMvc with an admin bearer token. The tests create, list,
 * rename and delete tags, and attach tags to a decision table so that deleting or changing a tag
 * in use is refused. They also round-trip tags through a workbook export and import. The create
 * and tags helpers share the lazily fetched token. Tags from other tests may also exist in the
 * shared data, so lookups filter by name instead of counting the whole list.
 */
package io.oblevik.studio.app.tag

import com.jayway.jsonpath.JsonPath
import io.oblevik.studio.app.StudioTest
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.http.MediaType
import org.springframework.mock.web.MockMultipartFile
import org.springframework.test.web.servlet.delete
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.multipart
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put

class TagControllerTest : StudioTest() {

    /**
     * Lazy, so adminToken runs only when the first request in a test needs it.
     */
    private val token by lazy { adminToken() }

    /**
     * Returns the unchecked ResultActionsDsl, so a caller can attach expectations or ignore the
     * outcome. The name is pasted into the JSON as is, so it must not contain quotes.
     */
    private fun create(name: String, accessControl: Boolean = false) = mockMvc.post("/tags") {
        header("Authorization", "Bearer $token")
        json("""{"name":"$name","description":"About $name","accessControl":$accessControl}""")
    }

    /**
     * Only with checkUsages=true does the listing carry a meaningful "used" flag, so the usage
     * checks below pass true.
     */
    private fun tags(checkUsages: Boolean = false) =
        mockMvc.get("/tags?checkUsages=$checkUsages") { header("Authorization", "Bearer $token") }.andReturn().response.contentAsString

    @Test
    fun `creates, lists, renames and deletes tags`() {
        // The tags are prefixed with TT_ to keep them apart from tags made elsewhere.
        create("TT_RISK").andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        create("TT_SECRET", accessControl = true).andExpect { status { isOk() } }
        // "TT_" plus 197 letters gives a 200-character name.
        create("TT_" + "L".repeat(197), accessControl = true).andExpect { status { isOk() } } // the longest name the request takes
        // A duplicate passes validation but is refused as unprocessable (422), whereas a malformed
        // name fails earlier with 400.
        create("TT_RISK").andExpect {
            status { isUnprocessableContent() }
            jsonPath("$.errors[0].messageCode") { value("TAG_ALREADY_EXISTS") }
        }
        // Lower-case letters and a space break the name rule, so validation refuses the request
        // before any lookup.
        create("lower case").andExpect { status { isBadRequest() } }
        // The filter returns a list, so containsExactly(true) also asserts that exactly one tag
        // has this name.
        assertThat(JsonPath.read<List<Boolean>>(tags(), "$.tags[?(@.name == 'TT_SECRET')].accessControl")).containsExactly(true)
        mockMvc.get("/tags/available") { header("Authorization", "Bearer $token") }.andExpect {
            status { isOk() }
            // hasItems tolerates the other tags in the list, including the 200-character one.
            jsonPath("$.tags") { value(org.hamcrest.Matchers.hasItems("TT_RISK", "TT_SECRET")) }
        }
        // The path names the existing tag and the body carries the new name, so this call both
        // renames the tag and rewrites its description.
        mockMvc.put("/tags/TT_RISK") {
            header("Authorization", "Bearer $token")
            json("""{"name":"TT_RISKS","description":"Risks","accessControl":false}""")
        }.andExpect { status { isOk() } }
        assertThat(JsonPath.read<List<String>>(tags(), "$.tags[?(@.name == 'TT_RISKS')].description")).containsExactly("Risks")
        mockMvc.delete("/tags/TT_RISKS") { header("Authorization", "Bearer $token") }.andExpect { status { isOk() } }
        // The second delete finds nothing, which proves that the first delete removed the renamed
        // tag.
        mockMvc.delete("/tags/TT_RISKS") { header("Authorization", "Bearer $token") }.andExpect {
            status { isNotFound() }
            jsonPath("$.errors[0].messageCode") { value("TAG_NOT_FOUND") }
        }
    }

    @Test
    fun `sets tags on decision tables, and keeps a tag in use and its access control`() {
        // The table lives under profile TAGS, so every tag-set call that must find it passes the
        // same profileCode.
        mockMvc.post("/decision-tables?profileCode=TAGS") {
            header("Authorization", "Bearer $token")
            json("""{"code":"DT_TAGGED","name":"Tagged","description":null,"masterName":null,"tags":[],
                "input":{"levels":[{"code":"age","name":"Age","type":"integer","source":"ctx.age","matcher":"between/ii","index":0}]},
                "output":{"levels":[{"code":"rate","name":"Rate","type":"number","index":1}],"sorts":[]}}""")
        }.andExpect { status { isOk() } }
        create("TT_USED")
        mockMvc.post("/tags/set?profileCode=TAGS") {
            header("Authorization", "Bearer $token")
            json("""{"type":"DECISION_TABLE","elements":[{"code":"DT_TAGGED","tags":["TT_USED"]}]}""")
        }.andExpect { status { isOk() } }
        // Setting TT_USED on DT_TAGGED marks it as used.
        assertThat(JsonPath.read<List<Boolean>>(tags(checkUsages = true), "$.tags[?(@.name == 'TT_USED')].used")).containsExactly(true)
        mockMvc.delete("/tags/TT_USED") { header("Authorization", "Bearer $token") }.andExpect {
            status { isBadRequest() }
            jsonPath("$.errors[0].messageCode") { value("CANNOT_DELETE_TAG_IF_IS_USED") }
            // The error message lists where the tag is used, grouped by element kind with the
            // element codes.
            jsonPath("$.errors[0].message") { value(org.hamcrest.Matchers.containsString("decision tables: DT_TAGGED")) }
        }
        // Even an unchanged name fails when accessControl is switched on while the tag is in use.
        mockMvc.put("/tags/TT_USED") {
            header("Authorization", "Bearer $token")
            json("""{"name":"TT_USED","description":null,"accessControl":true}""")
        }.andExpect { jsonPath("$.errors[0].messageCode") { value("CANNOT_UPDATE_TAG_IF_IS_USED") } }
        mockMvc.post("/tags/set?profileCode=TAGS") {
            header("Authorization", "Bearer $token")
            // The missing second element makes the whole request fail.
            json("""{"type":"DECISION_TABLE","elements":[{"code":"DT_TAGGED","tags":[]},{"code":"DT_MISSING","tags":[]}]}""")
        }.andExpect { jsonPath("$.errors[0].messageCode") { value("DECISION_TABLE_NOT_FOUND") } }
        // a refused request changes nothing: DT_TAGGED keeps its tag
        assertThat(JsonPath.read<List<Boolean>>(tags(checkUsages = true), "$.tags[?(@.name == 'TT_USED')].used")).containsExactly(true)
        // A FUNCTION request with setInAllVersions is refused as unprocessable. Only the status is
        // checked.
        mockMvc.post("/tags/set") {
            header("Authorization", "Bearer $token")
            json("""{"type":"FUNCTION","setInAllVersions":true,"elements":[{"code":"F","tags":[]}]}""")
        }.andExpect { status { isUnprocessableContent() } }
        // Clearing the table's tags releases TT_USED, so its used flag turns false.
        mockMvc.post("/tags/set?profileCode=TAGS") {
            header("Authorization", "Bearer $token")
            json("""{"type":"DECISION_TABLE","elements":[{"code":"DT_TAGGED","tags":[]}]}""")
        }.andExpect { status { isOk() } }
        assertThat(JsonPath.read<List<Boolean>>(tags(checkUsages = true), "$.tags[?(@.name == 'TT_USED')].used")).containsExactly(false)
    }

    @Test
    fun `exports the tags and imports them back`() {
        create("TT_EXPORTED", accessControl = true)
        create("TT_KEPT")
        // The export is a POST whose vendor Accept type makes it return the file bytes.
        val file = mockMvc.post("/tags/export") {
            header("Authorization", "Bearer $token")
            accept = MediaType.parseMediaType("application/studio.octet-stream+json")
        }.andExpect { status { isOk() } }.andReturn().response.contentAsByteArray
        // Deleting TT_EXPORTED makes the import recreate it (SUCCESS). TT_KEPT still exists, so
        // the import skips it (SKIP).
        mockMvc.delete("/tags/TT_EXPORTED") { header("Authorization", "Bearer $token") }
        val results = mockMvc.multipart("/tags/import") {
            file(MockMultipartFile("file", "tags.xlsx", XLSX, file))
            header("Authorization", "Bearer $token")
        }.andExpect { status { isOk() } }.andReturn().response.contentAsString
        assertThat(JsonPath.read<List<String>>(results, "$.results[?(@.tagName == 'TT_EXPORTED')].status")).containsExactly("SUCCESS")
        assertThat(JsonPath.read<List<String>>(results, "$.results[?(@.tagName == 'TT_KEPT')].status")).containsExactly("SKIP")
        // The recreated tag keeps the accessControl value stored in the exported file.
        assertThat(JsonPath.read<List<Boolean>>(tags(), "$.tags[?(@.name == 'TT_EXPORTED')].accessControl")).containsExactly(true)
        mockMvc.multipart("/tags/import") {
            // A plain-text part fails the file-type check before any row is read.
            file(MockMultipartFile("file", "tags.txt", MediaType.TEXT_PLAIN_VALUE, "not a workbook".toByteArray()))
            header("Authorization", "Bearer $token")
        }.andExpect {
            status { isBadRequest() }
            jsonPath("$.errors[0].messageCode") { value("INCORRECT_IMPORTED_FILE_TYPE") }
        }
    }

    private companion object {
        /**
         * The media type for the multipart part that carries the exported workbook.
         */
        const val XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
    }
}
