/*
 * Tests the context types of a profile through a text definition format: import from an uploaded
 * file, listing of types and attribute paths, export, clearing, and editing single types. Each
 * test uses its own profile code, so the types one test leaves behind do not reach the others. The
 * import and export helpers hold the multipart and accept-header details. DEFINITION is the
 * fixture whose export must come back as the same text.
 */
package io.oblevik.studio.app.context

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

class ContextControllerTest : StudioTest() {

    private val token by lazy { adminToken() }

    /**
     * Sends the content as a plain-text part named file; the profile goes in the query string, so
     * each call touches only that profile's types.
     */
    private fun import(profile: String, content: String) = mockMvc.multipart("/context/types/import?profileCode=$profile") {
        file(MockMultipartFile("file", "context.txt", MediaType.TEXT_PLAIN_VALUE, content.toByteArray()))
        header("Authorization", "Bearer $token")
    }

    /**
     * Asks for the custom octet-stream JSON media type and returns the body as text, failing the
     * test unless the status is 200.
     */
    private fun export(profile: String) = mockMvc.post("/context/types/export?profileCode=$profile") {
        header("Authorization", "Bearer $token")
        accept = MediaType.parseMediaType("application/studio.octet-stream+json")
    }.andExpect { status { isOk() } }.andReturn().response.contentAsString

    @Test
    fun `imports a definition, lists its types and paths, exports it, clears it and imports the export back`() {
        import(PROFILE, DEFINITION).andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        mockMvc.get("/context/types?profileCode=$PROFILE") { header("Authorization", "Bearer $token") }.andExpect {
            status { isOk() }
            jsonPath("$[0].name") { value("Context") }
            jsonPath("$[0].root") { value(true) }
            jsonPath("$[0].gmoTableName") { value("CTX") }
            jsonPath("$[0].isUsedAsAttribute") { value(false) }
            // Attributes keep definition order: index 1 is channel, which names a column and so
            // maps to DB_COLUMN, and index 2 is note, whose [NO] mark maps to NO.
            jsonPath("$[0].attributes[1].gmoPersistenceTriggerType") { value("DB_COLUMN") }
            jsonPath("$[0].attributes[2].gmoPersistenceTriggerType") { value("NO") }
            jsonPath("$[1].name") { value("Policy") }
            // Policy is the type of Context's policy attribute, so it counts as used, and its
            // risks attribute is multi-valued because of the trailing asterisk on Risk.
            jsonPath("$[1].isUsedAsAttribute") { value(true) }
            jsonPath("$[1].attributes[1].multiValue") { value(true) }
        }
        val paths = mockMvc.get("/context/types/paths?profileCode=$PROFILE") { header("Authorization", "Bearer $token") }
            .andReturn().response.contentAsString
        // Paths start at the root's attributes in definition order and go down into a complex
        // attribute before its next sibling: policy, its number and risks, the code inside risks,
        // then channel and note.
        assertThat(JsonPath.read<List<String>>(paths, "$"))
            .containsExactly("policy", "policy.number", "policy.risks", "policy.risks.code", "channel", "note")
        val exported = export(PROFILE)
        assertThat(exported).isEqualTo(DEFINITION)
        // Clearing keeps the root type but empties it, so one type with no attributes remains, as
        // the next listing shows.
        mockMvc.delete("/context/types?profileCode=$PROFILE") { header("Authorization", "Bearer $token") }
            .andExpect { status { isOk() } }
        mockMvc.get("/context/types?profileCode=$PROFILE") { header("Authorization", "Bearer $token") }.andExpect {
            jsonPath("$.length()") { value(1) }
            jsonPath("$[0].attributes.length()") { value(0) }
        }
        import(PROFILE, exported).andExpect { status { isOk() } }
        // Importing the export into the cleared profile and exporting again gives DEFINITION once
        // more, so export and import invert each other for this fixture.
        assertThat(export(PROFILE)).isEqualTo(DEFINITION)
    }

    @Test
    fun `reports the lines of a definition it cannot read`() {
        // Every unreadable line yields its own error, in line order: the table name 1-BAD, the
        // attribute name bad!, and the asterisk after the simple type string.
        val errors = import("CONTEXT_BAD", "type /Context table 1-BAD\n    bad! string\n    list string*\n")
            .andExpect { status { isUnprocessableContent() } }.andReturn().response.contentAsString
        assertThat(JsonPath.read<List<String>>(errors, "$.errors[*].messageCode")).containsExactly(
            "CONTEXT_IMPORT_INCORRECT_DEFINITION_TABLE_NAME",
            "CONTEXT_IMPORT_INCORRECT_ATTRIBUTE_NAME",
            "CONTEXT_IMPORT_INCORRECT_ATTRIBUTE_COLLECTION_TYPE",
        )
        import("CONTEXT_BAD", "type Context\n    name string\n").andExpect {
            // This text differs from a valid one only by the missing slash before Context, and it
            // is refused with 400 and one whole-file message instead of per-line errors.
            status { isBadRequest() }
            jsonPath("$.errors[0].messageCode") { value("INCORRECT_CONTEXT_DEFINITION_FILE_CONTENT") }
        }
    }

    @Test
    fun `creates, renames and deletes a type, with the attribute rules and the root and usage checks`() {
        // Seeds a root whose vehicle attribute has type Vehicle, so Vehicle is in use from the
        // start.
        val profile = "CONTEXT_EDIT"
        import(profile, "type /Context\n    vehicle Vehicle\ntype Vehicle\n    plates string\n")
        mockMvc.post("/context/types?profileCode=$profile") {
            header("Authorization", "Bearer $token")
            // A multi-valued attribute of the simple type string is refused, while the same
            // attribute as single-valued is accepted in the next call.
            json(type("Owner", """{"name":"names","type":"string","multiValue":true,"gmoPersistenceTriggerType":"GENERIC"}"""))
        }.andExpect {
            status { isUnprocessableContent() }
            jsonPath("$.errors[0].messageCode") { value("CONTEXT_TYPE_ATTRIBUTE_HAS_SIMPLE_ATTRIBUTES_WITH_MULTIVALUE") }
        }
        mockMvc.post("/context/types?profileCode=$profile") {
            header("Authorization", "Bearer $token")
            json(type("Owner", """{"name":"name","type":"string","multiValue":false,"gmoPersistenceTriggerType":"GENERIC"}"""))
        }.andExpect { status { isOk() } }
        // The PUT renames Owner to Holder and replaces its attribute with a multi-valued list of
        // Vehicle, which is allowed for a complex type.
        mockMvc.put("/context/types/Owner?profileCode=$profile") {
            header("Authorization", "Bearer $token")
            json(type("Holder", """{"name":"cars","type":"Vehicle","multiValue":true,"gmoPersistenceTriggerType":"YES"}"""))
        }.andExpect { status { isOk() } }
        mockMvc.get("/context/types?profileCode=$profile") { header("Authorization", "Bearer $token") }.andExpect {
            jsonPath("$[1].name") { value("Holder") }
            jsonPath("$[1].attributes[0].name") { value("cars") }
        }
        // Vehicle is still referenced by the root's vehicle attribute and by Holder's cars
        // attribute; only the message code is checked here, not the status.
        mockMvc.delete("/context/types/Vehicle?profileCode=$profile") { header("Authorization", "Bearer $token") }
            .andExpect { jsonPath("$.errors[0].messageCode") { value("CONTEXT_TYPE_IS_USED") } }
        // Deleting the root is refused with its own message code.
        mockMvc.delete("/context/types/Context?profileCode=$profile") { header("Authorization", "Bearer $token") }
            .andExpect { jsonPath("$.errors[0].messageCode") { value("CONTEXT_TYPE_CANNOT_DELETE_ROOT") } }
        // No attribute references Holder, so its delete succeeds.
        mockMvc.delete("/context/types/Holder?profileCode=$profile") { header("Authorization", "Bearer $token") }
            .andExpect { status { isOk() } }
        // Vehicle survived the refused delete, so creating it again fails on the name; the empty
        // attribute string gives an empty attributes array.
        mockMvc.post("/context/types?profileCode=$profile") {
            header("Authorization", "Bearer $token")
            json(type("Vehicle", ""))
        }.andExpect { jsonPath("$.errors[0].messageCode") { value("CONTEXT_TYPE_ALREADY_EXISTS") } }
    }

    /**
     * Wraps one attribute JSON object in a contextType body; an empty string yields no attributes.
     */
    private fun type(name: String, attribute: String) =
        """{"contextType":{"name":"$name","description":"A type","attributes":[$attribute]}}"""

    private companion object {
        const val PROFILE = "CONTEXT"
        /**
         * trimIndent strips the common indent and drops the blank first and last lines, so
         * attributes sit four spaces under their type and the text ends with one newline, all of
         * which the export must reproduce.
         */
        val DEFINITION = """
            type /Context table CTX # The root
                policy Policy # The policy
                channel string column CHANNEL_CD
                note string [NO]
            type Policy table POLICY
                number string column POLICY_NO
                risks Risk*
            type Risk
                code string

        """.trimIndent()
    }
}
