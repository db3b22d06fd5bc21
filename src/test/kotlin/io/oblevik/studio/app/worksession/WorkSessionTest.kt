/*
 * Exercises the work-session REST API end to end through MockMvc. Users create or change decision
 * tables, functions, flows and domain elements, which go into their open session, and then
 * publish, reject, trim or verify that session. The assertions compare the head view (head=true,
 * what was published) with the session view (head=false), and read session status, element
 * listings and cohesion reports. Within a test the calls must run in the written order: publishing
 * or rejecting closes a session, so later edits go into a new one, whose id openSession then
 * returns. Where no request serves, two tests write rows directly through jdbcClient or the domain
 * port.
 */
package io.oblevik.studio.app.worksession

import com.jayway.jsonpath.JsonPath
import io.oblevik.studio.app.hdomain.out.port.CreateDomainTypeEvent
import io.oblevik.studio.app.hdomain.out.port.CreateDomainTypePort
import io.oblevik.studio.domain.hdomain.DomainTypeFactory
import org.assertj.core.api.Assertions.assertThat
import org.hamcrest.Matchers
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.test.web.servlet.delete
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put

/**
 * Helpers such as user, openSession, publish, editMatrixAs, auth, json, read, upload and download
 * come from WorkSessionSupport, together with mockMvc, jdbcClient and token.
 */
class WorkSessionTest : WorkSessionSupport() {
    /**
     * Used only to store the root domain type of the WS_DOM profile directly, so that the PUT on
     * ROOT in the domain test has a type to change.
     */
    @Autowired
    private lateinit var createDomainTypePort: CreateDomainTypePort

    /**
     * Follows one shared table through two sessions. Alice's publish moves the head while bob's
     * earlier copy stays as it was. The concurrency check turns from true to false once alice
     * publishes. Bob's publish is refused because its base changed.
     */
    @Test
    fun `two users edit one table, one publishes, the other sees it in head and in the cohesion check`() {
        val alice = user("ws_alice")
        val bob = user("ws_bob")
        // WS_SHARED is made in alice's open session, so none of it is in the head until first is
        // published.
        createTable(alice, "WS_SHARED")
        val first = openSession(alice)
        // The publish answer is a list with one result per session, and here its only entry is
        // first itself.
        publish(alice, first, "first").andExpect {
            status { isOk() }
            jsonPath("$[0].id") { value(first) }
            jsonPath("$[0].status") { value("SUCCESS") }
        }
        // Once published, the session is closed with the given description and an end date, and
        // its element count reads 0; an open session counts its elements instead (3 in the listing
        // test).
        mockMvc.get("/work-sessions/$first") { auth(alice) }.andExpect {
            status { isOk() }
            jsonPath("$.status") { value("PUBLISHED") }
            jsonPath("$.description") { value("first") }
            jsonPath("$.endDate") { isNotEmpty() }
            jsonPath("$.elements") { value(0) }
        }
        // Bob did not create the table, yet he can read its published head copy.
        mockMvc.get("/decision-tables/WS_SHARED?head=true") { auth(bob) }.andExpect { status { isOk() } }

        // Each edit lands in that user's own session; alice's goes into a new one, because first
        // is already closed.
        editMatrixAs(alice, "WS_SHARED", """{"action":"CREATE","values":["1 - 10","north","1.5"]}""")
        editMatrixAs(bob, "WS_SHARED", """{"action":"CREATE","values":["11 - 20","south","2.5"]}""")
        // True, because alice holds WS_SHARED in her still-open session while bob asks about it.
        mockMvc.post("/work-sessions/concurrent-modification") { auth(bob); json("""{"name":"WS_SHARED","type":"DECISION_TABLE"}""") }
            .andExpect { status { isOk() }; jsonPath("$.editedInOtherSession") { value(true) } }
        // Alice's edit was made after first closed, so openSession gives her new session, and
        // publishing it puts her row into the head.
        publish(alice, openSession(alice)).andExpect { jsonPath("$[0].status") { value("SUCCESS") } }

        // With alice's session published, no session of another user holds WS_SHARED any more, so
        // the same question now answers false.
        mockMvc.post("/work-sessions/concurrent-modification") { auth(bob); json("""{"name":"WS_SHARED","type":"DECISION_TABLE"}""") }
            .andExpect { jsonPath("$.editedInOtherSession") { value(false) } }
        // a domain element is named within a profile
        mockMvc.post("/work-sessions/concurrent-modification") { auth(bob); json("""{"name":"/root","type":"DOMAIN"}""") }
            .andExpect { status { isUnprocessableContent() } }
        // The head has only alice's published row. Bob's session copy was taken before alice
        // published, so it still has only his own row. Each inner list is the values of one row.
        assertThat(rowsAs(bob, "head=true")).containsExactly(listOf("1 - 10", "north", "1.5"))
        assertThat(rowsAs(bob, "head=false")).containsExactly(listOf("11 - 20", "south", "2.5"))
        // Returns the session that already holds bob's edit of WS_SHARED.
        val bobs = openSession(bob)
        // The cohesion check lists what others published since bob's copy was taken: WS_SHARED,
        // updated by ws_alice, with no functions and no conflicts.
        mockMvc.post("/work-sessions/$bobs/verify-cohesion") { auth(bob) }.andExpect {
            status { isOk() }
            jsonPath("$.decisionTables[0].code") { value("WS_SHARED") }
            jsonPath("$.decisionTables[0].operation") { value("UPDATE") }
            jsonPath("$.decisionTables[0].modifiedBy") { value("ws_alice") }
            jsonPath("$.functions") { isEmpty() }
            jsonPath("$.conflicts") { isEmpty() }
        }
        // Publishing over a head that moved since the copy was taken is refused as a whole, with a
        // 400 and this message code, rather than as an entry in the result list.
        publish(bob, bobs).andExpect {
            status { isBadRequest() }
            jsonPath("$.errors[0].messageCode") { value("WORK_SESSION_ELEMENT_BASE_CHANGED") }
        }
        // renamed only, the table has no row changed in the session
        mockMvc.post("/decision-tables/WS_SHARED/rename") { auth(alice); json("""{"code":"WS_SHARED_R"}""") }.andExpect { status { isOk() } }
        mockMvc.post("/decision-tables/WS_SHARED_R/matrix/search?head=false&onlySessionChanged=true") { auth(alice); json("{}") }
            .andExpect { jsonPath("$.entries") { isEmpty() } }
    }

    /**
     * Makes two WS_TWIN tables: a global one by gus and one in profile WS_TWIN_P by hal. The
     * profile's table is then kept only in version 2 of a region. Asking for version 1 must give
     * 404, not the global table of the same code.
     */
    @Test
    fun `a profile's table kept in another region version is not stood in for by the global one of its code`() {
        val grants = arrayOf("PAR_R_ALL", "PAR_W_ALL", "PROD_R_ALL", "PROD_W_ALL")
        val gus = user("ws_gus", *grants)
        val hal = user("ws_hal", *grants)
        createTable(gus, "WS_TWIN")
        mockMvc.post("/decision-tables?profileCode=WS_TWIN_P") { auth(hal); json(tableJson("WS_TWIN")) }.andExpect { status { isOk() } }
        // Each user publishes their own session, so both tables are in the head before the region
        // steps.
        listOf(gus, hal).forEach { publish(it, openSession(it)).andExpect { jsonPath("$[0].status") { value("SUCCESS") } } }
        mockMvc.post("/regions?profileCode=WS_TWIN_P") { auth(hal); json("""{"regionCode":"WS_TWIN_R","description":null}""") }.andExpect { status { isOk() } }
        // Version 2 is cloned from version 1 of the region just made.
        mockMvc.post("/regions/WS_TWIN_R/versions/1/clone?profileCode=WS_TWIN_P") { auth(hal); json("""{"versionNumber":"2"}""") }
        // Only version 2 gets the table attached, so version 1 of WS_TWIN_R has no WS_TWIN of its
        // own.
        mockMvc.post("/regions/WS_TWIN_R/attach?profileCode=WS_TWIN_P") { auth(hal); json("""{"type":"DECISION_TABLE","codes":["WS_TWIN"],"versions":["2"]}""") }
            .andExpect { status { isOk() } }
        mockMvc.get("/decision-tables/WS_TWIN?profileCode=WS_TWIN_P&regionCode=WS_TWIN_R&versionNumber=1") { auth(hal) }.andExpect { status { isNotFound() } }
        // The profileCode in the answer shows that version 2 resolves to hal's profile table and
        // not to gus's global one.
        mockMvc.get("/decision-tables/WS_TWIN?profileCode=WS_TWIN_P&regionCode=WS_TWIN_R&versionNumber=2") { auth(hal) }
            .andExpect { jsonPath("$.profileCode") { value("WS_TWIN_P") } }
    }

    /**
     * Uses carol's one open session, which holds two tables and a function. Checks single reads,
     * element filters and sorting, and the session listing. Also checks what dave may see of
     * carol's session.
     */
    @Test
    fun `reads a session and its elements, and lists sessions by their filters`() {
        val carol = user("ws_carol")
        val dave = user("ws_dave")
        createTable(carol, "WS_L1")
        createTable(carol, "WS_L2")
        createFunction(carol, "wsListFn", "return x")
        val id = openSession(carol)
        mockMvc.get("/work-sessions/$id") { auth(carol) }.andExpect {
            status { isOk() }
            jsonPath("$.status") { value("OPEN") }
            jsonPath("$.userName") { value("ws_carol") }
            // 3 counts the two tables and the function.
            jsonPath("$.elements") { value(3) }
            jsonPath("$.remote") { value(false) }
        }
        // The type filter leaves the two tables. Sorted by code descending, WS_L2 comes before
        // WS_L1, and both are CREATE because the session made them.
        mockMvc.get("/work-sessions/$id/elements?type=DECISION_TABLE&sort=code,desc") { auth(carol) }.andExpect {
            jsonPath("$.total") { value(2) }
            jsonPath("$.entries[0].code") { value("WS_L2") }
            jsonPath("$.entries[0].operation") { value("CREATE") }
            jsonPath("$.entries[0].type") { value("DECISION_TABLE") }
        }
        // The code filter picks out the function alone, so the total is 1.
        mockMvc.get("/work-sessions/$id/elements?code=wsListFn") { auth(carol) }.andExpect {
            jsonPath("$.total") { value(1) }
            jsonPath("$.entries[0].type") { value("FUNCTION") }
        }
        // With skipCount=true the element count is left out, so elements is null in the listing,
        // unlike the 3 of the single read.
        mockMvc.get("/work-sessions?userName=ws_carol&status=OPEN&skipCount=true") { auth() }.andExpect {
            jsonPath("$.total") { value(1) }
            jsonPath("$.entries[0].id") { value(id) }
            jsonPath("$.entries[0].elements") { value(null as Any?) }
        }
        // without SESSION_READ_ALL a user sees only their own sessions
        mockMvc.get("/work-sessions?userName=ws_carol") { auth(dave) }.andExpect { jsonPath("$.total") { value(0) } }
        // Reading another user's session or its elements is refused with 403, whereas the listing
        // just returns nothing.
        mockMvc.get("/work-sessions/$id") { auth(dave) }.andExpect { status { isForbidden() } }
        mockMvc.get("/work-sessions/$id/elements") { auth(dave) }.andExpect { status { isForbidden() } }
        // A blank userName filter is a bad request, not a filter that matches nobody.
        mockMvc.get("/work-sessions?userName= ") { auth(carol) }.andExpect { status { isBadRequest() } }
        // An unknown id gives 404 with its own message code.
        mockMvc.get("/work-sessions/999999") { auth() }.andExpect {
            status { isNotFound() }
            jsonPath("$.errors[0].messageCode") { value("WORK_SESSION_NOT_FOUND") }
        }
        // a flow sorts by the code it is shown with
        mockMvc.post("/flows") { auth(carol); json("""{"code":"WS_A","description":null,"tags":[],"body":null}""") }.andExpect { status { isOk() } }
        // The flow lands in the same still-open session id. In ascending order WS_A comes before
        // WS_L1 and WS_L2.
        mockMvc.get("/work-sessions/$id/elements?sort=code,asc") { auth(carol) }.andExpect { jsonPath("$.entries[0].code") { value("WS_A") } }
    }

    /**
     * Rejects erin's session, which created WS_REJ and which a bookmark points into. Afterwards
     * the session copy and the bookmark are gone. The session is REJECTED and carries the
     * description from the reject request.
     */
    @Test
    fun `rejecting discards the session's copies and the bookmarks to the elements it created`() {
        val erin = user("ws_erin")
        createTable(erin, "WS_REJ")
        // The bookmark is made while WS_REJ exists only in erin's session, so the reject is
        // expected to remove it along with the table.
        mockMvc.post("/bookmarks") {
            auth(erin)
            json("""{"name":"My table","type":"DECISION_TABLE","decisionTableFilter":{"code":"WS_REJ"}}""")
        }.andExpect { status { isOk() } }
        val id = openSession(erin)
        mockMvc.post("/work-sessions/reject") { auth(erin); json("""{"sessions":[{"id":$id,"description":"not needed"}]}""") }
            .andExpect {
                status { isOk() }
                jsonPath("$[0].status") { value("SUCCESS") }
            }
        // The table was never published, so once its session copy is discarded there is no WS_REJ
        // left to read.
        mockMvc.get("/decision-tables/WS_REJ?head=false") { auth(erin) }.andExpect { status { isNotFound() } }
        mockMvc.get("/bookmarks") { auth(erin) }.andExpect { jsonPath("$.bookmarks") { isEmpty() } }
        mockMvc.get("/work-sessions/$id") { auth(erin) }.andExpect {
            jsonPath("$.status") { value("REJECTED") }
            jsonPath("$.description") { value("not needed") }
        }
        // a closed session cannot be rejected again
        mockMvc.post("/work-sessions/reject") { auth(erin); json("""{"sessions":[{"id":$id}]}""") }.andExpect {
            // A second reject of the same session is reported as ERROR in that session's entry;
            // the request may leave the description out.
            jsonPath("$[0].status") { value("ERROR") }
            jsonPath("$[0].message") { value("Rejecting the work session failed.") }
        }
    }

    /**
     * Removes WS_RM1 from frank's session by its element id and checks that WS_RM2 stays. Then
     * tries the removal again: a removed id, an empty list and a published session each fail with
     * their own answer.
     */
    @Test
    fun `removes one element from a session and keeps the others`() {
        val frank = user("ws_frank")
        createTable(frank, "WS_RM1")
        createTable(frank, "WS_RM2")
        val id = openSession(frank)
        // The element id is taken from the filtered element listing; read returns the response
        // body as a string for JsonPath.
        val removed = JsonPath.read<Int>(read(frank, "/work-sessions/$id/elements?code=WS_RM1"), "$.entries[0].id")
        mockMvc.post("/work-sessions/$id/elements/delete") { auth(frank); json("""{"workSessionElementIds":[$removed]}""") }
            .andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        // WS_RM1 was never published, so once its session copy is removed it is not found at all.
        mockMvc.get("/decision-tables/WS_RM1?head=false") { auth(frank) }.andExpect { status { isNotFound() } }
        mockMvc.get("/decision-tables/WS_RM2?head=false") { auth(frank) }.andExpect { status { isOk() } }
        mockMvc.get("/work-sessions/$id/elements") { auth(frank) }.andExpect { jsonPath("$.total") { value(1) } }

        // The same id is no longer in the session, so the answer is 404 with this code.
        mockMvc.post("/work-sessions/$id/elements/delete") { auth(frank); json("""{"workSessionElementIds":[$removed]}""") }
            .andExpect {
                status { isNotFound() }
                jsonPath("$.errors[0].messageCode") { value("WORK_SESSION_ELEMENT_DOES_NOT_EXIST") }
            }
        // An empty id list is a bad request.
        mockMvc.post("/work-sessions/$id/elements/delete") { auth(frank); json("""{"workSessionElementIds":[]}""") }
            .andExpect { status { isBadRequest() } }
        // Publishing closes the session. The removed id would also fail as missing, yet the answer
        // below is NOT_IN_OPEN, so the session status is checked before the id.
        publish(frank, id).andExpect { jsonPath("$[0].status") { value("SUCCESS") } }
        mockMvc.post("/work-sessions/$id/elements/delete") { auth(frank); json("""{"workSessionElementIds":[$removed]}""") }
            .andExpect { jsonPath("$.errors[0].messageCode") { value("WORK_SESSION_ELEMENTS_IS_NOT_IN_OPEN") } }
    }

    /**
     * Publishes a session that deletes WS_DEL, then tries to publish an already published session.
     * Then ties WS_BLOCKED's session copy to a region version in force: cohesion reports this,
     * publishing refuses it, and the session stays open.
     */
    @Test
    fun `publishing deletes what the session deleted, and reports sessions it cannot publish`() {
        val grace = user("ws_grace")
        createTable(grace, "WS_DEL")
        createTable(grace, "WS_BLOCKED")
        val first = openSession(grace)
        // This first publish takes both tables into the head, so the later sessions change
        // published elements.
        publish(grace, first)
        // The delete goes into a new session, and publishing that session removes WS_DEL from the
        // head.
        mockMvc.post("/decision-tables/delete") { auth(grace); json("""{"codes":["WS_DEL"]}""") }.andExpect { status { isOk() } }
        publish(grace, openSession(grace)).andExpect { jsonPath("$[0].status") { value("SUCCESS") } }
        mockMvc.get("/decision-tables/WS_DEL?head=true") { auth(grace) }.andExpect { status { isNotFound() } }
        // first is already published, so it fails with an ERROR entry naming its id rather than
        // with a 400.
        publish(grace, first).andExpect {
            jsonPath("$[0].status") { value("ERROR") }
            jsonPath("$[0].message") { value("Publishing of work session $first was interrupted because the work session has an invalid status.") }
        }

        // an element in a region version whose timeline entry is in force may not be published
        editMatrixAs(grace, "WS_BLOCKED", """{"action":"CREATE","values":["1 - 2","east","3"]}""")
        // The region WS_R, its version 1 and that version's timeline entry are written with SQL.
        // The entry's valid_from lies in the past, so version 1 is in force.
        jdbcClient.sql("INSERT INTO region (profile_code, code, created_date, created_by) VALUES ('WS_P', 'WS_R', CURRENT_TIMESTAMP, 'ws_grace')").update()
        jdbcClient.sql(
            """INSERT INTO region_version (region_id, number, created_date, created_by, system_active)
               SELECT id, '1', CURRENT_TIMESTAMP, 'ws_grace', TRUE FROM region WHERE code = 'WS_R'"""
        ).update()
        // The condition on region_id keeps the insert to WS_R's version, since another region may
        // also have a version numbered 1.
        jdbcClient.sql(
            """INSERT INTO region_timeline (region_id, version_id, valid_from)
               SELECT region_id, id, TIMESTAMP '2020-01-01 00:00:00' FROM region_version WHERE number = '1'
               AND region_id = (SELECT id FROM region WHERE code = 'WS_R')"""
        ).update()
        // Only the session copy, the row with a work_session_id, is moved into WS_R's version; the
        // head row keeps its region version.
        jdbcClient.sql(
            """UPDATE decision_table SET region_version_id = (SELECT v.id FROM region_version v JOIN region r ON r.id = v.region_id
               WHERE r.code = 'WS_R') WHERE code = 'WS_BLOCKED' AND work_session_id IS NOT NULL"""
        ).update()
        // Returns the session that holds grace's edit of WS_BLOCKED.
        val blocked = openSession(grace)
        mockMvc.post("/work-sessions/$blocked/verify-cohesion") { auth(grace) }.andExpect {
            jsonPath("$.conflicts[0].element.code") { value("WS_BLOCKED") }
            // The region version is written as region code and version number, WS_R:1.
            jsonPath("$.conflicts[0].element.regionVersion") { value("WS_R:1") }
            jsonPath("$.conflicts[0].reason") { value("REGION_VERSION_EDIT_DISABLED") }
        }
        // The conflict fails the publish as an ERROR entry, and the session stays OPEN so it can
        // still be changed.
        publish(grace, blocked).andExpect { jsonPath("$[0].status") { value("ERROR") } }
        mockMvc.get("/work-sessions/$blocked") { auth(grace) }.andExpect { jsonPath("$.status") { value("OPEN") } }
    }

    @Test
    fun `a table the session deleted is made again by create, import, duplicate or rename, and the session publishes`() {
        token = user("ws_pia") // the helpers of DecisionTableSupport act as ws_pia
        val delete = { mockMvc.post("/decision-tables/delete") { auth(); json("""{"codes":["WS_AGAIN"]}""") }.andExpect { status { isOk() } } }
        // Publishes whichever session holds ws_pia's current edits and expects one SUCCESS entry.
        val published = { publish(token, openSession(token)).andExpect { jsonPath("$[0].status") { value("SUCCESS") } } }
        create("WS_AGAIN")
        published()
        // The export is taken while WS_AGAIN is published, and the file is imported later to make
        // the table again.
        val xlsx = download("/decision-tables/WS_AGAIN/export")
        delete()
        create("WS_AGAIN")
        published()
        delete()
        // The import reports Created, so after the delete the session treats WS_AGAIN as absent.
        upload("/decision-tables/import", "WS_AGAIN.xlsx", XLSX, xlsx).andExpect { jsonPath("$.report[0].info") { value("Created") } }
        read("/decision-tables/WS_AGAIN")
        published()
        delete()
        // WS_AGAIN_S is the source of the duplicate and, in the last round, of the rename; it is
        // first published together with the duplicate.
        create("WS_AGAIN_S")
        mockMvc.post("/decision-tables/WS_AGAIN_S/duplicate") { auth(); json("""{"code":"WS_AGAIN"}""") }.andExpect { status { isOk() } }
        published()
        delete()
        // The rename turns the published WS_AGAIN_S into WS_AGAIN, in the same session that
        // deleted WS_AGAIN.
        mockMvc.post("/decision-tables/WS_AGAIN_S/rename") { auth(); json("""{"code":"WS_AGAIN"}""") }.andExpect { status { isOk() } }
        read("/decision-tables/WS_AGAIN")
        published()
    }

    /**
     * Defines a root type and an ITEM type in profile WS_DOM, then has nora and otto change
     * element N1. The steps are a publish, a search by attribute value, and two rebases over each
     * other's publishes. It ends with a delete and re-create in one session.
     */
    @Test
    fun `a domain element is published from a session, found by its attribute value, and rebased over a change of someone else`() {
        val root = DomainTypeFactory.createDefaultRootDomainType()
        createDomainTypePort.handle(CreateDomainTypeEvent(DOMAIN, root.code, root.name, root.description, true, emptyList(), emptyList()))
        // ITEM carries the single attribute limit, with the literal default 1.
        mockMvc.post("/domain/definition/types?profileCode=$DOMAIN") {
            auth()
            json("""{"code":"ITEM","name":"Item","description":null,"components":[],
                "attributes":[{"code":"limit","name":"Limit","attributeOrder":1,"groupOrder":1,"defaultValue":{"type":"LITERAL","value":"1"},"description":null,"group":null}]}""")
        }.andExpect { status { isOk() } }
        // ROOT gets the items component of type ITEM, which gives the /items collection path used
        // for N1.
        mockMvc.put("/domain/definition/types/ROOT?profileCode=$DOMAIN") {
            auth()
            json("""{"code":"ROOT","name":"Root","description":null,"components":[{"code":"items","name":"Items","typeCode":"ITEM","inTree":true}],"attributes":[]}""")
        }.andExpect { status { isOk() } }
        val grants = arrayOf("PAR_R_ALL", "PAR_W_ALL", "PROD_R_ALL", "PROD_W_ALL")
        val nora = user("ws_nora", *grants)
        val otto = user("ws_otto", *grants)
        mockMvc.post("/domain/configuration/elements?profileCode=$DOMAIN") {
            auth(nora)
            json("""{"collectionPath":"/items","code":"N1","name":"Item N1","description":null}""")
        }.andExpect { status { isOk() } }
        // Nora changes N1 in the same session that created it.
        setLimit(nora, "wsLimit77")
        val first = openSession(nora)
        // A session element code is the profile followed by the element path, here
        // WS_DOM/items[N1]/. Created and changed in one session, N1 still counts as CREATE.
        mockMvc.get("/work-sessions/$first/elements?type=DOMAIN") { auth(nora) }.andExpect {
            jsonPath("$.entries[0].code") { value("$DOMAIN/items[N1]/") }
            jsonPath("$.entries[0].operation") { value("CREATE") }
        }
        // Finds N1 through its limit value, and the hit names the attribute limit.
        mockMvc.post("/search?profileCode=$DOMAIN") {
            auth(nora)
            json("""{"searchPhrase":"wsLimit77","configuration":{"likeSearch":false,"domainElements":["DOMAIN_ATTRIBUTE_VALUE"]}}""")
        }.andExpect {
            jsonPath("$.domain[0].location.name") { value("/items[N1]") }
            jsonPath("$.domain[0].location.additionalName") { value("limit") }
        }
        publish(nora, first).andExpect { jsonPath("$[0].status") { value("SUCCESS") } }
        mockMvc.post("/domain/configuration/element/details?profileCode=$DOMAIN&head=true") { auth(otto); json("""{"path":"/items[N1]"}""") }
            .andExpect { status { isOk() } }

        // Otto's and nora's edits both start from the published N1: limit wsLimit77, name Item N1,
        // no description. Nora publishes first, so otto's session has to be rebased over hers.
        setLimit(otto, "2", "by otto", dynamic = "byOtto")
        setLimit(nora, "3", dynamic = "byNora")
        mockMvc.put("/domain/configuration/elements/N1/header?profileCode=$DOMAIN") {
            auth(nora); json("""{"collectionPath":"/items","code":null,"name":"Item One","description":null}""")
        }.andExpect { status { isOk() } }
        publish(nora, openSession(nora)).andExpect { jsonPath("$[0].status") { value("SUCCESS") } }
        val ottos = openSession(otto)
        // The cohesion check offers N1 as possible to rebase, changed by ws_nora, and lists
        // nothing that cannot be rebased.
        mockMvc.post("/work-sessions/$ottos/verify-cohesion") { auth(otto) }.andExpect {
            jsonPath("$.domain.possibleToRebase[0].code") { value("$DOMAIN/items[N1]/") }
            jsonPath("$.domain.possibleToRebase[0].modifiedBy") { value("ws_nora") }
            jsonPath("$.domain.impossibleToRebase") { isEmpty() }
        }
        publish(otto, ottos).andExpect { jsonPath("$[0].status") { value("SUCCESS") } }
        // The expected merge takes the name Item One from nora, because otto left it at Item N1.
        // It takes the description by otto from otto, because nora left it null. Both changed
        // limit, and otto's 2 wins, since he published last. Both dynamic attributes are kept, in
        // the order byNora, byOtto.
        mockMvc.post("/domain/configuration/element/details?profileCode=$DOMAIN&head=true") { auth(nora); json("""{"path":"/items[N1]"}""") }
            .andExpect {
                jsonPath("$.name") { value("Item One") }
                jsonPath("$.description") { value("by otto") }
                jsonPath("$.attributes[0].value.value") { value("2") }
                jsonPath("$.dynamicAttributes[*].code") { value(Matchers.contains("byNora", "byOtto")) }
            }

        // a rebased publish is the state the next rebase starts from: otto's second change keeps nora's new name
        fun header(user: String, name: String, description: String) =
            mockMvc.put("/domain/configuration/elements/N1/header?profileCode=$DOMAIN") {
                auth(user); json("""{"collectionPath":"/items","code":null,"name":"$name","description":"$description"}""")
            }.andExpect { status { isOk() } }
        // Traced from the head Item One / by otto: otto changes only the description and nora only
        // the name, which gives Item Two / otto two. If otto's base were his pre-rebase copy named
        // Item N1, his Item One would count as a change and overwrite Item Two.
        header(otto, "Item One", "otto two")
        header(nora, "Item Two", "by otto")
        publish(nora, openSession(nora)).andExpect { jsonPath("$[0].status") { value("SUCCESS") } }
        publish(otto, openSession(otto)).andExpect { jsonPath("$[0].status") { value("SUCCESS") } }
        mockMvc.post("/domain/configuration/element/details?profileCode=$DOMAIN&head=true") { auth(nora); json("""{"path":"/items[N1]"}""") }
            .andExpect { jsonPath("$.name") { value("Item Two") }; jsonPath("$.description") { value("otto two") } }

        // deleted and made again in one session, the element publishes as a change of the published one
        mockMvc.delete("/domain/configuration/elements?profileCode=$DOMAIN") { auth(otto); json("""{"path":"/items[N1]"}""") }
            .andExpect { status { isOk() } }
        mockMvc.post("/domain/configuration/elements?profileCode=$DOMAIN") {
            auth(otto); json("""{"collectionPath":"/items","code":"N1","name":"Item N1 again","description":null}""")
        }.andExpect { status { isOk() } }
        publish(otto, openSession(otto)).andExpect { jsonPath("$[0].status") { value("SUCCESS") } }
        // The re-created N1 has only its new name and no dynamic attributes, so nothing of the
        // deleted element is carried over.
        mockMvc.post("/domain/configuration/element/details?profileCode=$DOMAIN&head=true") { auth(nora); json("""{"path":"/items[N1]"}""") }
            .andExpect { jsonPath("$.name") { value("Item N1 again") }; jsonPath("$.dynamicAttributes") { isEmpty() } }
    }

    /**
     * Sends the whole element with limit set, and always with the name Item N1, so setLimit never
     * counts as a rename against a base named Item N1. A null description goes into the template
     * as the JSON literal null. A null dynamic leaves dynamicAttributes an empty array. For
     * example, dynamic = byOtto gives one TEXT attribute byOtto with the value x.
     */
    private fun setLimit(user: String, limit: String, description: String? = null, dynamic: String? = null) =
        mockMvc.put("/domain/configuration/elements?profileCode=$DOMAIN") {
            auth(user)
            json("""{"path":"/items[N1]","code":"N1","name":"Item N1","description":${description?.let { "\"$it\"" }},"tags":[],
                "attributes":[{"code":"limit","value":{"value":"$limit","type":"LITERAL"}}],
                "dynamicAttributes":[${dynamic?.let { """{"code":"$it","name":"$it","description":null,"type":"TEXT","value":{"value":"x","type":"LITERAL"}}""" } ?: ""}]}""")
        }.andExpect { status { isOk() } }

    /**
     * Always searches WS_SHARED, whatever the user; query picks the head or the session copy. The
     * result is each entry's values, one list per row.
     */
    private fun rowsAs(user: String, query: String): List<List<String>> =
        JsonPath.read(
            mockMvc.post("/decision-tables/WS_SHARED/matrix/search?$query") { auth(user); json("""{"queryValues":null}""") }
                .andExpect { status { isOk() } }.andReturn().response.contentAsString,
            "$.entries[*].values",
        )

    /**
     * DOMAIN is both the profileCode of every domain request and the prefix of domain element
     * codes in session listings.
     */
    private companion object {
        const val DOMAIN = "WS_DOM"
    }
}
