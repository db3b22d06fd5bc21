/*
 * Checks the profiler endpoints after test cases are run through TestCaseSupport's run and
 * testCase. profiledRun clears every stat and the two clearable caches, then runs one case over
 * the support class's table, function and flow with profiling on, so each test reads counts from
 * that run alone. read requires a 200 response and String.at evaluates a JSONPath on the body. The
 * SHA-1 test damages a stored digest and a row through SQL, then checks verify and repair. The
 * last test signs in a reader-role user written straight into the user tables.
 */
package io.oblevik.studio.app.profiler

import com.jayway.jsonpath.JsonPath
import io.oblevik.studio.app.hdomain.out.port.CreateDomainTypeEvent
import io.oblevik.studio.app.hdomain.out.port.CreateDomainTypePort
import io.oblevik.studio.app.test.TestCaseSupport
import io.oblevik.studio.domain.hdomain.DomainTypeFactory
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.ValueSource
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.security.crypto.password.PasswordEncoder
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put

/**
 * The profiler reads what the rule engine counted and kept while it ran test cases, and clears it.
 */
class ProfilerTest : TestCaseSupport() {
    @Autowired
    private lateinit var jdbcClient: JdbcClient

    @Autowired
    private lateinit var passwordEncoder: PasswordEncoder

    @Autowired
    private lateinit var createDomainTypePort: CreateDomainTypePort

    private fun read(path: String): String =
        mockMvc.get(path) { auth() }.andExpect { status { isOk() } }.andReturn().response.contentAsString

    private fun clear(path: String) =
        mockMvc.post("$path/clear") { auth() }.andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }

    /**
     * The type argument is unchecked, so a wrong T fails where the result is used, not here.
     */
    private fun <T> String.at(path: String): T = JsonPath.read(this, path)

    private fun profiledRun() {
        // Clearing first makes each test count from zero, since the counters would otherwise carry
        // over between tests that share the context.
        listOf("usage/jdbc", "stats/decision-tables", "stats/functions", "stats/flows", "stats/domains").forEach { clear("/profiler/$it") }
        listOf("prepared-decision-tables", "compiled-functions").forEach { clear("/profiler/cache/$it") }
        // The compiled function contains return x / 3, so x = 9 gives the expected 3. The profiler
        // flag goes in through extra, and three successes mean every expectation matched.
        run(
            testCase(
                listOf(Triple(TABLE, "DECISION_TABLE", "1.5"), Triple(FUNCTION, "FUNCTION", "3"), Triple(FLOW, "FLOW", "1.5")),
                ADULT_NORTH + Triple("$FUNCTION#x", "NUMBER", "9") + Triple("$FLOW#age", "INTEGER", "30"),
                extra = """"profiler":true,""",
            ),
        ).andExpect { status { isOk() }; jsonPath("$.successes") { value(3) } }
    }

    @Test
    fun `a profiled run is counted per element, invoked and loaded, and clearing forgets it`() {
        profiledRun()
        // The flow (age 30) runs the table once more; each element evaluated reads what it runs anew.
        val tables = read("/profiler/stats/decision-tables")
        assertThat(tables.at<List<Int>>("$.invokeStats[?(@.key == '$TABLE')].count")).containsExactly(2)
        assertThat(tables.at<List<Int>>("$.loadStats[?(@.key == '$TABLE')].count")).containsExactly(2)
        // Only the sign of avgTime is checked, since timings differ from run to run.
        assertThat(tables.at<List<Double>>("$.invokeStats[*].avgTime")).allSatisfy { assertThat(it).isGreaterThanOrEqualTo(0.0) }
        val functions = read("/profiler/stats/functions")
        assertThat(functions.at<List<String>>("$.invokeStats[*].key")).containsExactly(FUNCTION)
        assertThat(functions.at<List<Int>>("$.invokeStats[*].count")).containsExactly(1)
        val flows = read("/profiler/stats/flows")
        assertThat(flows.at<List<String>>("$.invokeStats[*].key")).containsExactly(FLOW)
        assertThat(flows.at<List<String>>("$.loadStats[*].key")).containsExactly(FLOW)
        // No domain attribute was read, so the domain stats are an empty list rather than an
        // object of invoke and load stats.
        assertThat(read("/profiler/stats/domains").at<List<Any>>("$")).isEmpty()

        // Clearing one kind leaves the others alone: the flows are emptied, but the tables are
        // still counted.
        clear("/profiler/stats/flows")
        assertThat(read("/profiler/stats/flows").at<List<Any>>("$.invokeStats")).isEmpty()
        assertThat(read("/profiler/stats/decision-tables").at<List<Any>>("$.invokeStats")).isNotEmpty()
        clear("/profiler/stats/decision-tables")
        // Clearing the table stats empties their load stats as well as their invoke stats.
        assertThat(read("/profiler/stats/decision-tables").at<List<Any>>("$.loadStats")).isEmpty()
    }

    @Test
    fun `the JDBC usage counts the statements that read the elements`() {
        profiledRun()
        val usage = read("/profiler/usage/jdbc")
        val statements = usage.at<List<String>>("$[*].sql")
        // The trailing space in each pattern keeps other statements from matching, for example
        // FROM decision_table_row does not match FROM decision_table followed by a space.
        assertThat(statements).anyMatch { it.contains("FROM decision_table ") }.anyMatch { it.contains("FROM function ") }
        assertThat(usage.at<List<Int>>("$[*].count")).allSatisfy { assertThat(it).isPositive() }
        // Each statement entry carries its own uid.
        assertThat(usage.at<List<Int>>("$[*].uid")).doesNotHaveDuplicates()
        clear("/profiler/usage/jdbc")
        assertThat(read("/profiler/usage/jdbc").at<List<Any>>("$")).isEmpty()
    }

    @Test
    fun `the caches hold the versions read, the prepared tables and the compiled functions`() {
        profiledRun()
        val tables = read("/profiler/cache/decision-tables")
        // guidList for TABLE has exactly one entry, the one version the run read.
        assertThat(tables.at<List<List<String>>>("$[?(@.code == '$TABLE')].guidList")).singleElement().asList().hasSize(1)
        // Flows are kept under a {FLOW} prefix in their own cache and never in the function cache.
        assertThat(read("/profiler/cache/functions").at<List<String>>("$[*].code")).contains(FUNCTION).noneMatch { it.startsWith("{FLOW}") }
        assertThat(read("/profiler/cache/flows").at<List<String>>("$[*].code")).containsExactly("{FLOW}$FLOW")

        val prepared = read("/profiler/cache/prepared-decision-tables")
        assertThat(prepared.at<List<String>>("$[*].key")).containsExactly(TABLE)
        // The prepared entry gives the table's shape: 2 rows and 2 input levels, and it is marked
        // nullable.
        assertThat(prepared.at<Int>("$[0].rows")).isEqualTo(2)
        assertThat(prepared.at<Int>("$[0].inputLevels")).isEqualTo(2)
        assertThat(prepared.at<Boolean>("$[0].nullable")).isTrue()
        val compiled = read("/profiler/cache/compiled-functions")
        // Only the Groovy cache holds a compiled function; the Rhino cache stays empty in this
        // run.
        assertThat(compiled.at<List<String>>("$.groovyCache[*].compiled")).singleElement().asString().contains("return x / 3")
        assertThat(compiled.at<List<Any>>("$.rhinoCache")).isEmpty()

        // Only these two caches are cleared here; the versions and element caches are only read.
        clear("/profiler/cache/prepared-decision-tables")
        assertThat(read("/profiler/cache/prepared-decision-tables").at<List<Any>>("$")).isEmpty()
        clear("/profiler/cache/compiled-functions")
        assertThat(read("/profiler/cache/compiled-functions").at<List<Any>>("$.groovyCache")).isEmpty()
    }

    @Test
    fun `in a profile, a domain attribute read is counted and an element's region version is cached`() {
        // The root domain type is made through the port rather than over HTTP. It must exist
        // before ITEM is posted and ROOT is updated to hold an items collection of ITEM.
        val root = DomainTypeFactory.createDefaultRootDomainType()
        createDomainTypePort.handle(CreateDomainTypeEvent(PROFILE, root.code, root.name, root.description, true, emptyList(), emptyList()))
        mockMvc.post("/domain/definition/types?profileCode=$PROFILE") { auth(); json(ITEM_TYPE) }.andExpect { status { isOk() } }
        mockMvc.put("/domain/definition/types/ROOT?profileCode=$PROFILE") { auth(); json(ROOT_TYPE) }.andExpect { status { isOk() } }
        // Element A in /items gives the attribute path /items[A]/limit, whose default of 100 is
        // the value the run expects.
        mockMvc.post("/domain/configuration/elements?profileCode=$PROFILE") {
            auth(); json("""{"collectionPath":"/items","code":"A","name":"A","description":null}""")
        }.andExpect { status { isOk() } }
        mockMvc.post("/regions?profileCode=$PROFILE") { auth(); json("""{"regionCode":"EAST","description":"East"}""") }
        mockMvc.post("/functions?profileCode=$PROFILE") {
            auth(); json("""{"code":"FN_T_EAST","type":"GROOVY","description":"d","body":"cmV0dXJuIHg=","arguments":[{"code":"x","type":"NUMBER"}],"tags":[]}""")
        }.andExpect { status { isOk() } }
        // Version 1 of FN_T_EAST is attached to region EAST.
        mockMvc.post("/regions/EAST/attach?profileCode=$PROFILE") {
            auth(); json("""{"type":"FUNCTION","codes":["FN_T_EAST"],"versions":["1"]}""")
        }.andExpect { status { isOk() } }
        // The first open session is taken as the one holding these changes and is published before
        // the run.
        val session = read("/work-sessions?status=OPEN").at<Int>("$.entries[0].id")
        mockMvc.post("/work-sessions/publish") { auth(); json("""{"sessions":[{"id":$session,"description":"east"}]}""") }
            .andExpect { status { isOk() } }
        clear("/profiler/stats/domains")
        // The run under PROFILING expects 100 from the domain path and 2 from FN_T_EAST with x =
        // 2.
        run(
            testCase(listOf(Triple("/items[A]/limit", "DOMAIN", "100"), Triple("FN_T_EAST", "FUNCTION", "2")), listOf(Triple("FN_T_EAST#x", "NUMBER", "2"))),
            "?profileCode=$PROFILE",
        ).andExpect { jsonPath("$.successes") { value(2) } }

        assertThat(read("/profiler/stats/domains").at<List<String>>("$[*].key")).containsExactly("/items[A]/limit")
        // The one expectation that reads the attribute counts one domain read.
        assertThat(read("/profiler/stats/domains").at<List<Int>>("$[*].count")).containsExactly(1)
        val versions = read("/profiler/cache/versions")
        // The versions cache records region EAST for this profile.
        assertThat(versions.at<List<String>>("$[?(@.profile == '$PROFILE')].regionCode")).containsExactly("EAST")
        clear("/profiler/stats/domains")
        assertThat(read("/profiler/stats/domains").at<List<Any>>("$")).isEmpty()
    }

    @Test
    fun `the SHA-1 check finds the tables and rows whose digest is wrong, and the repair rewrites them`() {
        // The table's id keeps the SQL edits to the support class's table only.
        val tableId = jdbcClient.sql("SELECT id FROM decision_table WHERE code = :code").param("code", TABLE).query(Int::class.java).single()
        val verified = mockMvc.post("/profiler/sha1/verify") { auth() }.andReturn().response.contentAsString
        // Both counts start at zero, so the counts that follow come only from these edits.
        assertThat(verified.at<Int>("$.incorrectDecisionTablesCount")).isZero()
        assertThat(verified.at<Int>("$.incorrectEntriesCount")).isZero()
        // Setting sha1 to NULL makes the table wrong, and turning a row's level3 from 0.5 into 9.9
        // makes one row wrong.
        jdbcClient.sql("UPDATE decision_table SET sha1 = NULL WHERE id = :id").param("id", tableId).update()
        jdbcClient.sql("UPDATE decision_table_row SET level3 = '9.9' WHERE decision_table_id = :id AND level3 = '0.5'").param("id", tableId).update()

        // verify and repair report the same counts, because repair reports what it found before
        // rewriting. The correct count drops by one, the damaged table.
        listOf("verify", "repair").forEach {
            mockMvc.post("/profiler/sha1/$it") { auth() }.andExpect {
                status { isOk() }
                jsonPath("$.incorrectDecisionTablesCount") { value(1) }
                jsonPath("$.incorrectEntriesCount") { value(1) }
                jsonPath("$.correctDecisionTablesCount") { value(verified.at<Int>("$.correctDecisionTablesCount") - 1) }
            }
        }
        // After repair the digests match the edited rows, so verify finds nothing wrong.
        mockMvc.post("/profiler/sha1/verify") { auth() }.andExpect {
            jsonPath("$.incorrectDecisionTablesCount") { value(0) }
            jsonPath("$.incorrectEntriesCount") { value(0) }
        }
        // Putting 0.5 back makes the row disagree with the digest that repair wrote, so repair
        // counts one wrong entry again.
        jdbcClient.sql("UPDATE decision_table_row SET level3 = '0.5' WHERE decision_table_id = :id AND level3 = '9.9'").param("id", tableId).update()
        mockMvc.post("/profiler/sha1/repair") { auth() }.andExpect { jsonPath("$.incorrectEntriesCount") { value(1) } }
    }

    /** Signs in a user (stored once) whose role lets it read rule elements, not write them. */
    private fun reader(): String {
        // INSERT with WHERE NOT EXISTS and the MERGEs make this setup repeatable, since the
        // parameterized test calls reader once per path against the same database.
        jdbcClient.sql(
            """INSERT INTO studio_user (login, email, password, status, password_status, created_date)
               SELECT 'profiler-reader', 'reader@localhost', :password, 'ACTIVE', 'SET', CURRENT_TIMESTAMP
               WHERE NOT EXISTS (SELECT 1 FROM studio_user WHERE login = 'profiler-reader')"""
        ).param("password", passwordEncoder.encode(READER_PASSWORD)).update()
        jdbcClient.sql(
            """MERGE INTO studio_role (code, description, create_date) KEY (code) VALUES ('PROFILER_READER', 'test', CURRENT_TIMESTAMP)"""
        ).update()
        // PAR_R_ALL is the only grant given to the role.
        jdbcClient.sql("MERGE INTO role_grant (role_code, grant_code) KEY (role_code, grant_code) VALUES ('PROFILER_READER', 'PAR_R_ALL')").update()
        jdbcClient.sql(
            """INSERT INTO user_role (user_id, role_code) SELECT id, 'PROFILER_READER' FROM studio_user u WHERE login = 'profiler-reader'
               AND NOT EXISTS (SELECT 1 FROM user_role r WHERE r.user_id = u.id AND r.role_code = 'PROFILER_READER')"""
        ).update()
        // The !! fails the test if the sign-in returns nothing.
        return login("profiler-reader", READER_PASSWORD)!!
    }

    @ParameterizedTest
    @ValueSource(strings = ["/profiler/usage/jdbc", "/profiler/stats/flows", "/profiler/cache/versions", "/diagnostic/license/current"])
    fun `a user who may not write rule elements is refused`(path: String) {
        mockMvc.get(path) { header("Authorization", "Bearer ${reader()}") }.andExpect { status { isForbidden() } }
    }

    private companion object {
        const val READER_PASSWORD = "Read3r!Secret#"
        const val PROFILE = "PROFILING"
        /**
         * ITEM has a single attribute, limit, with the literal default 100.
         */
        const val ITEM_TYPE = """{"code":"ITEM","name":"Item","description":null,"components":[],"attributes":[{"code":"limit","name":"Limit",
            "attributeOrder":1,"groupOrder":1,"defaultValue":{"type":"LITERAL","value":"100"},"description":null,"group":null}]}"""
        /**
         * ROOT holds the items collection of ITEM, which gives paths such as /items[A].
         */
        const val ROOT_TYPE = """{"code":"ROOT","name":"Root","description":null,
            "components":[{"code":"items","name":"Items","typeCode":"ITEM","inTree":true}],"attributes":[]}"""
    }
}
