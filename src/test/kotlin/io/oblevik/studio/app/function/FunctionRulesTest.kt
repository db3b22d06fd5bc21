/*
 * Posts functions that each break one rule, and checks the HTTP status and that the expected
 * message code is among the errors. Each CSV row holds a code, argument JSON, a description, a
 * status and a message code. An empty argument column reaches the test as null.
 */
package io.oblevik.studio.app.function

import org.hamcrest.Matchers.hasItem
import org.junit.jupiter.api.Test
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.CsvSource
import org.springframework.test.web.servlet.post

class FunctionRulesTest : FunctionSupport() {

    /**
     * The class-typed argument without a className is the only row expected to give 400 instead of
     * 422. An argument named ctx that is declared STRING is refused by its type.
     */
    @ParameterizedTest
    @CsvSource(
        delimiter = '|',
        value = [
            """FN RULE||made in a test|422|VALIDATION_INVALID_FUNCTION_CODE""",
            """-FN_RULE||made in a test|422|VALIDATION_INVALID_FUNCTION_CODE""",
            """FN_RULE_DESC||=1+1|422|INVALID_DESCRIPTION""",
            """FN_RULE_ARG|{"code":"a b","type":"STRING"}|made in a test|422|VALIDATION_INVALID_FUNCTION_ARGUMENT_CODE""",
            """FN_RULE_DIGIT|{"code":"1x","type":"STRING"}|made in a test|422|VALIDATION_FUNCTION_ARGUMENT_STARTS_WITH_DIGIT""",
            """FN_RULE_DUP|{"code":"x","type":"STRING"},{"code":"x","type":"NUMBER"}|made in a test|422|FUNCTION_ARGUMENT_CODES_ARE_NOT_UNIQUE""",
            """FN_RULE_CTX|{"code":"ctx","type":"STRING"}|made in a test|422|FUNCTION_WRONG_ARGUMENT_TYPE""",
            """FN_RULE_CLASS|{"code":"x","type":"SPECIFIED_CLASS"}|made in a test|400|FUNCTION_WRONG_ARGUMENT_TYPE""",
        ],
    )
    fun `refuses a function that breaks a code, description or argument rule`(
        code: String, arguments: String?, description: String, httpStatus: Int, messageCode: String,
    ) {
        // orEmpty turns the null from an empty column into an empty argument list.
        mockMvc.post("/functions") { auth(); json(functionJson(code, arguments = arguments.orEmpty(), description = description)) }.andExpect {
            status { isEqualTo(httpStatus) }
            // hasItem passes if any error carries the code, so other errors may be reported
            // alongside it.
            jsonPath("$.errors[*].messageCode") { value(hasItem(messageCode)) }
        }
    }

    @Test
    fun `refuses a code too long, a code taken in another letter case and a blank code`() {
        // A code of 201 characters is refused as too long.
        mockMvc.post("/functions") { auth(); json(functionJson("F".repeat(201))) }.andExpect {
            status { isUnprocessableContent() }
            jsonPath("$.errors[*].messageCode") { value(hasItem("VALIDATION_FUNCTION_CODE_TOO_LONG")) }
        }
        create("FN_RULE_TAKEN")
        // Codes clash regardless of letter case, and the message names the stored upper-case code.
        mockMvc.post("/functions") { auth(); json(functionJson("fn_rule_taken")) }.andExpect {
            status { isUnprocessableContent() }
            jsonPath("$.errors[0].messageCode") { value("FUNCTION_ALREADY_EXISTS") }
            jsonPath("$.errors[0].message") { value("Function FN_RULE_TAKEN already exists.") }
        }
        // A blank code fails with 400, not the 422 of the other code rules.
        mockMvc.post("/functions") { auth(); json(functionJson(" ")) }.andExpect { status { isBadRequest() } }
    }
}
