/*
 * Checks the domain definition endpoints of a profile: its types, their components and attributes,
 * and how changing a type carries over to elements already configured under it. Each test works in
 * its own profile, named in the companion object. Export writes the definition as XML. Import
 * verify reports what an import would override or remove, and import applies the file.
 */
package io.oblevik.studio.app.hdomain

import com.jayway.jsonpath.JsonPath
import io.oblevik.studio.app.domainconfiguration.DomainSupport
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.test.web.servlet.delete
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put

class DomainDefinitionTest : DomainSupport() {

    /**
     * Fails the test unless the read answers 200, then returns the raw JSON for JsonPath.
     */
    private fun definition(profile: String) =
        mockMvc.get("/domain/definition?profileCode=$profile") { auth() }.andExpect { status { isOk() } }
            .andReturn().response.contentAsString

    /**
     * head=false reads the working state of the element at the path. The caller checks the status.
     */
    private fun details(profile: String, path: String) =
        mockMvc.post("/domain/configuration/element/details?profileCode=$profile&head=false") { auth(); json("""{"path":"$path"}""") }

    @Test
    fun `reads, creates, updates and deletes types, carrying the changes over to the elements`() {
        define(P)
        val read = definition(P)
        // ROOT comes first and is flagged as root, then ITEM, whose first attribute defaults to
        // 100.
        assertThat(JsonPath.read<List<String>>(read, "$.domainTypes[*].code")).containsExactly("ROOT", "ITEM")
        assertThat(JsonPath.read<Boolean>(read, "$.domainTypes[0].root")).isTrue()
        assertThat(JsonPath.read<String>(read, "$.domainTypes[1].attributes[0].defaultValue.value")).isEqualTo("100")
        // A type code with a space is refused as invalid.
        mockMvc.post("/domain/definition/types?profileCode=$P") { auth(); json(ITEM_TYPE.replace("\"ITEM\"", "\"bad code\"")) }
            .andExpect { status { isUnprocessableEntity() }; jsonPath("$.errors[0].messageCode") { value("VALIDATION_INVALID_DOMAIN_TYPE_CODE") } }

        // Two items go under the root's items component and one part, A1, under A, so the later
        // rename of parts has an element to carry along.
        createElement(P, "/items", "A").andExpect { status { isOk() } }
        createElement(P, "/items", "B").andExpect { status { isOk() } }
        createElement(P, "/items[A]/parts", "A1").andExpect { status { isOk() } }
        // A gets 250, which differs from the default, and B gets 100, which equals it.
        listOf("A" to "250", "B" to "100").forEach { (code, limit) ->
            mockMvc.put("/domain/configuration/elements?profileCode=$P") {
                auth()
                json("""{"path":"/items[$code]","code":"$code","name":"$code","description":null,"tags":[],
                    "attributes":[{"code":"limit","value":{"value":"$limit","type":"LITERAL"}}],"dynamicAttributes":[]}""")
            }.andExpect { status { isOk() } }
        }
        // oldCode ties each new name to the old one: component parts becomes pieces, attribute
        // limit becomes cap, and the default becomes 200.
        val update = """{"code":"ITEM","name":"Item","description":null,
            "components":[{"code":"pieces","oldCode":"parts","name":"Pieces","typeCode":"ITEM","inTree":false}],
            "attributes":[{"code":"cap","oldCode":"limit","name":"Cap","attributeOrder":1,"groupOrder":1,"description":null,"group":null,
                           "defaultValue":{"type":"LITERAL","value":"200"},"action":"OVERRIDE_DEFAULTS"}]}"""
        mockMvc.put("/domain/definition/types/ITEM?profileCode=$P") { auth(); json(update) }.andExpect { status { isOk() } }
        // A keeps its own value, 250, under the new name, and its collection follows the rename.
        details(P, "/items[A]").andExpect {
            jsonPath("$.attributes[0].code") { value("cap") }
            jsonPath("$.attributes[0].value.value") { value("250") }
            jsonPath("$.collections[0].code") { value("pieces") }
        }
        // B held the old default of 100. After the update with OVERRIDE_DEFAULTS, its value comes
        // back null.
        details(P, "/items[B]").andExpect { jsonPath("$.attributes[0].value") { value(null) } }
        // A1 is reachable under the renamed component.
        details(P, "/items[A]/pieces[A1]").andExpect { status { isOk() } }
        // A component that points at a missing type is refused as not found.
        mockMvc.put("/domain/definition/types/ITEM?profileCode=$P") { auth(); json(update.replace("\"typeCode\":\"ITEM\"", "\"typeCode\":\"NONE\"")) }
            .andExpect { status { isNotFound() }; jsonPath("$.errors[0].messageCode") { value("DOMAIN_TYPE_NOT_FOUND") } }
        // Without oldCode, parts is dropped instead of renamed. It still holds A1, so the update
        // is refused.
        mockMvc.put("/domain/definition/types/ITEM?profileCode=$P") { auth(); json(update.replace("\"pieces\",\"oldCode\":\"parts\"", "\"other\"")) }
            .andExpect { status { isBadRequest() }; jsonPath("$.errors[0].messageCode") { value("DOMAIN_ELEMENT_REMOVE_NOT_ALLOWED") } }

        mockMvc.post("/domain/definition/types?profileCode=$P") { auth(); json(ITEM_TYPE.replace("\"ITEM\"", "\"SPARE\"")) }
            .andExpect { status { isOk() } }
        // A type that no element uses can be deleted.
        mockMvc.delete("/domain/definition/types/SPARE?profileCode=$P") { auth() }
            .andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        // The root type cannot be deleted.
        mockMvc.delete("/domain/definition/types/ROOT?profileCode=$P") { auth() }
            .andExpect { status { isBadRequest() }; jsonPath("$.errors[0].messageCode") { value("DOMAIN_TYPE_CANNOT_BE_DELETED") } }
        // Clearing all types is refused while the profile has elements.
        mockMvc.delete("/domain/definition/types?profileCode=$P") { auth() }
            .andExpect { status { isBadRequest() }; jsonPath("$.errors[0].messageCode") { value("DOMAIN_TYPE_CANNOT_BE_DELETED") } }
    }

    @Test
    fun `clears the types of a profile without elements`() {
        define(CLEARED)
        // With no elements, clearing leaves only ROOT, and ROOT has no components.
        mockMvc.delete("/domain/definition/types?profileCode=$CLEARED") { auth() }.andExpect { status { isOk() } }
        assertThat(JsonPath.read<List<Any>>(definition(CLEARED), "$.domainTypes[*].code")).containsExactly("ROOT")
        assertThat(JsonPath.read<List<Any>>(definition(CLEARED), "$.domainTypes[0].components")).isEmpty()
    }

    @Test
    fun `exports the definition, verifies and imports it into another profile`() {
        define(SOURCE)
        val exported = download("/domain/definition/export?profileCode=$SOURCE")
        // The export is XML with one type element per type.
        assertThat(exported).contains("<type code=\"ITEM\"")
        // TARGET starts without this definition, so nothing would be overridden or removed.
        upload("/domain/definition/import/verify?profileCode=$TARGET", exported.toByteArray(), removeUnused = true).andExpect {
            status { isOk() }
            jsonPath("$.rootTypeOverride") { value(false) }
            jsonPath("$.definitionRemoval") { value(false) }
        }
        upload("/domain/definition/import?profileCode=$TARGET", exported.toByteArray(), removeUnused = true)
            .andExpect { status { isOk() }; jsonPath("$.succeededCount") { value(2) } }
        // Compares the strings directly: the definition JSON reads back identically in both
        // profiles.
        assertThat(definition(TARGET)).isEqualTo(definition(SOURCE))
        val newRoot = """<domain><definition><type code="BASE" name="Base" root="true"/></definition></domain>"""
        // An element now exists in TARGET, so removals start to matter.
        createElement(TARGET, "/items", "A").andExpect { status { isOk() } }
        // A different root type sets rootTypeOverride. Dropping ROOT and ITEM sets both removal
        // flags.
        upload("/domain/definition/import/verify?profileCode=$TARGET", newRoot.toByteArray(), removeUnused = true).andExpect {
            jsonPath("$.rootTypeOverride") { value(true) }
            jsonPath("$.definitionAndConfigurationRemoval") { value(true) }
            jsonPath("$.definitionRemoval") { value(true) }
        }
        // the root type without the component holding A: A would go
        val noItems = """<domain><definition><type code="ROOT" name="Root" root="true"/></definition></domain>"""
        // Called without removeUnused, definitionRemoval stays false even though ITEM is missing
        // from the file.
        upload("/domain/definition/import/verify?profileCode=$TARGET", noItems.toByteArray()).andExpect {
            jsonPath("$.rootTypeOverride") { value(false) }
            jsonPath("$.definitionAndConfigurationRemoval") { value(true) }
            jsonPath("$.definitionRemoval") { value(false) }
        }
        // Input that is not XML is refused with the import error code.
        upload("/domain/definition/import?profileCode=$TARGET", "no xml".toByteArray()).andExpect {
            status { isUnprocessableEntity() }; jsonPath("$.errors[0].messageCode") { value("DOMAIN_CONF_IMPORT_ERROR") }
        }
    }

    /**
     * One profile per test keeps their types and elements apart.
     */
    private companion object {
        const val P = "DEFINITION"
        const val CLEARED = "DEFINITION_CLEARED"
        const val SOURCE = "DEFINITION_SOURCE"
        const val TARGET = "DEFINITION_TARGET"
    }
}
