/*
 * Every builder returns JSON text made with string templates, so ids, codes and labels must not
 * contain quotes. Nullable parts such as the action, the link or the next node are written as JSON
 * null. body joins nodes, variables and arguments into a flow body. flowJson and updateJson wrap
 * that body for create and update, and create posts it and requires SUCCESS.
 */
package io.oblevik.studio.app.flow

import io.oblevik.studio.app.AdminSupport
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post
import java.util.Base64

/**
 * Signs in as admin and makes flows through the API, in the editor's form: a start node pointing
 * at the first node and an end node the last nodes point to. The default flow checks its argument
 * in a link (age > 18), then calls the decision table [TABLE] or the function [FUNCTION], which
 * [elements] makes through the API.
 */
abstract class FlowSupport : AdminSupport() {
    /** The decision table and the function the default flow calls, made once per database. */
    protected fun elements() {
        // The function stands in for both elements, since they are always made together, so
        // repeated calls do nothing after the first.
        if (mockMvc.get("/functions/$FUNCTION") { auth() }.andReturn().response.status == 200) return
        // The Groovy body is sent Base64-encoded.
        val body = Base64.getEncoder().encodeToString("return x * 2".toByteArray())
        mockMvc.post("/functions") {
            auth()
            json("""{"code":"$FUNCTION","type":"GROOVY","description":"doubles","body":"$body",
                     "arguments":[{"code":"x","type":"INTEGER"}],"tags":[]}""")
        }.andExpect { status { isOk() } }
        mockMvc.post("/decision-tables") {
            auth()
            json("""{"code":"$TABLE","name":"Rates","description":"rates by age",
                     "input":{"levels":[{"code":"age","name":"Age","type":"integer","source":"ctx.age","matcher":"between/ii","index":0}]},
                     "output":{"levels":[{"code":"rate","name":"Rate","type":"number","index":1}],"sorts":[]},
                     "masterName":null,"tags":[]}""")
        }.andExpect { status { isOk() } }
    }

    /**
     * Builds age GREATER 18 as INTEGER. A given join is quoted; without one the field is JSON
     * null, as in the default flow's single condition.
     */
    fun condition(join: String? = null) =
        """{"leftInputType":"ARGUMENT","leftInputValue":"age","operator":"GREATER","rightInputType":"CONSTANT",
            "rightInputValue":18,"joinConditionOperator":${join?.let { "\"$it\"" }},"type":"INTEGER"}"""

    /**
     * value fills both value and label. The one argument passes the flow argument age under the
     * callee's own parameter name, such as x for the function.
     */
    fun action(type: String, value: String, output: String, argument: String) =
        """{"type":"$type","value":"$value","outputVariable":"$output",
            "arguments":[{"type":"ARGUMENT","value":"age","name":"$argument"}],"label":"$value"}"""

    /** A node of the editor's graph; the start and end nodes have no position. */
    fun node(id: String, next: String?, action: String? = null, link: String? = null, x: Int = 0) =
        """{"id":"$id","action":$action,"link":$link,"defaultNextNode":${next?.let { "\"$it\"" }},
            "position":${if (id == "start" || id == "end") "null" else """{"x":$x.0,"y":10.0}"""}}"""

    /**
     * The indexes are 0 start, 1 check, 2 table, 3 double and 4 end, and FlowRulesTest's replaced
     * depends on them. check goes to table through its link and to double otherwise. x gives each
     * drawn node its own position.
     */
    fun defaultNodes() = listOf(
        node("start", "check"),
        node("check", "double", link = """{"conditionString":null,"condition":[${condition()}],"target":"table","label":"adult"}""", x = 1),
        node("table", "end", action = action("DECISION_TABLE", TABLE, "rate", "age"), x = 2),
        node("double", "end", action = action("FUNCTION", FUNCTION, "doubled", "x"), x = 3),
        node("end", null),
    )

    /**
     * By default rate is returned and doubled is not. Rule cases replace one of these strings to
     * break the flow.
     */
    fun body(
        nodes: List<String> = defaultNodes(),
        variables: String = """{"name":"rate","value":null,"type":"NUMBER","returned":true},
                               {"name":"doubled","value":0,"type":"INTEGER","returned":false}""",
        arguments: String = """{"name":"age","type":"INTEGER"}""",
    ) = """{"startNodeId":"start","arguments":[$arguments],"variables":[$variables],"nodes":[${nodes.joinToString()}]}"""

    /**
     * A null body gives a flow with no body. tags is the inside of a JSON array, so each tag must
     * be passed already quoted.
     */
    protected fun flowJson(code: String, body: String? = body(), description: String = "made in a test", tags: String = "") =
        """{"code":"$code","description":"$description","body":$body,"tags":[$tags]}"""

    /**
     * setTagsInAllVersions is always sent as null here.
     */
    protected fun updateJson(body: String? = body(), description: String = "changed", tags: String = "") =
        """{"description":"$description","body":$body,"tags":[$tags],"setTagsInAllVersions":null}"""

    /**
     * Posts without a profile code and fails unless the status is SUCCESS.
     */
    protected fun create(code: String, json: String = flowJson(code)) =
        mockMvc.post("/flows") { auth(); json(json) }.andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }

    protected companion object {
        const val FUNCTION = "FN_FLOW_DOUBLE"
        const val TABLE = "DT_FLOW_RATE"
    }
}
