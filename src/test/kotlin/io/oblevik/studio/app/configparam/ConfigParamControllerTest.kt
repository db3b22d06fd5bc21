/*
 * Exercises saving and listing configuration parameters as the admin: a two-item batch, a change
 * to one value by area and code, and a batch that holds the same code twice. The listing is read
 * after the changes, so the order of the saves decides which values are checked.
 */
package io.oblevik.studio.app.configparam

import io.oblevik.studio.app.StudioTest
import org.junit.jupiter.api.Test
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post

class ConfigParamControllerTest : StudioTest() {

    private val token by lazy { adminToken() }

    private fun save(body: String) = mockMvc.post("/config-param") {
        header("Authorization", "Bearer $token")
        json(body)
    }

    @Test
    fun `saves parameters, changes a value and refuses a duplicate`() {
        save("""{"configParams":[{"area":"UI","paramCode":"page-size","paramValue":"50"},{"area":"UI","paramCode":"theme","paramValue":"dark"}]}""")
            .andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        // Saving page-size again replaces its value instead of adding a row, as the length of 2
        // below shows.
        save("""{"configParams":[{"area":"UI","paramCode":"page-size","paramValue":"100"}]}""").andExpect { status { isOk() } }
        mockMvc.get("/config-param") { header("Authorization", "Bearer $token") }.andExpect {
            status { isOk() }
            // The list order puts page-size first and theme second, so the later index checks rely
            // on it.
            jsonPath("$.length()") { value(2) }
            jsonPath("$[0].paramCode") { value("page-size") }
            jsonPath("$[0].paramValue") { value("100") }
            jsonPath("$[0].modifiedBy") { value(ADMIN) }
        }
        save("""{"configParams":[{"area":"UI","paramCode":"theme","paramValue":"a"},{"area":"UI","paramCode":"theme","paramValue":"b"}]}""")
            .andExpect {
                status { isUnprocessableContent() }
                jsonPath("$.errors[0].messageCode") { value("DUPLICATE_CONFIG_PARAM") }
            }
        // Theme still reads dark, so the refused batch changed nothing, not even its first item.
        mockMvc.get("/config-param") { header("Authorization", "Bearer $token") }.andExpect { jsonPath("$[1].paramValue") { value("dark") } }
    }
}
