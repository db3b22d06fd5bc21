/*
 * Tests the domain configuration API: the tree of elements in the collections of a profile,
 * element details, references between elements, cloning, header renames, XML export and import,
 * and publishing the work sessions of several users. Each test works in its own profile from the
 * companion object, after define has set up that profile. Most requests use the inherited auth().
 * The last two tests instead make users with signInNewUser and pass their bearer tokens through
 * create, delete, session and publish, so that each user's work session stays apart. Paths name an
 * element as collection[code] below the root, as in /items[A]/parts[A1].
 */
package io.oblevik.studio.app.domainconfiguration

import com.jayway.jsonpath.JsonPath
import io.oblevik.studio.app.user.NewUser.signInNewUser
import org.assertj.core.api.Assertions.assertThat
import org.hamcrest.Matchers
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.test.web.servlet.delete
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put

class DomainConfigurationTest : DomainSupport() {

    @Autowired
    private lateinit var jdbcClient: JdbcClient

    /**
     * Returns the work-session tree JSON of a profile and demands 200.
     */
    private fun tree(profile: String) =
        mockMvc.get("/domain/configuration/tree?profileCode=$profile") { auth() }.andExpect { status { isOk() } }
            .andReturn().response.contentAsString

    /**
     * Returns the result without an expectation, so a test can expect 404 or 422 as well as 200.
     * head=false reads the work session.
     */
    private fun details(profile: String, path: String, query: String = "head=false") =
        mockMvc.post("/domain/configuration/element/details?profileCode=$profile&$query") { auth(); json("""{"path":"$path"}""") }

    /**
     * Posts body to path in profile P and returns the strings found at field.
     */
    private fun list(path: String, body: String, field: String): List<String> =
        JsonPath.read(mockMvc.post("$path?profileCode=$P") { auth(); json(body) }.andExpect { status { isOk() } }
            .andReturn().response.contentAsString, field)

    @Test
    fun `builds a configuration, browses it, exports it, wipes it and imports it back unchanged`() {
        define(P)
        // A and B go into the root collection items, and A1 into the parts collection of A.
        createElement(P, "/items", "A").andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        createElement(P, "/items", "B").andExpect { status { isOk() } }
        createElement(P, "/items[A]/parts", "A1").andExpect { status { isOk() } }
        // Sets A's limit to 250, leaves rule with no value and adds a dynamic text attribute,
        // note.
        mockMvc.put("/domain/configuration/elements?profileCode=$P") {
            auth()
            json("""{"path":"/items[A]","code":"A","name":"Item A","description":"First","tags":[],
                "attributes":[{"code":"limit","value":{"value":"250","type":"LITERAL"}},{"code":"rule","value":null}],
                "dynamicAttributes":[{"code":"note","name":"Note","description":null,"type":"TEXT","value":{"value":"x","type":"LITERAL"}}]}""")
        }.andExpect { status { isOk() } }
        // The references that may go into B's parts are A and A's part A1. B itself is not
        // offered.
        assertThat(list("/domain/configuration/references/available", """{"collectionPath":"/items[B]/parts"}""", "$.references"))
            .containsExactly("/items[A]", "/items[A]/parts[A1]")
        // After this call A appears in B's parts as a reference, not as a copy.
        mockMvc.post("/domain/configuration/references?profileCode=$P") {
            auth(); json("""{"referencedElementPath":"/items[A]","collectionPath":"/items[B]/parts"}""")
        }.andExpect { status { isOk() } }
        // Every element, parts included, may be copied into items.
        assertThat(list("/domain/configuration/elements/copy/available", """{"collectionPath":"/items"}""", "$.elementsToCopy"))
            .containsExactly("/items[A]", "/items[A]/parts[A1]", "/items[B]")
        // Cloning A as C copies its attributes and its part, so C gets /items[C]/parts[A1].
        mockMvc.post("/domain/configuration/elements/clone?profileCode=$P") {
            auth(); json("""{"elementPath":"/items[A]","collectionPath":"/items","code":"C","name":"Item C","description":null}""")
        }.andExpect { status { isOk() } }

        val tree = tree(P)
        // Children come in code order A, B, C. B's parts holds only the reference, and C's parts
        // holds the copied A1.
        assertThat(JsonPath.read<List<String>>(tree, "$.nodes[0].children[*].fullPath")).containsExactly("/items[A]", "/items[B]", "/items[C]")
        assertThat(JsonPath.read<List<String>>(tree, "$.nodes[0].children[1].children[0].children[*].type")).containsExactly("REFERENCE")
        assertThat(JsonPath.read<List<String>>(tree, "$.nodes[0].children[2].children[0].children[*].fullPath")).containsExactly("/items[C]/parts[A1]")
        // C shows A's limit of 250 beside its default of 100, rule still null, the dynamic note
        // and one part.
        details(P, "/items[C]").andExpect {
            status { isOk() }
            jsonPath("$.name") { value("Item C") }
            jsonPath("$.typeNature") { value("Item") }
            jsonPath("$.collectionCode") { value("items") }
            jsonPath("$.attributes[0].value.value") { value("250") }
            jsonPath("$.attributes[0].defaultValue.value") { value("100") }
            jsonPath("$.attributes[1].value") { value(null) }
            jsonPath("$.dynamicAttributes[0].code") { value("note") }
            jsonPath("$.collections[0].childrenCount") { value(1) }
        }
        // The head has no C, because nothing in this profile has been published.
        details(P, "/items[C]", "head=true").andExpect { status { isNotFound() } }
        // Collection details of B list the reference to A as an element with reference true.
        mockMvc.post("/domain/configuration/collection/details?profileCode=$P&head=false") { auth(); json("""{"path":"/items[B]"}""") }
            .andExpect {
                jsonPath("$.collections[0].code") { value("parts") }
                jsonPath("$.collections[0].elements[0].reference") { value(true) }
                jsonPath("$.collections[0].elements[0].path") { value("/items[A]") }
            }
        // Attributes are listed limit, rule, then the dynamic note.
        mockMvc.get("/domain/configuration/attribute-tree?profileCode=$P") { auth() }.andExpect {
            jsonPath("$.nodes[0].node") { value("/") }
            jsonPath("$.nodes[0].children[0].attributes[0].fullPath") { value("/items[A]/limit") }
            jsonPath("$.nodes[0].children[0].attributes[2].type") { value("DYNAMIC") }
        }

        // The round trip runs in this order: export, delete the whole configuration so the root
        // has no children, verify the file, then import it. The result must give 0 errors, the
        // same tree and a byte-identical export.
        val exported = download("/domain/configuration/export?profileCode=$P")
        mockMvc.delete("/domain/configuration?profileCode=$P") { auth() }.andExpect { status { isOk() } }
        assertThat(JsonPath.read<List<Any>>(tree(P), "$.nodes[0].children")).isEmpty()
        // Verify reports that the file neither overrides the root type nor removes the definition
        // and configuration.
        upload("/domain/configuration/import/verify?profileCode=$P", exported.toByteArray()).andExpect {
            status { isOk() }
            jsonPath("$.rootTypeOverride") { value(false) }
            jsonPath("$.definitionAndConfigurationRemoval") { value(false) }
        }
        upload("/domain/configuration/import?profileCode=$P", exported.toByteArray()).andExpect {
            status { isOk() }
            jsonPath("$.errorsCount") { value(0) }
        }
        assertThat(tree(P)).isEqualTo(tree)
        assertThat(download("/domain/configuration/export?profileCode=$P")).isEqualTo(exported)
        // imported again, the element is left as it is
        upload("/domain/configuration/import?profileCode=$P", exported.toByteArray()).andExpect {
            jsonPath("$.groups[?(@.code == '/items[A]')].status") { value(Matchers.contains("SKIP")) }
        }
    }

    @Test
    fun `refuses elements in unknown collections, taken codes and bad codes`() {
        // Each refusal has its own status: an unknown collection gives 404, a second A gives 400,
        // and a code starting with - gives 422.
        define(RULES)
        createElement(RULES, "/items", "A").andExpect { status { isOk() } }
        createElement(RULES, "/things", "A").andExpect {
            status { isNotFound() }; jsonPath("$.errors[0].messageCode") { value("DOMAIN_CONFIGURATION_COLLECTION_NOT_FOUND") }
        }
        createElement(RULES, "/items", "A").andExpect {
            status { isBadRequest() }; jsonPath("$.errors[0].messageCode") { value("DOMAIN_CONFIGURATION_ELEMENT_ALREADY_EXISTS") }
        }
        createElement(RULES, "/items", "-A").andExpect {
            status { isUnprocessableEntity() }; jsonPath("$.errors[0].messageCode") { value("VALIDATION_INVALID_DOMAIN_TYPE_CODE") }
        }
        // A missing element gives 404. Reading the head with only a regionCode is refused with
        // MUST_BE_NOT_NULL.
        details(RULES, "/items[NONE]").andExpect { status { isNotFound() } }
        details(RULES, "/items[A]", "head=true&regionCode=NORTH").andExpect {
            status { isUnprocessableEntity() }; jsonPath("$.errors[0].messageCode") { value("MUST_BE_NOT_NULL") }
        }
    }

    @Test
    fun `checks attribute values on update`() {
        define(RULES_UPDATE)
        createElement(RULES_UPDATE, "/items", "A").andExpect { status { isOk() } }
        // Updates A with exactly the given attribute list, and returns the result without an
        // expectation.
        fun update(attributes: String) = mockMvc.put("/domain/configuration/elements?profileCode=$RULES_UPDATE") {
            auth()
            json("""{"path":"/items[A]","code":"A","name":"A","description":null,"tags":[],"attributes":[$attributes],"dynamicAttributes":[]}""")
        }
        // A value of one space counts as empty. size is not an attribute of the element, so the
        // update answers 404.
        update("""{"code":"limit","value":{"value":" ","type":"LITERAL"}}""").andExpect {
            status { isUnprocessableEntity() }; jsonPath("$.errors[0].messageCode") { value("VALIDATION_EMPTY_DOMAIN_ATTRIBUTE_VALUE") }
        }
        update("""{"code":"size","value":{"value":"1","type":"LITERAL"}}""").andExpect {
            status { isNotFound() }; jsonPath("$.errors[0].messageCode") { value("DOMAIN_ATTRIBUTE_NOT_FOUND") }
        }
    }

    @Test
    fun `keeps references to their rules and refuses deletes that would break the tree`() {
        define(REFS)
        listOf("A", "B").forEach { createElement(REFS, "/items", it).andExpect { status { isOk() } } }
        // Adds target as a reference in collection, and returns the result without an expectation.
        fun reference(target: String, collection: String) = mockMvc.post("/domain/configuration/references?profileCode=$REFS") {
            auth(); json("""{"referencedElementPath":"$target","collectionPath":"$collection"}""")
        }
        // Referencing A into the collection that already holds A is refused as equal source and
        // target. A collection path as the target is refused too.
        reference("/items[A]", "/items").andExpect {
            status { isUnprocessableEntity() }; jsonPath("$.errors[0].messageCode") { value("VALIDATION_EQUAL_SOURCE_TARGET") }
        }
        reference("/items", "/items").andExpect { status { isUnprocessableEntity() } }
        // An element cannot be referenced inside one of its own collections.
        reference("/items[A]", "/items[A]/parts").andExpect {
            status { isBadRequest() }; jsonPath("$.errors[0].messageCode") { value("DOMAIN_CONFIGURATION_CREATE_REFERENCE_ERROR") }
        }
        createElement(REFS, "/items[B]/parts", "B1").andExpect { status { isOk() } }
        // Nothing may be referenced into the root collection items, not even an element from
        // deeper down.
        reference("/items[B]/parts[B1]", "/items").andExpect {
            status { isBadRequest() }; jsonPath("$.errors[0].messageCode") { value("REFERENCES_IN_ROOT_NOT_ALLOWED") }
        }
        // Referencing A into B's parts is allowed. While that reference stands, deleting A is
        // refused.
        reference("/items[A]", "/items[B]/parts").andExpect { status { isOk() } }
        fun delete(path: String) = mockMvc.delete("/domain/configuration/elements?profileCode=$REFS") { auth(); json("""{"path":"$path"}""") }
        delete("/items[A]").andExpect {
            status { isBadRequest() }; jsonPath("$.errors[0].messageCode") { value("DOMAIN_ELEMENT_REMOVE_NOT_ALLOWED") }
        }
        // The root / can never be deleted.
        delete("/").andExpect { status { isBadRequest() }; jsonPath("$.errors[0].messageCode") { value("ROOT_CANNOT_BE_REMOVED") } }
        // Removing the reference frees A to be deleted.
        mockMvc.delete("/domain/configuration/references?profileCode=$REFS") {
            auth(); json("""{"referencedElementPath":"/items[A]","collectionPath":"/items[B]/parts"}""")
        }.andExpect { status { isOk() } }
        delete("/items[A]").andExpect { status { isOk() } }
        // Cloning B under its own code clashes with B, and afterwards only B is left.
        mockMvc.post("/domain/configuration/elements/clone?profileCode=$REFS") {
            auth(); json("""{"elementPath":"/items[B]","collectionPath":"/items","code":"B","name":"B","description":null}""")
        }.andExpect { status { isBadRequest() }; jsonPath("$.errors[0].messageCode") { value("DOMAIN_CONFIGURATION_ELEMENT_ALREADY_EXISTS") } }
        assertThat(JsonPath.read<List<String>>(tree(REFS), "$.nodes[0].children[*].fullPath")).containsExactly("/items[B]")
    }

    @Test
    fun `renames an element header with the elements below it in the work session, leaving the published tree alone`() {
        define(RENAME)
        listOf("A", "B").forEach { createElement(RENAME, "/items", it).andExpect { status { isOk() } } }
        createElement(RENAME, "/items[A]/parts", "A1").andExpect { status { isOk() } }
        // Renames the element with the given code in items. The name and description change as
        // well.
        fun rename(code: String, newCode: String, name: String = "Item Z") =
            mockMvc.put("/domain/configuration/elements/$code/header?profileCode=$RENAME") {
                auth(); json("""{"collectionPath":"/items","code":"$newCode","name":"$name","description":"Renamed"}""")
            }
        // Renaming A to Z moves its part along with it, to /items[Z]/parts[A1].
        rename("A", "Z").andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        val tree = tree(RENAME)
        assertThat(JsonPath.read<List<String>>(tree, "$.nodes[0].children[*].fullPath")).containsExactly("/items[B]", "/items[Z]")
        assertThat(JsonPath.read<String>(tree, "$.nodes[0].children[1].name")).isEqualTo("Item Z")
        details(RENAME, "/items[Z]").andExpect { jsonPath("$.description") { value("Renamed") } }
        details(RENAME, "/items[Z]/parts[A1]").andExpect { status { isOk() }; jsonPath("$.path") { value("/items[Z]/parts[A1]") } }
        // element_history holds one row per renamed element with its code before and after. Each
        // code is prefixed with the profile and ends in /.
        val renames = jdbcClient.sql(
            "SELECT before_code || ' > ' || code FROM element_history WHERE element_type = 'DOMAIN' AND before_code LIKE :profile ORDER BY id"
        ).param("profile", "$RENAME/%").query(String::class.java).list()
        assertThat(renames).containsExactly("$RENAME/items[A]/ > $RENAME/items[Z]/", "$RENAME/items[A]/parts[A1]/ > $RENAME/items[Z]/parts[A1]/")
        // Z cannot take the code B, - is not a valid code, and a blank name is refused.
        rename("Z", "B").andExpect {
            status { isBadRequest() }; jsonPath("$.errors[0].messageCode") { value("DOMAIN_CONFIGURATION_ELEMENT_ALREADY_EXISTS") }
        }
        rename("Z", "-").andExpect { jsonPath("$.errors[0].messageCode") { value("VALIDATION_INVALID_DOMAIN_TYPE_CODE") } }
        rename("Z", "Y", " ").andExpect { jsonPath("$.errors[0].messageCode") { value("MUST_BE_NOT_BLANK") } }
        // The head still has no elements under items, since nothing was published.
        mockMvc.post("/domain/configuration/collection/details?profileCode=$RENAME&head=true") { auth(); json("""{"path":"/items"}""") }
            .andExpect { jsonPath("$.collections[0].elements.length()") { value(0) } }
    }

    @Test
    fun `refuses a file it cannot read and reports the elements it cannot import`() {
        define(IMPORTS)
        // A truncated XML file is refused as a whole with 422.
        upload("/domain/configuration/import?profileCode=$IMPORTS", "<domain><configuration>".toByteArray()).andExpect {
            status { isUnprocessableEntity() }; jsonPath("$.errors[0].messageCode") { value("DOMAIN_CONF_IMPORT_ERROR") }
        }
        // ROOT holds items with A and with B, whose value names size, and a things collection that
        // the profile does not have.
        val file = """<domain><configuration><element code="ROOT" name="Root">
            <collection code="items"><element code="A" name="A"/><element code="B" name="B"><value code="size" type="LITERAL" value="1"/></element></collection>
            <collection code="things"><element code="X" name="X"/></collection></element></configuration></domain>"""
        // The import carries on past errors. A is imported, while B and /things are reported with
        // status ERROR, /things with a not-found message.
        val result = upload("/domain/configuration/import?profileCode=$IMPORTS", file.toByteArray())
            .andExpect { status { isOk() }; jsonPath("$.errorsCount") { value(2) } }.andReturn().response.contentAsString
        assertThat(JsonPath.read<List<String>>(result, "$.groups[?(@.status == 'ERROR')].code")).containsExactly("/items[B]", "/things")
        assertThat(JsonPath.read<List<String>>(result, "$.groups[?(@.code == '/things')].message")).containsExactly("Collection: /things not found!")
        assertThat(JsonPath.read<List<String>>(tree(IMPORTS), "$.nodes[0].children[*].fullPath")).containsExactly("/items[A]")
    }

    /**
     * Creates an element as the user whose bearer token is given, and demands 200.
     */
    private fun create(user: String, profile: String, collection: String, code: String) =
        mockMvc.post("/domain/configuration/elements?profileCode=$profile") {
            header("Authorization", "Bearer $user"); json("""{"collectionPath":"$collection","code":"$code","name":"$code","description":null}""")
        }.andExpect { status { isOk() } }

    private fun delete(user: String, profile: String, path: String) = mockMvc.delete("/domain/configuration/elements?profileCode=$profile") {
        header("Authorization", "Bearer $user"); json("""{"path":"$path"}""")
    }.andExpect { status { isOk() } }

    /**
     * Returns the id of the first OPEN work session of login, as seen by user.
     */
    private fun session(user: String, login: String) = JsonPath.read<Int>(
        mockMvc.get("/work-sessions?status=OPEN&userName=$login") { header("Authorization", "Bearer $user") }.andReturn().response.contentAsString,
        "$.entries[0].id",
    )

    /**
     * Publishes login's open session with a description, and returns the result without an
     * expectation.
     */
    private fun publish(user: String, login: String) = mockMvc.post("/work-sessions/publish") {
        header("Authorization", "Bearer $user"); json("""{"sessions":[{"id":${session(user, login)},"description":"tree"}]}""")
    }

    @Test
    fun `a session is not published over a tree someone else emptied above its element or filled below it`() {
        define(TREE)
        val ann = mockMvc.signInNewUser(token, "dc_ann", "ADMIN")
        val ben = mockMvc.signInNewUser(token, "dc_ben", "ADMIN")
        create(ann, TREE, "/items", "A")
        create(ann, TREE, "/items", "B")
        publish(ann, "dc_ann").andExpect { jsonPath("$[0].status") { value("SUCCESS") } }
        // Ann has published A and B. Ben now adds A1 under A and deletes B in his session, while
        // Ann deletes A, adds B1 under B and publishes.
        create(ben, TREE, "/items[A]/parts", "A1")
        delete(ben, TREE, "/items[B]")
        delete(ann, TREE, "/items[A]")
        create(ann, TREE, "/items[B]/parts", "B1")
        publish(ann, "dc_ann").andExpect { jsonPath("$[0].status") { value("SUCCESS") } }

        // Ben's A1 has lost its parent, and his delete of B would take Ann's B1 with it.
        // verify-cohesion names both codes, and his publish then fails as a whole.
        mockMvc.post("/work-sessions/${session(ben, "dc_ben")}/verify-cohesion") { header("Authorization", "Bearer $ben") }.andExpect {
            jsonPath("$.domain.impossibleToRebase[*].code") { value(Matchers.containsInAnyOrder("$TREE/items[A]/parts[A1]/", "$TREE/items[B]/")) }
        }
        publish(ben, "dc_ben").andExpect { jsonPath("$.errors[0].messageCode") { value("WORK_SESSION_REBASE_IMPOSSIBLE") } }
    }

    @Test
    fun `a renamed component renames the paths in every region version and of the copies a session deletes`() {
        define(PATHS)
        val cy = mockMvc.signInNewUser(token, "dc_cy", "ADMIN")
        fun cy(path: String, body: String) = mockMvc.post("$path?profileCode=$PATHS") { header("Authorization", "Bearer $cy"); json(body) }
            .andExpect { status { isOk() } }
        // Cy makes A with parts A1 and A2, a region UP whose version 2 is cloned from 1, attaches
        // A1 to both versions and publishes.
        create(cy, PATHS, "/items", "A")
        listOf("A1", "A2").forEach { create(cy, PATHS, "/items[A]/parts", it) }
        cy("/regions", """{"regionCode":"UP","description":null}""")
        cy("/regions/UP/versions/1/clone", """{"versionNumber":"2"}""")
        cy("/regions/UP/attach", """{"type":"DOMAIN","codes":["/items[A]/parts[A1]"],"versions":["1","2"]}""")
        publish(cy, "dc_cy").andExpect { jsonPath("$[0].status") { value("SUCCESS") } }
        // In a new session Cy deletes A2. Cy then renames collection parts to pieces in type ITEM
        // through oldCode, and creates A2 again under pieces.
        delete(cy, PATHS, "/items[A]/parts[A2]")
        mockMvc.put("/domain/definition/types/ITEM?profileCode=$PATHS") {
            header("Authorization", "Bearer $cy"); json(ITEM_TYPE.replace(""""code":"parts",""", """"code":"pieces","oldCode":"parts","""))
        }.andExpect { status { isOk() } }
        create(cy, PATHS, "/items[A]/pieces", "A2")
        // Switches the view to version 2 of UP, where A1 gets a new name only, with code null.
        cy("/user-versions/view", """{"regionCode":"UP","number":"2"}""")
        mockMvc.put("/domain/configuration/elements/A1/header?profileCode=$PATHS") {
            header("Authorization", "Bearer $cy"); json("""{"collectionPath":"/items[A]/pieces","code":null,"name":"A1 in 2","description":null}""")
        }.andExpect { status { isOk() } }
        // The session's elements carry the new collection name, pieces[A2] and pieces[A1], and the
        // session then publishes.
        mockMvc.get("/work-sessions/${session(cy, "dc_cy")}/elements") { header("Authorization", "Bearer $cy") }
            .andExpect { jsonPath("$.entries[*].code") { value(Matchers.containsInAnyOrder("$PATHS/items[A]/pieces[A2]/", "$PATHS/items[A]/pieces[A1]/")) } }
        publish(cy, "dc_cy").andExpect { jsonPath("$[0].status") { value("SUCCESS") } }
    }

    /**
     * One profile per test keeps the data of the tests apart.
     */
    private companion object {
        const val P = "DOMAIN_FLOW"
        const val RULES = "DOMAIN_RULES"
        const val RULES_UPDATE = "DOMAIN_UPDATE"
        const val REFS = "DOMAIN_REFS"
        const val RENAME = "DOMAIN_RENAME"
        const val IMPORTS = "DOMAIN_IMPORTS"
        const val TREE = "DOMAIN_TREE"
        const val PATHS = "DOMAIN_PATHS"
    }
}
