/*
 * Tests the endpoint that turns a flat list of request elements and dotted argument codes into the
 * nested body for the runtime REST invoker. One request checks how each kind of code is mapped
 * into elements, arguments, and the nested ctx properties; a second checks that an empty request
 * without a profile is refused.
 */
package io.oblevik.studio.app.externalrequest

import io.oblevik.studio.app.StudioTest
import org.hamcrest.Matchers.contains
import org.junit.jupiter.api.Test
import org.springframework.test.web.servlet.post

class ExternalRequestControllerTest : StudioTest() {

    /**
     * Kotlin's lazy fetches the admin token on first use inside a test, not when the instance is
     * built.
     */
    private val token by lazy { adminToken() }

    @Test
    fun `builds the runtime request body from elements and arguments`() {
        // The profileCode query parameter is expected to be copied onto each element, as checked
        // for the FUNCTION element.
        mockMvc.post("/generate/request-body-to-runtime-rest-invoker?profileCode=EXT") {
            header("Authorization", "Bearer $token")
            json(
                """{"requestElement":[{"code":"premium","type":"FUNCTION"},{"code":"/car[C1]{price}","type":"DOMAIN"}],
                   "requestArguments":[
                     {"code":"policy.number","type":"java.lang.String","value":"P-1"},
                     {"code":"policy.risks[0].code","type":"java.lang.String","value":"R1"},
                     {"code":"policy.risks[1].code","type":"java.lang.String","value":"R2"},
                     {"code":"policy.tags[0]","type":"java.lang.String","value":"T1"},
                     {"code":"policy.tags[1]","type":"java.lang.String","value":"T2"},
                     {"code":"premium#rate","type":"java.math.BigDecimal","value":"1.5"}]}"""
            )
        }.andExpect {
            status { isOk() }
            jsonPath("$.elements[0].type") { value("FUNCTION") }
            jsonPath("$.elements[0].profileCode") { value("EXT") }
            // A DOMAIN code written as path{attribute} is split into the path, "/car[C1]", and the
            // attributeCode, "price".
            jsonPath("$.elements[1].code") { value("/car[C1]") }
            jsonPath("$.elements[1].attributeCode") { value("price") }
            // The code premium#rate does not show up under ctx; its BigDecimal value comes back as
            // the number 1.5 in arguments.
            jsonPath("$.arguments[0]") { value(1.5) }
            // Dotted codes are grouped by their first segment, so all the policy.* arguments
            // become one "policy" property whose children follow argument order.
            jsonPath("$.ctx.properties[0].key") { value("policy") }
            jsonPath("$.ctx.properties[0].complexValue[0].value") { value("P-1") }
            jsonPath("$.ctx.properties[0].complexValue[1].key") { value("risks") }
            // Indexed object paths, risks[0].code and risks[1].code, become complexValues, a list
            // with one entry per index, each entry holding its own properties.
            jsonPath("$.ctx.properties[0].complexValue[1].complexValues.length()") { value(2) }
            jsonPath("$.ctx.properties[0].complexValue[1].complexValues[1][0].value") { value("R2") }
            // Indexed paths without a further field, tags[0] and tags[1], collapse into a plain
            // values list in index order.
            jsonPath("$.ctx.properties[0].complexValue[2].values") { value(contains("T1", "T2")) }
        }
        // Empty element and argument lists sent without profileCode are rejected with 400.
        mockMvc.post("/generate/request-body-to-runtime-rest-invoker") {
            header("Authorization", "Bearer $token")
            json("""{"requestElement":[],"requestArguments":[]}""")
        }.andExpect { status { isBadRequest() } }
    }
}
