package io.oblevik.studio.app.ai.features.decisiontable.`in`.adapter.mvc

import com.jayway.jsonpath.JsonPath
import io.oblevik.studio.app.ai.AiSupport
import org.assertj.core.api.Assertions.assertThat
import org.hamcrest.Matchers.startsWith
import org.junit.jupiter.api.Test
import org.springframework.test.web.servlet.post

/**
 * Explaining a decision table and generating a draft of it, against the provider stand-in.
 */
class AiDecisionTableControllerTest : AiSupport() {

    @Test
    fun `explains a decision table from its levels, its rows and the elements using it`() {
        createTable("DT_EXPLAINED")
        createFunction("DT_READER", "return oblevik.get(\"DT_EXPLAINED\", ctx)")

        val explanation = JsonPath.read<String>(
            mockMvc.post("/ai/decision-tables/DT_EXPLAINED/explain") { auth() }
                .andExpect { status { isOk() } }.andReturn().response.contentAsString,
            "$.explanation",
        )

        assertThat(explanation).contains(
            "Decision table: DT_EXPLAINED",
            "- age [integer] (Age) source=ctx.age matcher=between/ii",
            "Matrix (COMPLETE matrix, all 1 row; column order: age, rate):\n- 18 - 65 | 1.5",
            "Used by — elements that reference this decision table at runtime:\n- function: DT_READER",
        )
        assertThat(standIn.requests.last().body.path("messages").first().path("content").asString()).contains("Write in English")
    }

    @Test
    fun `explaining a table that doesn't exist answers 404`() {
        mockMvc.post("/ai/decision-tables/DT_NONE/explain") { auth() }.andExpect {
            status { isNotFound() }
            jsonPath("$.errors[0].messageCode") { value("DECISION_TABLE_NOT_FOUND") }
        }
    }

    @Test
    fun `generates a draft of levels and rows from the current table and the description`() {
        createTable("DT_DRAFT")
        val before = standIn.requests.size

        mockMvc.post("/ai/decision-tables/DT_DRAFT/generate") { auth(); json("""{"description":"Discounts by age"}""") }
            .andExpect {
                status { isOk() }
                jsonPath("$.name") { value("DT_DRAFT rates") }
                jsonPath("$.description") { value("Discounts by age") }
                jsonPath("$.inputLevels[0].code") { isNotEmpty() }
                jsonPath("$.inputLevels[0].matcher") { value(startsWith("between/")) }
                jsonPath("$.outputLevels[0].code") { isNotEmpty() }
                jsonPath("$.rows[0].length()") { value(2) }
            }

        val ask = standIn.requests.drop(before).single().body
        assertThat(ask.path("response_format").path("type").asString()).isEqualTo("json_object")
        assertThat(ask.path("messages").last().path("content").asString())
            .contains("User description: Discounts by age", "- code=age name=\"Age\" [integer] source=ctx.age matcher=between/ii", "- 18 - 65 | 1.5")
    }

    @Test
    fun `a generate request without a description answers 400`() {
        createTable("DT_NO_TEXT")

        mockMvc.post("/ai/decision-tables/DT_NO_TEXT/generate") { auth(); json("{}") }.andExpect {
            status { isBadRequest() }
            jsonPath("$.errors[0].messageCode") { value("INVALID_BODY") }
        }
    }
}
