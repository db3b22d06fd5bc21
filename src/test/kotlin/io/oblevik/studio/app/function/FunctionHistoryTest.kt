/*
 * Follows one function through creation, an update and a rename, then reads its history. Entries
 * come newest first, only the newest is marked actual, and each entry keeps the state before and
 * after its operation. A past entry can be read, exported in the same zip layout as a normal
 * export, and restored, and a restore adds one more history entry.
 */
package io.oblevik.studio.app.function

import com.jayway.jsonpath.JsonPath
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put
import java.util.zip.ZipInputStream

class FunctionHistoryTest : FunctionSupport() {

    @Test
    fun `lists a function's history, reads and exports a past state and restores it`() {
        create("FN_HIST", functionJson("FN_HIST", body = "return x"))
        mockMvc.put("/functions/FN_HIST") { auth(); json(updateJson("return x + 1", arguments = """{"code":"x","type":"INTEGER"},{"code":"y","type":"NUMBER"}""")) }
        mockMvc.post("/functions/FN_HIST/rename") { auth(); json("""{"newCode":"FN_HIST2"}""") }
        val history = read("/functions/FN_HIST2/history")
        // Newest first: the rename, the update, then the creation. A rename is recorded as an
        // UPDATE.
        assertThat(JsonPath.read<List<String>>(history, "$[*].operation")).containsExactly("UPDATE", "UPDATE", "CREATE")
        assertThat(JsonPath.read<List<String>>(history, "$[*].author")).containsOnly("admin")
        // Only the entry for the present state is actual.
        assertThat(JsonPath.read<List<Boolean>>(history, "$[*].actual")).containsExactly(true, false, false)
        assertThat(JsonPath.read<String>(history, "$[0].beforeOperationState.code")).isEqualTo("FN_HIST")
        assertThat(JsonPath.read<String>(history, "$[0].afterOperationState.code")).isEqualTo("FN_HIST2")
        // A creation has no earlier state.
        assertThat(JsonPath.read<Any?>(history, "$[2].beforeOperationState")).isNull()
        val created = JsonPath.read<Int>(history, "$[2].id")

        mockMvc.get("/functions/FN_HIST2/history/$created") { auth() }.andExpect {
            status { isOk() }
            // The past state keeps the code it had then, while the path uses the current code.
            jsonPath("$.code") { value("FN_HIST") }
            jsonPath("$.body") { value("return x") }
            jsonPath("$.arguments.length()") { value(1) }
            // archive is true when a past state is read.
            jsonPath("$.archive") { value(true) }
        }
        ZipInputStream(download("/functions/FN_HIST2/history/$created/export").inputStream()).use { zip ->
            val entries = generateSequence { zip.nextEntry }.associate { it.name to zip.readAllBytes() }
            // The body file is named after the old code that the state carries.
            assertThat(entries.keys).containsExactly("functions.xlsx", "FN_HIST.groovy")
            assertThat(entries.getValue("FN_HIST.groovy").toString(Charsets.UTF_8)).isEqualTo("return x")
        }

        mockMvc.post("/functions/FN_HIST2/history/$created/restore") { auth() }
            .andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        mockMvc.get("/functions/FN_HIST2") { auth() }.andExpect {
            // The restore keeps the current code and brings back the body, description and single
            // argument of the creation.
            jsonPath("$.code") { value("FN_HIST2") }
            jsonPath("$.body") { value("return x") }
            jsonPath("$.description") { value("made in a test") }
            jsonPath("$.arguments.length()") { value(1) }
        }
        // The three earlier entries plus one for the restore.
        assertThat(JsonPath.read<Int>(read("/functions/FN_HIST2/history"), "$.length()")).isEqualTo(4)

        // An id with no entry gives 404 for reading and restoring alike.
        mockMvc.get("/functions/FN_HIST2/history/999999") { auth() }.andExpect { status { isNotFound() } }
        mockMvc.post("/functions/FN_HIST2/history/999999/restore") { auth() }.andExpect { status { isNotFound() } }
    }
}
