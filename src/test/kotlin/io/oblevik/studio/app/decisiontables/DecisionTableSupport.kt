/*
 * Builds decision-table JSON, creates tables, edits their matrix and reads matrix rows back, with
 * every request carrying auth(). A test creates a table with create, changes its matrix with
 * editMatrix, checks that result itself, and reads rows through rows. The default level indexes
 * run 0 to 2 across inputs and output, so each matrix row reads age, region, rate.
 */
package io.oblevik.studio.app.decisiontables

import com.jayway.jsonpath.JsonPath
import io.oblevik.studio.app.AdminSupport
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put

/**
 * Signs in as admin and makes decision tables through the API: by default two input levels (an
 * integer range and a string) and a number output.
 */
abstract class DecisionTableSupport : AdminSupport() {
    /**
     * Builds a create body. flags is spliced in just before "input", so a non-empty value must end
     * with a comma, as in "externalSource":true,.
     */
    protected fun tableJson(
        code: String,
        inputs: String = """{"code":"age","name":"Age","type":"integer","source":"ctx.age","matcher":"between/ii","index":0},
                            {"code":"region","name":"Region","type":"string","source":"ctx.region","matcher":null,"index":1}""",
        outputs: String = """{"code":"rate","name":"Rate","type":"number","index":2}""",
        flags: String = "",
    ) = """{"code":"$code","name":"$code table","description":"made in a test",$flags
            "input":{"levels":[$inputs]},"output":{"levels":[$outputs],"sorts":[]},"masterName":null,"tags":[]}"""

    protected fun create(code: String, json: String = tableJson(code)) =
        mockMvc.post("/decision-tables") { auth(); json(json) }.andExpect { status { isOk() } }

    /**
     * Sends every entry in one request, joined with ", ". The result comes back without an
     * expectation, so the caller can expect either success or a refusal.
     */
    protected fun editMatrix(code: String, vararg entries: String) =
        mockMvc.put("/decision-tables/$code/matrix") { auth(); json("""{"entries":[${entries.joinToString()}]}""") }

    /**
     * By default this reads the work-session copy (head=false) with no query values. Only each
     * entry's values list is kept; ids are dropped.
     */
    protected fun rows(code: String, query: String = "head=false", body: String = """{"queryValues":null}"""): List<List<String>> =
        JsonPath.read(
            mockMvc.post("/decision-tables/$code/matrix/search?$query") { auth(); json(body) }
                .andExpect { status { isOk() } }.andReturn().response.contentAsString,
            "$.entries[*].values",
        )

    protected companion object {
        const val XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
    }
}
