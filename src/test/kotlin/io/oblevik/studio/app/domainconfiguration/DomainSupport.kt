/*
 * Before each test it fetches an admin token, and every helper sends that token as a bearer header
 * through auth(). define builds the ROOT and ITEM types under a given profile. createElement,
 * upload and download each act on a profile or path the caller passes in. Apart from define and
 * download, the helpers return the MockMvc result unchecked, so each test asserts its own outcome.
 */
package io.oblevik.studio.app.domainconfiguration

import io.oblevik.studio.app.StudioTest
import io.oblevik.studio.app.hdomain.out.port.CreateDomainTypeEvent
import io.oblevik.studio.app.hdomain.out.port.CreateDomainTypePort
import io.oblevik.studio.domain.hdomain.DomainTypeFactory
import org.junit.jupiter.api.BeforeEach
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.http.MediaType
import org.springframework.mock.web.MockMultipartFile
import org.springframework.test.web.servlet.MockHttpServletRequestDsl
import org.springframework.test.web.servlet.multipart
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put

/**
 * Signs in as admin and builds a small domain through the API: a root type (stored as profile
 * creation stores it) whose collection "items" holds ITEM elements; an ITEM has the attributes
 * limit (default 100) and rule (a function, no default) and a collection "parts" of ITEMs.
 */
abstract class DomainSupport : StudioTest() {
    /**
     * Used only by define, to store the root type directly rather than through an HTTP endpoint.
     */
    @Autowired
    private lateinit var createDomainTypePort: CreateDomainTypePort

    /**
     * Set anew by signIn before each test. It is lateinit, so it must not be read in a field
     * initializer, before signIn has run.
     */
    protected lateinit var token: String

    @BeforeEach
    fun signIn() {
        token = adminToken()
    }

    /**
     * An extension on the request DSL, so any MockMvc call can add the header in one word. It
     * reads token when the request is built, which means after signIn.
     */
    protected fun MockHttpServletRequestDsl.auth() = header("Authorization", "Bearer $token")

    protected fun define(profile: String) {
        val root = DomainTypeFactory.createDefaultRootDomainType()
        // The root must already exist under the profile, because the PUT below replaces it by the
        // code ROOT.
        createDomainTypePort.handle(CreateDomainTypeEvent(profile, root.code, root.name, root.description, true, emptyList(), emptyList()))
        // ITEM is created before the PUT, so the items collection that ROOT gets there names a
        // type that already exists.
        mockMvc.post("/domain/definition/types?profileCode=$profile") { auth(); json(ITEM_TYPE) }
            .andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        mockMvc.put("/domain/definition/types/ROOT?profileCode=$profile") { auth(); json(ROOT_TYPE) }
            .andExpect { status { isOk() } }
    }

    /**
     * The name is derived from the code, so code A gives the name "Item A". Both values are
     * spliced into the JSON as text, so they must not contain quotes.
     */
    protected fun createElement(profile: String, collectionPath: String, code: String) =
        mockMvc.post("/domain/configuration/elements?profileCode=$profile") {
            auth()
            json("""{"collectionPath":"$collectionPath","code":"$code","name":"Item $code","description":null}""")
        }

    /**
     * Sends bytes as a multipart part named file, with the filename domain.xml. removeUnused is
     * sent as a text parameter and is false unless given.
     */
    protected fun upload(path: String, bytes: ByteArray, removeUnused: Boolean = false) =
        mockMvc.multipart(path) {
            auth()
            file(MockMultipartFile("file", "domain.xml", MediaType.APPLICATION_XML_VALUE, bytes))
            param("removeUnused", removeUnused.toString())
        }

    /**
     * Uses POST with a custom accept type. It fails the test unless the status is 200, and returns
     * the body as a string.
     */
    protected fun download(path: String): String =
        mockMvc.post(path) { auth(); accept = MediaType.parseMediaType("application/studio.octet-stream+json") }
            .andExpect { status { isOk() } }.andReturn().response.contentAsString

    protected companion object {
        /**
         * ITEM's parts collection has the typeCode ITEM, so items can nest to any depth. limit
         * defaults to the literal 100, and rule defaults to a function with a null value.
         */
        const val ITEM_TYPE = """{"code":"ITEM","name":"Item","description":"An item",
            "components":[{"code":"parts","name":"Parts","typeCode":"ITEM","inTree":true}],
            "attributes":[{"code":"limit","name":"Limit","attributeOrder":1,"groupOrder":1,"defaultValue":{"type":"LITERAL","value":"100"},"description":null,"group":"Main"},
                          {"code":"rule","name":"Rule","attributeOrder":2,"groupOrder":1,"defaultValue":{"type":"FUNCTION","value":null},"description":null,"group":null}]}"""
        const val ROOT_TYPE = """{"code":"ROOT","name":"Root","description":null,
            "components":[{"code":"items","name":"Items","typeCode":"ITEM","inTree":true}],"attributes":[]}"""
    }
}
