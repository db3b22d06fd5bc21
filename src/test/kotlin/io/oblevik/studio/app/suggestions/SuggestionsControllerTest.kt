/*
 * Checks that GET /suggestions localizes the descriptions of the rule engine's util functions
 * according to the Accept-Language header. The same "today" entry reads in Polish for pl and in
 * English for en.
 */
package io.oblevik.studio.app.suggestions

import io.oblevik.studio.app.StudioTest
import org.junit.jupiter.api.Test
import org.springframework.test.web.servlet.get

class SuggestionsControllerTest : StudioTest() {

    private val token by lazy { adminToken() }

    @Test
    fun `suggests the rule engine's util functions in the client's language`() {
        mockMvc.get("/suggestions") {
            header("Authorization", "Bearer $token")
            header("Accept-Language", "pl")
        }.andExpect {
            status { isOk() }
            // The filter selects entries by their value field, so these checks do not depend on
            // where a function sits in the list. The display signature is checked only for pl.
            jsonPath("$.suggestions.utilFunctions[?(@.value == 'round')].display") { value("round(value, scale)") }
            jsonPath("$.suggestions.utilFunctions[?(@.value == 'today')].description") { value("Bieżąca data.") }
        }
        mockMvc.get("/suggestions") {
            header("Authorization", "Bearer $token")
            header("Accept-Language", "en")
        }.andExpect { jsonPath("$.suggestions.utilFunctions[?(@.value == 'today')].description") { value("The current date.") } }
    }
}
