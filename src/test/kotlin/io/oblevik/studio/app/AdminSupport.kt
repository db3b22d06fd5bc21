/*
 * Base for admin API tests: it gets a fresh admin token before each test and offers helpers that
 * send that token with reads, uploads and downloads.
 */
package io.oblevik.studio.app

import org.junit.jupiter.api.BeforeEach
import org.springframework.http.MediaType
import org.springframework.mock.web.MockMultipartFile
import org.springframework.test.web.servlet.MockHttpServletRequestDsl
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.multipart
import org.springframework.test.web.servlet.post

/** Signs in as admin before each test; reads, uploads and downloads through the API as admin. */
abstract class AdminSupport : StudioTest() {
    protected lateinit var token: String

    /**
     * JUnit runs this before each test body, so token is set by the time a helper reads it.
     */
    @BeforeEach
    fun signIn() {
        token = adminToken()
    }

    protected fun MockHttpServletRequestDsl.auth() = header("Authorization", "Bearer $token")

    /**
     * Fails the test unless the GET answers 200.
     */
    protected fun read(path: String): String =
        mockMvc.get(path) { auth() }.andExpect { status { isOk() } }.andReturn().response.contentAsString

    /**
     * The file goes in a part named "file"; method lets the same multipart request go out as PUT
     * or another verb, and no status is checked here.
     */
    protected fun upload(path: String, name: String, type: String, bytes: ByteArray, method: String = "POST") =
        mockMvc.multipart(path) {
            auth()
            file(MockMultipartFile("file", name, type, bytes))
            with { it.apply { this.method = method } }
        }

    /**
     * Expects 200 and asks for the studio octet-stream media type; a JSON body is sent only when
     * one is given.
     */
    protected fun download(path: String, body: String? = null): ByteArray =
        mockMvc.post(path) {
            auth()
            accept = MediaType.parseMediaType("application/studio.octet-stream+json")
            body?.let { json(it) }
        }
            .andExpect { status { isOk() } }.andReturn().response.contentAsByteArray
}
