package io.oblevik.studio.app.ai.features.function.`in`.adapter.mvc

import com.jayway.jsonpath.JsonPath
import io.oblevik.studio.app.ai.AiSupport
import org.assertj.core.api.Assertions.assertThat
import org.hamcrest.Matchers.contains
import org.junit.jupiter.api.Test
import org.springframework.test.web.servlet.post

/**
 * Explaining a function and generating a draft of it, against the provider stand-in.
 */
class AiFunctionControllerTest : AiSupport() {

    @Test
    fun `explains a function in the request's language, keeping only links to other elements that exist`() {
        createTable("FN_RATES")
        // The description, which the model is shown and restates, links the table, a missing function and itself.
        createFunction(
            "FN_READER", "return oblevik.get(\"FN_RATES\", ctx)",
            "Reads [the rates](oblevik:decision-table/FN_RATES), not [gone](oblevik:function/GONE) nor [itself](oblevik:function/FN_READER)",
        )

        val explanation = JsonPath.read<String>(
            mockMvc.post("/ai/functions/FN_READER/explain") { auth(); header("Accept-Language", "pl") }
                .andExpect { status { isOk() } }.andReturn().response.contentAsString,
            "$.explanation",
        )

        assertThat(explanation)
            .contains("Function: FN_READER", "return oblevik.get(\"FN_RATES\", ctx)")
            .contains("Reads [the rates](oblevik:decision-table/FN_RATES), not gone nor itself")
            .contains("oblevik.getXxx(\"FN_RATES\", ctx) reads from ctx: ctx.age (integer) outputs: rate (number)")
        assertThat(standIn.requests.last().body.path("messages").first().path("content").asString()).contains("Write in Polish")
    }

    @Test
    fun `a blank profile code is refused`() {
        createFunction("FN_BLANK", "return x")

        mockMvc.post("/ai/functions/FN_BLANK/explain?profileCode=") { auth() }.andExpect {
            status { isBadRequest() }
            jsonPath("$.errors[0].messageCode") { value("MUST_BE_NULL_OR_NOT_BLANK") }
        }
    }

    @Test
    fun `generates a draft whose first argument is the only context and whose description is the request's`() {
        createFunction("FN_DRAFT", "return x * 2")
        val before = standIn.requests.size

        mockMvc.post("/ai/functions/FN_DRAFT/generate") { auth(); json("""{"description":"Triple the argument\nArguments: ctx, x, ctx"}""") }
            .andExpect {
                status { isOk() }
                jsonPath("$.arguments[0].code") { value("ctx") }
                jsonPath("$.arguments[0].type") { value("SPECIFIED_CLASS") }
                jsonPath("$.arguments[*].code") { value(contains("ctx", "x")) }
                jsonPath("$.body") { isNotEmpty() }
                jsonPath("$.description") { value("Triple the argument\nArguments: ctx, x, ctx") }
            }

        val ask = standIn.requests.drop(before).single().body
        assertThat(ask.path("response_format").path("type").asString()).isEqualTo("json_object")
        assertThat(ask.path("messages").last().path("content").asString()).contains("Triple the argument", "return x * 2")
    }

    @Test
    fun `generating for a function that doesn't exist answers 404`() {
        mockMvc.post("/ai/functions/FN_NONE/generate") { auth(); json("""{"description":"Anything"}""") }
            .andExpect {
                status { isNotFound() }
                jsonPath("$.errors[0].messageCode") { value("FUNCTION_NOT_FOUND") }
            }
    }
}
