package io.oblevik.studio.app.ai

import io.oblevik.studio.app.AdminSupport
import java.util.Base64
import org.springframework.test.context.DynamicPropertyRegistry
import org.springframework.test.context.DynamicPropertySource
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put
import standin.llm.LlmProviderStandIn

/**
 * The application with the AI features on, its provider being the LLM provider stand-in started
 * here (one for every AI test class, so they share one application context). Signs in as admin and
 * makes decision tables and functions through the API.
 */
abstract class AiSupport : AdminSupport() {
    /** A table reading `ctx.age` (an integer range) and giving a number `rate`, with one row. */
    protected fun createTable(code: String) {
        mockMvc.post("/decision-tables") {
            auth()
            json(
                """{"code":"$code","name":"$code rates","description":"made in a test","masterName":null,"tags":[],
                    "input":{"levels":[{"code":"age","name":"Age","type":"integer","source":"ctx.age","matcher":"between/ii","index":0}]},
                    "output":{"levels":[{"code":"rate","name":"Rate","type":"number","index":1}],"sorts":[]}}"""
            )
        }.andExpect { status { isOk() } }
        mockMvc.put("/decision-tables/$code/matrix") {
            auth()
            json("""{"entries":[{"action":"CREATE","values":["18 - 65","1.5"]}]}""")
        }.andExpect { status { isOk() } }
    }

    /** A Groovy function of one integer argument `x`. */
    protected fun createFunction(code: String, body: String, description: String = "made in a test") {
        val encoded = Base64.getEncoder().encodeToString(body.toByteArray())
        mockMvc.post("/functions") {
            auth()
            json("""{"code":"$code","type":"GROOVY","description":"$description","body":"$encoded",
                     "arguments":[{"code":"x","type":"INTEGER"}],"tags":[]}""")
        }.andExpect { status { isOk() } }
    }

    companion object {
        /** Never stopped: the application context that points at it stays cached for the other classes. */
        @JvmStatic
        protected val standIn = LlmProviderStandIn(0)

        @JvmStatic
        @DynamicPropertySource
        fun aiSettings(registry: DynamicPropertyRegistry) {
            registry.add("oblevik.studio.ai.features.enabled") { "true" }
            registry.add("oblevik.studio.ai.provider.base-url") { "${standIn.url}/v1" }
        }
    }
}
