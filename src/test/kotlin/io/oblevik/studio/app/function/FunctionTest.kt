/*
 * Exercises the basic function endpoints end to end: create, read, search, update with tags,
 * rename, delete, and the compile check for all three languages. Reads default to the work
 * session. head=true asks for the published state, so a freshly made function is absent there. The
 * tag used by the update is inserted straight into the database through JdbcClient.
 */
package io.oblevik.studio.app.function

import com.jayway.jsonpath.JsonPath
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put

class FunctionTest : FunctionSupport() {
    /**
     * Used only to insert the tag that the update refers to.
     */
    @Autowired
    private lateinit var jdbcClient: JdbcClient

    @Test
    fun `creates, reads, lists and updates a function in the work session`() {
        create("FN_DOUBLE", functionJson("FN_DOUBLE", description = "Doubles"))
        mockMvc.get("/functions/FN_DOUBLE") { auth() }.andExpect {
            status { isOk() }
            jsonPath("$.body") { value("return x * 2") }
            jsonPath("$.type") { value("GROOVY") }
            jsonPath("$.arguments[0].code") { value("x") }
            jsonPath("$.arguments[0].type") { value("INTEGER") }
            jsonPath("$.description") { value("Doubles") }
        }
        // made in the session only: nothing published yet
        mockMvc.get("/functions/FN_DOUBLE?head=true") { auth() }.andExpect { status { isNotFound() } }

        // The code filter matches part of a code regardless of case, the body filter matches a
        // substring, and every filter, including the type, must hold at once.
        val listed = read("/functions?code=fn_dou&body=x * 2&types=GROOVY&sort=code")
        assertThat(JsonPath.read<List<String>>(listed, "$.entries[*].code")).containsExactly("FN_DOUBLE")
        assertThat(JsonPath.read<Int>(listed, "$.total")).isEqualTo(1)
        // changedInSession marks an entry that was changed in the work session.
        assertThat(JsonPath.read<List<Boolean>>(listed, "$.entries[*].changedInSession")).containsExactly(true)
        // The same code with another type gives nothing, which shows the type filter is applied.
        assertThat(JsonPath.read<Int>(read("/functions?code=FN_DOUBLE&types=RHINO"), "$.total")).isEqualTo(0)
        assertThat(JsonPath.read<Int>(read("/functions?code=fn_d_u"), "$.total")).isEqualTo(0) // "_" is no wildcard

        // The NOT EXISTS guard stops a second pricing row from being added when the tag is already
        // there, for example after another test against the same database.
        jdbcClient.sql("INSERT INTO tag (name, description, access_control) SELECT 'pricing', 'Prices', FALSE WHERE NOT EXISTS (SELECT 1 FROM tag WHERE name = 'pricing')").update()
        // The tag must exist before the update names it.
        mockMvc.put("/functions/FN_DOUBLE") { auth(); json(updateJson("return x * 3", tags = "\"pricing\"")) }
            .andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        mockMvc.get("/functions/FN_DOUBLE") { auth() }.andExpect {
            jsonPath("$.body") { value("return x * 3") }
            jsonPath("$.description") { value("changed") }
            jsonPath("$.tags[0]") { value("pricing") }
        }
        assertThat(JsonPath.read<List<String>>(read("/functions?tags=pricing"), "$.entries[*].code")).containsExactly("FN_DOUBLE")

        // Updating an unknown code gives 404 and creates nothing.
        mockMvc.put("/functions/FN_NO_SUCH") { auth(); json(updateJson("return 1")) }.andExpect { status { isNotFound() } }
    }

    @Test
    fun `renames and deletes functions`() {
        create("FN_OLD")
        create("FN_TAKEN")
        mockMvc.post("/functions/FN_OLD/rename") { auth(); json("""{"newCode":"FN_NEW"}""") }
            .andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        mockMvc.get("/functions/FN_OLD") { auth() }.andExpect { status { isNotFound() } }
        mockMvc.get("/functions/FN_NEW") { auth() }.andExpect { status { isOk() } }
        // Renaming onto a taken code written in another letter case is refused as a clash.
        mockMvc.post("/functions/FN_NEW/rename") { auth(); json("""{"newCode":"fn_taken"}""") }.andExpect {
            status { isUnprocessableContent() }
            jsonPath("$.errors[0].messageCode") { value("FUNCTION_ALREADY_EXISTS") }
        }

        mockMvc.post("/functions/delete") { auth(); json("""{"codes":["FN_NEW","FN_TAKEN"]}""") }
            .andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        // Deleted codes drop out of the list as well as out of reads.
        assertThat(JsonPath.read<Int>(read("/functions?code=FN_NEW"), "$.total")).isEqualTo(0)
        mockMvc.get("/functions/FN_TAKEN") { auth() }.andExpect { status { isNotFound() } }
        // Deleting a code that is already gone gives 404.
        mockMvc.post("/functions/delete") { auth(); json("""{"codes":["FN_NEW"]}""") }.andExpect { status { isNotFound() } }
    }

    @Test
    fun `compiles a body in its language and tells the line of an error`() {
        // A local helper that always sends one INTEGER argument, x.
        fun validate(type: String, body: String) = mockMvc.post("/functions/validate") {
            auth()
            json("""{"type":"$type","body":"${base64(body)}","arguments":[{"code":"x","type":"INTEGER"}]}""")
        }

        validate("GROOVY", "def y = x * 2\nreturn y").andExpect { status { isOk() }; jsonPath("$.messages.length()") { value(0) } }
        validate("GROOVY", "def y = x * 2\nreturn y +\n").andExpect {
            jsonPath("$.messages[0].type") { value("ERROR") }
            jsonPath("$.messages[0].lineNumber") { value(2) }
        }
        // Blank lines count, so the bad expression is on the third line.
        validate("RHINO", "var y = x * 2;\n\nreturn y +;").andExpect {
            jsonPath("$.messages[0].type") { value("ERROR") }
            jsonPath("$.messages[0].lineNumber") { value(3) }
        }
        // A Python body with a top-level return compiles with no messages.
        validate("PYTHON", "y = x * 2\nreturn y").andExpect { jsonPath("$.messages.length()") { value(0) } }
        validate("PYTHON", "y = x * (2\nreturn y").andExpect {
            jsonPath("$.messages[0].type") { value("ERROR") }
            jsonPath("$.messages[0].lineNumber") { value(2) }
        }
        // A request without a type is refused with 400.
        mockMvc.post("/functions/validate") { auth(); json("""{"body":"","arguments":[]}""") }.andExpect { status { isBadRequest() } }
        // An argument with a blank code is refused with 400.
        mockMvc.post("/functions/validate") { auth(); json("""{"type":"GROOVY","body":"","arguments":[{"code":" ","type":"INTEGER"}]}""") }
            .andExpect { status { isBadRequest() } }
    }
}
