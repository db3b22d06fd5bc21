/*
 * Each broken-graph case is a lambda with FlowSupport as receiver, because the JSON builders are
 * instance methods. The parameterized test calls it on itself and expects a 422 whose only message
 * code is the case's own. A second test checks that a flow made of nothing but the editor's start
 * and end nodes is stored with no body, yet reads back with both nodes.
 */
package io.oblevik.studio.app.flow

import com.jayway.jsonpath.JsonPath
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.Arguments
import org.junit.jupiter.params.provider.MethodSource
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post

/**
 * The graph rules a flow's body must keep, each broken alone in an otherwise valid flow, and the
 * editor's start and end nodes.
 */
class FlowRulesTest : FlowSupport() {
    /**
     * Reads the function table directly, where a flow is stored under its code with the {FLOW}
     * prefix.
     */
    @Autowired
    private lateinit var jdbcClient: JdbcClient

    @ParameterizedTest(name = "{0}")
    @MethodSource("brokenGraphs")
    fun `refuses a flow whose graph breaks a rule`(messageCode: String, graph: FlowSupport.() -> String) {
        val response = mockMvc.post("/flows") { auth(); json(flowJson("FL_RULE", graph())) }
            .andExpect { status { isUnprocessableContent() } }.andReturn().response.contentAsString
        // containsExactly also proves that no other rule fired, so each case has to break exactly
        // one rule.
        assertThat(JsonPath.read<List<String>>(response, "$.errors[*].messageCode")).containsExactly(messageCode)
    }

    @Test
    fun `stores the editor's start and end nodes alone as no body`() {
        create("FL_EMPTY", flowJson("FL_EMPTY", """{"startNodeId":"start","arguments":null,"variables":[],"nodes":[${node("start", "end")},${node("end", null)}]}"""))
        // An empty Optional means no body value is stored. The GET below still rebuilds start
        // pointing to end.
        assertThat(jdbcClient.sql("SELECT body FROM function WHERE code = '{FLOW}FL_EMPTY'").query(String::class.java).optional()).isEmpty
        mockMvc.get("/flows/FL_EMPTY") { auth() }.andExpect {
            jsonPath("$.body.startNodeId") { value("start") }
            jsonPath("$.body.nodes[0].defaultNextNode") { value("end") }
            jsonPath("$.body.nodes[1].id") { value("end") }
        }
        // as with an empty argument list
        create("FL_EMPTY_ARGS", flowJson("FL_EMPTY_ARGS", """{"startNodeId":"start","arguments":[],"variables":[],"nodes":[${node("start", "end")},${node("end", null)}]}"""))
        assertThat(jdbcClient.sql("SELECT body FROM function WHERE code = '{FLOW}FL_EMPTY_ARGS'").query(String::class.java).optional()).isEmpty
    }

    companion object {
        /**
         * Swaps one of the five default nodes by index, for example 1 for check or 3 for double.
         */
        private fun FlowSupport.replaced(index: Int, node: String) = body(defaultNodes().toMutableList().apply { set(index, node) })

        /**
         * Pairs a message code with a body builder as JUnit arguments. The code also serves as the
         * display name, through name = {0}.
         */
        private fun case(messageCode: String, body: FlowSupport.() -> String) = Arguments.of(messageCode, body)

        @JvmStatic
        fun brokenGraphs() = listOf(
            case("FLOW_VALIDATION_ONE_RETURNED_VARIABLE_REQUIRED") {
                // The only variable is rate, and it has returned set to false, so no variable is
                // returned.
                body(variables = """{"name":"rate","value":null,"type":"NUMBER","returned":false}""")
            },
            case("FLOW_VALIDATION_ACTION_OR_LINK_REQUIRED") {
                // double is given both an action and a link.
                replaced(3, node("double", "end", action = action("FUNCTION", FUNCTION, "rate", "x"),
                    link = """{"conditionString":"age > 1","condition":null,"target":"table","label":"both"}""", x = 3))
            },
            case("FLOW_VALIDATION_NODES_NOT_DEFINED") {
                // double points to ghost, which is not a node in the list.
                replaced(3, node("double", "ghost", action = action("FUNCTION", FUNCTION, "rate", "x"), x = 3))
            },
            case("FLOW_VALIDATION_NODES_NOT_USED") {
                // lonely is appended, but no node leads to it.
                body(defaultNodes() + node("lonely", "end", action = action("FUNCTION", FUNCTION, "rate", "x"), x = 4))
            },
            case("FLOW_VALIDATION_INCORRECT_DOMAIN_ACTION") {
                // The value limits:max has two parts. FlowTest's three-part P_FLOW:limits:max,
                // sent with a profile code, is accepted.
                replaced(3, node("double", "end", action = action("DOMAIN", "limits:max", "rate", "x"), x = 3))
            },
            case("FLOW_VALIDATION_INCORRECT_CONDITION") {
                // Two conditions, and the first one's joinConditionOperator is null, so nothing
                // joins them.
                replaced(1, node("check", "double", x = 1,
                    link = """{"conditionString":null,"condition":[${condition()},${condition()}],"target":"table","label":"adult"}"""))
            },
            case("FLOW_VALIDATION_UNIQUE_VARS_AND_ARGS_NAMES") {
                // An argument named rate clashes with the variable rate.
                body(arguments = """{"name":"rate","type":"INTEGER"}""")
            },
        )
    }
}
