/*
 * Creates a region and a user-defined decision table in the INFO profile. It then checks that the
 * profile's dictionaries list them beside the context types, function types and util functions,
 * and that the licence reads as active.
 */
package io.oblevik.studio.app.dictionary

import io.oblevik.studio.app.StudioTest
import org.hamcrest.Matchers.hasItem
import org.junit.jupiter.api.Test
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post

class InfoControllerTest : StudioTest() {

    @Test
    fun `lists the dictionaries of a profile, with its regions and the dictionary tables`() {
        val token = adminToken()
        // No expectations are set here: the region and the table exist only to show up in the
        // dictionaries.
        mockMvc.post("/regions?profileCode=INFO") {
            header("Authorization", "Bearer $token")
            json("""{"regionCode":"WEST","description":"West"}""")
        }
        mockMvc.post("/decision-tables?profileCode=INFO") {
            header("Authorization", "Bearer $token")
            // userDefinedType true, with no input levels and one string output, makes COLOURS a
            // user-defined type in the dictionaries.
            json("""{"code":"COLOURS","name":"Colours","description":null,"masterName":null,"tags":[],"userDefinedType":true,
                "input":{"levels":[]},"output":{"levels":[{"code":"value","name":"Value","type":"string","index":0}],"sorts":[]}}""")
        }
        mockMvc.get("/info/dictionaries?profileCode=INFO") { header("Authorization", "Bearer $token") }.andExpect {
            status { isOk() }
            jsonPath("$.context.types") { value(hasItem("string")) }
            jsonPath("$.supportedFunctionTypes.GROOVY") { value(true) }
            // The new region WEST lists version number 1 first.
            jsonPath("$.regions.WEST[0].number") { value("1") }
            jsonPath("$.utilFunctions") { isNotEmpty() }
            jsonPath("$.decisionTable.userDefinedTypes[*].code") { value(hasItem("COLOURS")) }
        }
        mockMvc.get("/info/license") { header("Authorization", "Bearer $token") }.andExpect {
            status { isOk() }
            jsonPath("$.activeLicense") { value(true) }
        }
    }
}
