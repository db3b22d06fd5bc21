/*
 * Exercises profile management over HTTP with the admin auth from AdminSupport. create posts a
 * profile, error asserts a status and the first error code, and table posts a minimal decision
 * table into a profile. Each test uses its own profile and element codes because all tests share
 * one context until the class ends. The tests make elements, move or detach them between profiles,
 * and read them back by profile code. They also check which moves and deletions are refused while
 * elements sit in an open work session or a region.
 */
package io.oblevik.studio.app.profile

import com.jayway.jsonpath.JsonPath
import io.oblevik.studio.app.AdminSupport
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.test.annotation.DirtiesContext
import org.springframework.test.web.servlet.ResultActionsDsl
import org.springframework.test.web.servlet.delete
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put

/**
 * The profile jobs through HTTP: profiles made (with their root domain and context types), listed,
 * renamed and deleted; decision tables and flows moved between profiles. The elements it moves
 * are global at the end, so the context goes afterwards.
 */
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_CLASS)
class ProfileControllerTest : AdminSupport() {
    /**
     * The default body needs only a code; the first test passes a whole body to set a default tag.
     */
    private fun create(code: String, body: String = """{"code":"$code","description":"Profile $code"}""") =
        mockMvc.post("/profiles") { auth(); json(body) }

    /**
     * Inside status { }, status refers to the Int parameter, since the matcher DSL has no member
     * of that name.
     */
    private fun ResultActionsDsl.error(status: Int, code: String) = andExpect {
        status { isEqualTo(status) }
        jsonPath("$.errors[0].messageCode") { value(code) }
    }

    /**
     * Posts a table with one integer input level, age, read from ctx.age and matched with
     * between/ii, and one number output level, rate, with no rows. It must answer 200, so callers
     * can rely on the table existing.
     */
    private fun table(code: String, profile: String) =
        mockMvc.post("/decision-tables?profileCode=$profile") {
            auth()
            json(
                """{"code":"$code","name":"$code","description":null,
                    "input":{"levels":[{"code":"age","name":"Age","type":"integer","source":"ctx.age","matcher":"between/ii","index":0}]},
                    "output":{"levels":[{"code":"rate","name":"Rate","type":"number","index":1}],"sorts":[]},"masterName":null,"tags":[]}"""
            )
        }.andExpect { status { isOk() } }

    @Test
    fun `creates a profile with its root types, lists it, renames it with its regions, and deletes it`() {
        // The tag must exist before the profile names it as its default tag.
        mockMvc.post("/tags") { auth(); json("""{"name":"TT_PROFILE","description":null,"accessControl":false}""") }
        create(
            "MOTOR",
            """{"code":"MOTOR","description":"Motor","defaultTag":{"value":"TT_PROFILE","addAutomaticallyToNewDecisionTables":true,
                "useToFilterDecisionTables":true}}""",
        ).andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        val profiles = read("/profiles")
        // JSONPath filters return lists, hence containsExactly on a single description.
        assertThat(JsonPath.read<List<String>>(profiles, "$.profiles[?(@.code == 'MOTOR')].description")).containsExactly("Motor")
        assertThat(JsonPath.read<List<Boolean>>(profiles, "$.profiles[?(@.code == 'MOTOR')].defaultTag.addAutomaticallyToNewDecisionTables"))
            .containsExactly(true)
        // addAutomaticallyToNewFlows was left out of the request and comes back false.
        assertThat(JsonPath.read<List<Boolean>>(profiles, "$.profiles[?(@.code == 'MOTOR')].defaultTag.addAutomaticallyToNewFlows"))
            .containsExactly(false)
        // Creating the profile also gave it a root context type named Context and a root domain
        // type.
        mockMvc.get("/context/types?profileCode=MOTOR") { auth() }.andExpect {
            jsonPath("$[0].name") { value("Context") }
            jsonPath("$[0].root") { value(true) }
        }
        mockMvc.get("/domain/definition?profileCode=MOTOR") { auth() }.andExpect { jsonPath("$.domainTypes[0].root") { value(true) } }
        mockMvc.post("/regions?profileCode=MOTOR") { auth(); json("""{"regionCode":"PL","description":null}""") }

        // Renaming the code from MOTOR to CARS keeps the profile's regions, so PL is then found
        // under CARS.
        mockMvc.put("/profiles/MOTOR") { auth(); json("""{"code":"CARS","description":"Cars"}""") }
            .andExpect { status { isOk() } }
        assertThat(JsonPath.read<List<String>>(read("/profiles"), "$.profiles[*].code")).contains("CARS").doesNotContain("MOTOR")
        mockMvc.get("/regions?profileCode=CARS") { auth() }.andExpect { jsonPath("$[0].regionCode") { value("PL") } }

        mockMvc.delete("/profiles/CARS") { auth() }.andExpect { status { isOk() } }
        assertThat(JsonPath.read<List<String>>(read("/profiles"), "$.profiles[*].code")).doesNotContain("CARS")
        // After deletion, the regions query for CARS answers an empty list rather than an error.
        mockMvc.get("/regions?profileCode=CARS") { auth() }.andExpect { jsonPath("$.length()") { value(0) } }
    }

    @Test
    fun `refuses a profile that exists, a bad code, and deleting a profile whose elements are in a work session`() {
        create("TWICE").andExpect { status { isOk() } }
        create("TWICE").error(400, "PROFILE_ALREADY_EXISTS")
        // A code with lower case and a space is rejected with 400.
        create("lower case").andExpect { status { isBadRequest() } }
        table("PT_IN_SESSION", "TWICE")
        // PT_IN_SESSION was just made and not published, so TWICE cannot be deleted.
        mockMvc.delete("/profiles/TWICE") { auth() }.error(400, "CANNOT_DELETE_PROFILE_ACTIVE_WORK_SESSION")
        // nor one whose published element a session moves out of it
        create("LEFT").andExpect { status { isOk() } }
        table("PT_LEAVING", "LEFT")
        // single() asserts that the admin has exactly one open session, which is then published.
        val session = JsonPath.read<List<Int>>(read("/work-sessions?status=OPEN"), "$.entries[?(@.userName == 'admin')].id").single()
        mockMvc.post("/work-sessions/publish") { auth(); json("""{"sessions":[{"id":$session,"description":"published"}]}""") }
            .andExpect { jsonPath("$[0].status") { value("SUCCESS") } }
        // The path names the target, TWICE, and the body's profileCode names the source, LEFT;
        // this move is the session change that keeps LEFT from being deleted.
        mockMvc.post("/profiles/TWICE/assign") { auth(); json("""{"type":"DECISION_TABLE","codes":["PT_LEAVING"],"profileCode":"LEFT"}""") }
            .andExpect { status { isOk() } }
        mockMvc.delete("/profiles/LEFT") { auth() }.error(400, "CANNOT_DELETE_PROFILE_ACTIVE_WORK_SESSION")
    }

    @Test
    fun `moves a decision table and a flow to another profile, and detaches them to global`() {
        create("HOME")
        create("TRAVEL")
        table("PT_MOVED", "HOME")
        mockMvc.post("/flows?profileCode=HOME") { auth(); json("""{"code":"PF_MOVED","description":null,"tags":[],"body":null}""") }
            .andExpect { status { isOk() } }

        // Moves PT_MOVED from HOME to TRAVEL, with the target in the path and the source in the
        // body.
        mockMvc.post("/profiles/TRAVEL/assign") { auth(); json("""{"type":"DECISION_TABLE","codes":["PT_MOVED"],"profileCode":"HOME"}""") }
            .andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        mockMvc.post("/profiles/TRAVEL/assign") { auth(); json("""{"type":"FLOW","codes":["PF_MOVED"],"profileCode":"HOME"}""") }
            .andExpect { status { isOk() } }
        mockMvc.get("/decision-tables/PT_MOVED?profileCode=TRAVEL") { auth() }.andExpect { jsonPath("$.profileCode") { value("TRAVEL") } }
        // Once moved, the table is no longer found under HOME.
        mockMvc.get("/decision-tables/PT_MOVED?profileCode=HOME") { auth() }.andExpect { status { isNotFound() } }
        mockMvc.get("/flows/PF_MOVED?profileCode=TRAVEL") { auth() }.andExpect { jsonPath("$.profileCode") { value("TRAVEL") } }
        // History entries also carry the new profile code.
        assertThat(JsonPath.read<String>(read("/decision-tables/PT_MOVED/history?profileCode=TRAVEL"), "$[0].profileCode"))
            .isEqualTo("TRAVEL")

        // Detach names only the source profile, and afterwards the table is read under HOME with
        // no profileCode in the response.
        mockMvc.post("/profiles/detach") { auth(); json("""{"type":"DECISION_TABLE","codes":["PT_MOVED"],"profileCode":"TRAVEL"}""") }
            .andExpect { status { isOk() } }
        mockMvc.get("/decision-tables/PT_MOVED?profileCode=HOME") { auth() }.andExpect {
            status { isOk() }
            jsonPath("$.profileCode") { doesNotExist() }
        }
    }

    @Test
    fun `refuses to move elements of mixed profiles or in a region`() {
        create("GARDEN")
        create("LAWN")
        table("PT_GARDEN", "GARDEN")
        table("PT_GLOBAL", "GARDEN")
        // PT_GLOBAL is detached first, so the next move mixes a GARDEN table with a global one.
        mockMvc.post("/profiles/detach") { auth(); json("""{"type":"DECISION_TABLE","codes":["PT_GLOBAL"],"profileCode":"GARDEN"}""") }
            .andExpect { status { isOk() } }
        // Because one of the codes is not in GARDEN, the move fails with 422
        // CANNOT_CHANGE_PROFILE_ELEMENT_WRONG_PROFILE.
        mockMvc.post("/profiles/LAWN/assign") {
            auth(); json("""{"type":"DECISION_TABLE","codes":["PT_GARDEN","PT_GLOBAL"],"profileCode":"GARDEN"}""")
        }.error(422, "CANNOT_CHANGE_PROFILE_ELEMENT_WRONG_PROFILE")

        mockMvc.post("/regions?profileCode=GARDEN") { auth(); json("""{"regionCode":"BEDS","description":null}""") }
        // Attaching version 1 of PT_GARDEN to region BEDS is what blocks detaching it below.
        mockMvc.post("/regions/BEDS/attach?profileCode=GARDEN") { auth(); json("""{"type":"DECISION_TABLE","codes":["PT_GARDEN"],"versions":["1"]}""") }
            .andExpect { status { isOk() } }
        mockMvc.post("/profiles/detach") { auth(); json("""{"type":"DECISION_TABLE","codes":["PT_GARDEN"],"profileCode":"GARDEN"}""") }
            .error(422, "CANNOT_CHANGE_PROFILE_ELEMENT_HAS_REGION")
        // The refused detach left the table in GARDEN.
        mockMvc.get("/decision-tables/PT_GARDEN?profileCode=GARDEN") { auth() }.andExpect { jsonPath("$.profileCode") { value("GARDEN") } }
    }
}
