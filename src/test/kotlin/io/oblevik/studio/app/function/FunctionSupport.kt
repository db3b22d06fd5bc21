/*
 * Serves as the base class of the function tests. Every JSON body here is built with string
 * templates.
 */
package io.oblevik.studio.app.function

import io.oblevik.studio.app.AdminSupport
import org.springframework.test.web.servlet.post
import java.util.Base64

/**
 * Signs in as admin and makes functions through the API; bodies go Base64-encoded, as the API
 * takes them.
 */
abstract class FunctionSupport : AdminSupport() {
    /**
     * Kotlin's toByteArray encodes as UTF-8, so the result is Base64 of the body's UTF-8 bytes.
     */
    protected fun base64(body: String): String = Base64.getEncoder().encodeToString(body.toByteArray())

    /**
     * Values go into the template as they are, without escaping, so they must not contain quotes.
     * arguments and tags are JSON fragments placed inside the brackets.
     */
    protected fun functionJson(
        code: String,
        body: String = "return x * 2",
        arguments: String = """{"code":"x","type":"INTEGER"}""",
        type: String = "GROOVY",
        description: String = "made in a test",
        tags: String = "",
    ) = """{"code":"$code","type":"$type","description":"$description","body":"${base64(body)}",
            "arguments":[$arguments],"tags":[$tags]}"""

    /**
     * The JSON has no code, since the update endpoint takes the code from its path. The type is
     * always GROOVY.
     */
    protected fun updateJson(body: String, arguments: String = """{"code":"x","type":"INTEGER"}""", description: String = "changed", tags: String = "") =
        """{"type":"GROOVY","description":"$description","body":"${base64(body)}","arguments":[$arguments],
            "tags":[$tags],"setTagsInAllVersions":null}"""

    /**
     * Fails the calling test unless the creation answers 200 with SUCCESS.
     */
    protected fun create(code: String, json: String = functionJson(code)) =
        mockMvc.post("/functions") { auth(); json(json) }.andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }

    protected companion object {
        /**
         * The media type for xlsx uploads.
         */
        const val XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
    }
}
