/*
 * Base class for test-case API tests. Before each test it fetches an admin token and, unless the
 * function already answers with 200, builds the shared table, function and flow through the REST
 * endpoints. The helpers build JSON bodies by string templates: node for flow nodes, testCase for
 * test bodies, and function for Base64-encoded Groovy functions. run, download and upload wrap the
 * test-run, export and multipart endpoints, all signed by auth(). testCase prepends its extra text
 * directly before "elements", so that text must end with a comma.
 */
package io.oblevik.studio.app.test

import io.oblevik.studio.app.StudioTest
import org.junit.jupiter.api.BeforeEach
import org.springframework.http.MediaType
import org.springframework.mock.web.MockMultipartFile
import org.springframework.test.web.servlet.MockHttpServletRequestDsl
import org.springframework.test.web.servlet.ResultActionsDsl
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.multipart
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put
import java.util.Base64

/**
 * Signs in as admin and makes, once per database, the elements tests run through the API: the
 * decision table [TABLE] (rate by age range and region: 18-65 north 1.5, 0-17 north 0.5; no match
 * required), the Groovy function [FUNCTION] (x / 3) and the flow [FLOW] (age > 18: the table with
 * region north, else the function of age; its result is the returned variable "result").
 */
abstract class TestCaseSupport : StudioTest() {
    /**
     * Set in signIn, which runs before each test, so auth() can use it from then on. Reading it
     * before the first assignment throws.
     */
    protected lateinit var token: String

    @BeforeEach
    fun signIn() {
        token = adminToken()
        // Runs after the token is set, because every creation request calls auth().
        elements()
    }

    protected fun MockHttpServletRequestDsl.auth() = header("Authorization", "Bearer $token")

    private fun elements() {
        // The function is created first and serves as the marker. Once it exists, the whole setup
        // is skipped on later tests that use the same database.
        if (mockMvc.get("/functions/$FUNCTION") { auth() }.andReturn().response.status == 200) return
        function(FUNCTION, "return x / 3")
        mockMvc.post("/decision-tables") {
            auth()
            json("""{"code":"$TABLE","name":"Rates","description":"rates","matchRequired":false,
                     "input":{"levels":[{"code":"age","name":"Age","type":"integer","source":"ctx.age","matcher":"between/ii","index":0},
                                        {"code":"region","name":"Region","type":"string","source":"ctx.region","matcher":null,"index":1}]},
                     "output":{"levels":[{"code":"rate","name":"Rate","type":"number","index":2}],"sorts":[]},"masterName":null,"tags":[]}""")
        }.andExpect { status { isOk() } }
        // Each entry lists its values in level order: age range, region, then rate. So age 30 in
        // the north falls in the row "18 - 65" and yields 1.5.
        mockMvc.put("/decision-tables/$TABLE/matrix") {
            auth()
            json("""{"entries":[{"action":"CREATE","values":["18 - 65","north","1.5"]},{"action":"CREATE","values":["0 - 17","north","0.5"]}]}""")
        }.andExpect { status { isOk() } }
        // ARGUMENT passes the flow argument with that name, while CONSTANT passes the literal
        // value.
        val argument = { name: String, value: String, type: String -> """{"type":"$type","value":"$value","name":"$name"}""" }
        // The flow goes start → check. Check follows its link to table when age > 18, and
        // otherwise its default to third. Both table and third continue to end and write "result".
        val nodes = listOf(
            node("start", "check"),
            node("check", "third", link = """{"conditionString":null,"target":"table","label":"adult","condition":[
                {"leftInputType":"ARGUMENT","leftInputValue":"age","operator":"GREATER","rightInputType":"CONSTANT",
                 "rightInputValue":18,"joinConditionOperator":null,"type":"INTEGER"}]}"""),
            node("table", "end", action = """{"type":"DECISION_TABLE","value":"$TABLE","outputVariable":"result","label":"rate",
                "arguments":[${argument("age", "age", "ARGUMENT")},${argument("region", "north", "CONSTANT")}]}"""),
            node("third", "end", action = """{"type":"FUNCTION","value":"$FUNCTION","outputVariable":"result","label":"third",
                "arguments":[${argument("x", "age", "ARGUMENT")}]}"""),
            node("end", null),
        )
        mockMvc.post("/flows") {
            auth()
            json("""{"code":"$FLOW","description":"rate or third","tags":[],"body":{"startNodeId":"start",
                     "arguments":[{"name":"age","type":"INTEGER"}],
                     "variables":[{"name":"result","value":null,"type":"NUMBER","returned":true}],"nodes":[${nodes.joinToString()}]}}""")
        }.andExpect { status { isOk() } }
    }

    /**
     * The body is Base64-encoded into the JSON. The defaults give a single NUMBER argument x in a
     * Groovy function. The call asserts 200 before returning the actions.
     */
    protected fun function(code: String, body: String, arguments: String = """{"code":"x","type":"NUMBER"}""", type: String = "GROOVY") =
        mockMvc.post("/functions") {
            auth()
            json("""{"code":"$code","type":"$type","description":"in a test","body":"${Base64.getEncoder().encodeToString(body.toByteArray())}",
                     "arguments":[$arguments],"tags":[]}""")
        }.andExpect { status { isOk() } }

    /**
     * A null action, link or next node renders as the JSON literal null through the string
     * template. Start and end get a null position, and all other nodes get the fixed point (1.0,
     * 1.0).
     */
    private fun node(id: String, next: String?, action: String? = null, link: String? = null) =
        """{"id":"$id","action":$action,"link":$link,"defaultNextNode":${next?.let { "\"$it\"" }},
            "position":${if (id == "start" || id == "end") "null" else """{"x":1.0,"y":1.0}"""}}"""

    /** A test case body: elements as (code, type, expected), arguments as (code, type, value). */
    protected fun testCase(elements: List<Triple<String, String, String?>>, arguments: List<Triple<String, String, String>>, extra: String = "") =
        """{$extra"elements":[${elements.joinToString { (code, type, expected) -> """{"code":"$code","type":"$type","expectedResult":${expected?.let { "\"$it\"" }}}""" }}],
            "arguments":[${arguments.joinToString { (code, type, value) -> """{"code":"$code","type":"$type","value":"$value"}""" }}]}"""

    /**
     * The query, such as "?profileCode=X", is appended verbatim to the path. No status is
     * asserted, so callers check the outcome.
     */
    protected fun run(body: String, query: String = ""): ResultActionsDsl =
        mockMvc.post("/tests/run$query") { auth(); json(body) }

    /**
     * The vendor Accept type makes the endpoint return file bytes, and a non-200 response fails
     * the test here.
     */
    protected fun download(path: String, body: String): ByteArray =
        mockMvc.post(path) {
            auth()
            accept = MediaType.parseMediaType("application/studio.octet-stream+json")
            json(body)
        }.andExpect { status { isOk() } }.andReturn().response.contentAsByteArray

    /**
     * The part is always named "file" with filename tests.xlsx. Only the content type varies, so
     * callers can send plain text as well.
     */
    protected fun upload(path: String, bytes: ByteArray, type: String = XLSX) =
        mockMvc.multipart(path) { auth(); file(MockMultipartFile("file", "tests.xlsx", type, bytes)) }

    protected companion object {
        const val TABLE = "DT_T_RATE"
        const val FUNCTION = "FN_T_THIRD"
        const val FLOW = "FL_T_RATE"
        const val XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
        /**
         * Age 30 falls within "18 - 65" and region north, so the table returns 1.5 for these
         * arguments.
         */
        val ADULT_NORTH = listOf(Triple("ctx.age", "integer", "30"), Triple("ctx.region", "string", "north"))
    }
}
