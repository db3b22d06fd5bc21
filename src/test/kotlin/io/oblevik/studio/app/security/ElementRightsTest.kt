/*
 * Runs one ordered scenario over HTTP in which the access-controlled tag ER_SECRET decides who may
 * tag, create, import and read functions and flows, while the profile's own rights decide who gets
 * the table list. Each step relies on what earlier ones left behind: the tag must exist before
 * elements take it, and tagged elements must be published before other users read them through
 * profile ER_P. writer, made with no rights listed, is the user that every tag check lets through.
 */
package io.oblevik.studio.app.security

import io.oblevik.studio.app.worksession.WorkSessionSupport
import org.junit.jupiter.api.Test
import org.springframework.http.MediaType
import org.springframework.mock.web.MockMultipartFile
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.multipart
import org.springframework.test.web.servlet.post

/**
 * Rights on elements read through a profile: the table list asks for the profile's read right, and
 * a global function or flow keeps the read right of its access-controlled tag; PAR_W_ALL holds
 * every tag's write right.
 */
class ElementRightsTest : WorkSessionSupport() {

    @Test
    fun `lists tables only with the profile's read right, and reads a global function or flow only with its tag's read right`() {
        mockMvc.post("/tags") { auth(); json("""{"name":"ER_SECRET","description":null,"accessControl":true}""") }
            .andExpect { status { isOk() } }
        val writer = user("er_writer")
        // The function is made untagged and tagged only afterwards through /tags/set, the path an
        // existing element takes, whereas the flow gets the tag when it is created.
        createFunction(writer, "erSecret", "return x")
        mockMvc.post("/flows") { auth(writer); json("""{"code":"erSecretFlow","description":null,"tags":["ER_SECRET"],"body":null}""") }
            .andExpect { status { isOk() } }
        mockMvc.post("/tags/set") { auth(writer); json("""{"type":"FUNCTION","elements":[{"code":"erSecret","tags":["ER_SECRET"]}]}""") }
            .andExpect { status { isOk() } }
        // Publishing writer's open session is what lets reader and the other users below see
        // erSecret and erSecretFlow, and the first entry of the answer must report SUCCESS.
        publish(writer, openSession(writer)).andExpect { jsonPath("$[0].status") { value("SUCCESS") } }
        // PAR_W_ALL holds the tag's write right: the taken code is refused as taken, not as unauthorized
        createFunction(writer, "erOther", "return x")
        mockMvc.post("/functions/erOther/rename") { auth(writer); json("""{"newCode":"erSecret"}""") }
            .andExpect { status { isUnprocessableEntity() }; jsonPath("$.errors[0].messageCode") { value("FUNCTION_ALREADY_EXISTS") } }
        // a new or imported element takes an access-controlled tag only with the tag's write right, as an existing one does
        val profileWriter = user("er_profile_writer", "PROD_R_ALL", "PROD_W_ALL")
        mockMvc.post("/flows?profileCode=ER_P") {
            auth(profileWriter)
            json("""{"code":"erTagged","description":null,"tags":["ER_SECRET"],"body":null}""")
        }.andExpect { status { isBadRequest() }; jsonPath("$.errors[0].messageCode") { value("UNAUTHORIZED_TAGS_USAGE") } }
        mockMvc.post("/flows?profileCode=ER_P") { auth(writer); json("""{"code":"erTagged","description":null,"tags":["ER_SECRET"],"body":null}""") }
            .andExpect { status { isOk() } }
        // The export is made as writer, who has just made erTagged with its tag, and its bytes
        // become the upload for profileWriter's import.
        val flows = mockMvc.post("/flows/export?profileCode=ER_P") {
            auth(writer); accept = MediaType.parseMediaType("application/studio.octet-stream+json"); json("""{"codes":["erTagged"]}""")
        }.andExpect { status { isOk() } }.andReturn().response.contentAsByteArray
        // An import refused because of a tag still answers with a per-element report, whose first
        // entry carries ERROR, instead of a failing HTTP status.
        mockMvc.multipart("/flows/import?profileCode=ER_P") { auth(profileWriter); file(MockMultipartFile("file", "flows.zip", "application/zip", flows)) }
            .andExpect { jsonPath("$.report[0].status") { value("ERROR") } }
        // a flow's stored code is no function's
        mockMvc.post("/tags/set") { auth(writer); json("""{"type":"FUNCTION","elements":[{"code":"{FLOW}erSecretFlow","tags":[]}]}""") }
            .andExpect { status { isNotFound() } }

        val reader = user("er_reader", "PROD_R_ALL")
        // The list needs only the profile's read right: PROD_R_ALL passes, while TESTER_WRITE
        // alone is refused.
        mockMvc.get("/decision-tables?profileCode=ER_P") { auth(reader) }.andExpect { status { isOk() } }
        mockMvc.get("/decision-tables?profileCode=ER_P") { auth(user("er_tester", "TESTER_WRITE")) }.andExpect { status { isForbidden() } }
        // reader holds the profile's read right but is still refused the tagged function and flow,
        // while writer reads the same function.
        mockMvc.get("/functions/erSecret?profileCode=ER_P") { auth(reader) }.andExpect { status { isForbidden() } }
        mockMvc.get("/functions/erSecret?profileCode=ER_P") { auth(writer) }.andExpect { status { isOk() } }
        mockMvc.get("/flows/erSecretFlow?profileCode=ER_P") { auth(reader) }.andExpect { status { isForbidden() } }
        // the tag's read right is asked also for a region version the reader doesn't view
        val owner = user("er_owner", "PAR_R_ALL", "PAR_W_ALL", "PROD_R_ALL", "PROD_W_ALL")
        fun asOwner(path: String, body: String) = mockMvc.post("$path?profileCode=ER_P") { auth(owner); json(body) }.andExpect { status { isOk() } }
        asOwner("/regions", """{"regionCode":"ER_R","description":null}""")
        // Version 2, cloned from version 1, is the only version that the tagged function is
        // attached to below.
        asOwner("/regions/ER_R/versions/1/clone", """{"versionNumber":"2"}""")
        asOwner("/functions", """{"code":"erRegional","type":"GROOVY","description":null,"body":"cmV0dXJuIHg=",
            "arguments":[{"code":"x","type":"INTEGER"}],"tags":["ER_SECRET"]}""")
        asOwner("/regions/ER_R/attach", """{"type":"FUNCTION","codes":["erRegional"],"versions":["2"]}""")
        publish(owner, openSession(owner)).andExpect { jsonPath("$[0].status") { value("SUCCESS") } }
        mockMvc.get("/functions/erRegional?profileCode=ER_P&regionCode=ER_R&versionNumber=2") { auth(reader) }
            .andExpect { status { isForbidden() } }
        // a tag set in another user's session doesn't guard the published function yet
        createFunction(owner, "erOpen", "return x")
        publish(owner, openSession(owner)).andExpect { jsonPath("$[0].status") { value("SUCCESS") } }
        mockMvc.post("/tags/set") { auth(owner); json("""{"type":"FUNCTION","elements":[{"code":"erOpen","tags":["ER_SECRET"]}]}""") }
            .andExpect { status { isOk() } }
        mockMvc.get("/functions/erOpen?profileCode=ER_P") { auth(reader) }.andExpect { status { isOk() } }
    }
}
