/*
 * Each test drives snapshot export and import over HTTP and reads the outcome back through the
 * element, job and history endpoints. submit posts a zip and a JSON request part and returns the
 * queued job id, await polls that job until it ends, and the job's importHistoryId leads to
 * per-kind counts and per-element details. fillOnce builds SNAP_SRC once for the class's database
 * and the tests only read it, while each other test takes its own importer user and its own target
 * profile so that sessions and results don't mix.
 */
package io.oblevik.studio.app.snapshot

import com.jayway.jsonpath.JsonPath
import io.oblevik.studio.app.worksession.WorkSessionSupport
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.Arguments
import org.junit.jupiter.params.provider.MethodSource
import org.springframework.http.MediaType
import org.springframework.mock.web.MockMultipartFile
import org.springframework.test.annotation.DirtiesContext
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.multipart
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put
import java.io.ByteArrayOutputStream
import java.util.Base64
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * Snapshots through HTTP: admin makes one element of each kind in a profile and exports it; a user
 * of their own (holding the snapshot rights, so their work session starts empty) imports the zip,
 * and the runner carries the job out in the background. A snapshot carries all tags, so the class
 * starts on a database of its own.
 */
@DirtiesContext(classMode = DirtiesContext.ClassMode.BEFORE_CLASS)
class SnapshotTest : WorkSessionSupport() {

    /**
     * Made on first use, so a test that never touches it creates no such user.
     */
    private val importer by lazy { importer("snapper") }

    /** A user of its own (so its work session holds only what the test puts there) with the snapshot rights. */
    private fun importer(login: String) =
        user(login, "SNAPSHOT_UPLOAD", "SNAPSHOT_DOWNLOAD", "PAR_R_ALL", "PAR_W_ALL", "PROD_R_ALL", "PROD_W_ALL")

    @Test
    fun `exports a profile holding one element of each kind and imports it into an empty profile`() {
        fillOnce()
        // profile inserts SNAP_DST only if it is absent, which gives the import a profile with
        // nothing in it.
        profile("SNAP_DST")
        // The default export body takes every SNAP_-prefixed function, flow and table together
        // with domains, tags, the profile and its context, which is why eight entries are
        // expected.
        val zip = export("SNAP_SRC")
        assertThat(entries(zip)).containsExactlyInAnyOrder(
            "snapshot.json", "tags.xlsx", "profiles/SNAP_SRC/regions.xlsx", "profiles/SNAP_SRC/context.txt",
            "profiles/SNAP_SRC/domain.xml", "profiles/SNAP_SRC/decision-tables.zip", "profiles/SNAP_SRC/functions.zip",
            "profiles/SNAP_SRC/flows.zip",
        )

        // autocommit true publishes what the import brings, so the target is read below with
        // head=true and the history reports PUBLISHED.
        val job = submit(zip, "SNAP_DST", autocommit = true)
        val done = await(job)
        assertThat(JsonPath.read<String>(done, "$.status")).isEqualTo("DONE")
        assertThat(JsonPath.read<String>(done, "$.profileCode")).isEqualTo("SNAP_DST")
        val historyId = JsonPath.read<Int>(done, "$.importHistoryId")
        val details = read("/snapshots/history/$historyId")
        assertThat(JsonPath.read<String>(details, "$.status")).withFailMessage(details).isEqualTo("PUBLISHED")

        // SNAP_SRC is filled with no publish call, so its elements are read from the session with
        // head=false, while the target's elements come from its head.
        assertThat(rows("SNAP_RATES", "profileCode=SNAP_DST&head=true")).isEqualTo(rows("SNAP_RATES", "profileCode=SNAP_SRC&head=false"))
        assertThat(JsonPath.read<List<String>>(read("/decision-tables/SNAP_RATES?profileCode=SNAP_DST&head=true"), "$.tags")).containsExactly("SNAP_TAG")
        assertThat(same("/functions/SNAP_DOUBLE?head=%s&profileCode=%s", "$['body','arguments','type','description']")).isTrue()
        assertThat(same("/flows/SNAP_PRICE?head=%s&profileCode=%s", "$['body','description']")).isTrue()
        assertThat(exported("/domain/configuration/export?profileCode=SNAP_DST")).isEqualTo(exported("/domain/configuration/export?profileCode=SNAP_SRC"))
        assertThat(exported("/context/types/export?profileCode=SNAP_DST")).isEqualTo(exported("/context/types/export?profileCode=SNAP_SRC"))
        assertThat(JsonPath.read<List<String>>(read("/regions?profileCode=SNAP_DST"), "$[*].regionCode")).containsExactly("SNAP_NORTH")

        // The JsonPath filter picks this job's history entry, and single() fails unless exactly
        // one such entry exists.
        val summary = JsonPath.read<List<Map<String, Any?>>>(read("/snapshots/history"), "$[?(@.jobId == $job)]").single()
        assertThat(summary).containsEntry("id", historyId).containsEntry("status", "PUBLISHED").containsEntry("jobStatus", "DONE")
            .containsEntry("hasDetails", true).containsEntry("fileName", "snapshot.zip")
        assertThat(JsonPath.read<String>(details, "$.username")).isEqualTo("snapper")
        listOf("DECISION_TABLE", "FUNCTION", "FLOW").forEach { type ->
            assertThat(JsonPath.read<Map<String, Any>>(details, "$.elements.$type"))
                .containsEntry("imported", 1).containsEntry("errors", 0).containsEntry("unpublished", 0)
        }
        assertThat(JsonPath.read<List<String>>(details, "$.elements.DECISION_TABLE.details[*].status")).containsExactly("PUBLISHED")
        // A domain element's path is the profile code, a colon, and then the collection path with
        // the element code in brackets.
        assertThat(JsonPath.read<List<String>>(details, "$.elements.DOMAIN.details[*].path")).contains("SNAP_DST:/items[SNAP_ITEM]")
        // CONTEXT declares two types, /Context and Policy, hence 2.
        assertThat(JsonPath.read<Map<String, Any>>(details, "$.elements.CONTEXT")).containsEntry("imported", 2)
        // There is one entry for the profile and one for its region, the second written as
        // profile:region.
        assertThat(JsonPath.read<List<String>>(details, "$.elements.PROFILE.details[*].path")).containsExactly("SNAP_DST", "SNAP_DST:SNAP_NORTH")
        // fill already made SNAP_TAG in this database, so importing it is skipped.
        assertThat(JsonPath.read<List<String>>(details, "$.elements.TAG.details[?(@.path == 'SNAP_TAG')].status")).containsExactly("SKIP")
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("brokenSnapshots")
    fun `a file that cannot be imported fails its job with the reason, which the history shows`(
        case: String, file: ByteArray, profile: String?, message: String,
    ) {
        // The file fails while it is being read, so no history record is ever made: the job's
        // importHistoryId and the entry's id stay null, and the reason is kept on the job instead.
        val job = submit(file, profile, autocommit = false)
        val failed = await(job)
        assertThat(JsonPath.read<String>(failed, "$.status")).isEqualTo("FAILED")
        assertThat(JsonPath.read<String>(failed, "$.errorMessage")).isEqualTo(message)
        assertThat(JsonPath.read<Any?>(failed, "$.importHistoryId")).isNull()
        val summary = JsonPath.read<List<Map<String, Any?>>>(read("/snapshots/history"), "$[?(@.jobId == $job)]").single()
        assertThat(summary).containsEntry("id", null).containsEntry("jobStatus", "FAILED").containsEntry("hasDetails", false)
            .containsEntry("jobErrorMessage", message)
    }

    @Test
    fun `a job waits for the import lock, without autocommit its elements wait in the owner session, unchanged ones are skipped`() {
        val waiter = importer("snap_waiter")
        fillOnce()
        // With sourceProfileCodes empty, the export still takes the profile named in the URL, as
        // the entries under profiles/SNAP_SRC show, and it holds only functions besides the
        // manifest and the regions.
        val zip = export("SNAP_SRC", FUNCTIONS_ONLY)
        assertThat(entries(zip)).containsExactlyInAnyOrder("snapshot.json", "profiles/SNAP_SRC/regions.xlsx", "profiles/SNAP_SRC/functions.zip")
        // A row for the IMPORT lock, written as if another user held it on another server, keeps
        // the job from starting.
        jdbcClient.sql(
            """INSERT INTO snapshot_import_lock (lock_name, username, description, server_id, acquire_lock_date)
               VALUES ('IMPORT', 'someone', 'held in a test', 'elsewhere', CURRENT_TIMESTAMP)"""
        ).update()
        val waiting = submit(zip, "SNAP_WAIT", autocommit = false, user = waiter)
        // The runner looks for jobs every second, so after 2.5 seconds it has had at least two
        // chances, and the job must still be QUEUED.
        Thread.sleep(2500)
        mockMvc.get("/snapshots/import/jobs/$waiting") { auth(waiter) }.andExpect { jsonPath("$.status") { value("QUEUED") } }
        // Releasing the locks held under that user name through the admin endpoint lets the
        // waiting job run.
        mockMvc.post("/administration/snapshot-locks/release") { auth(); json("""{"userName":"someone"}""") }.andExpect { status { isOk() } }
        val done = await(waiting, waiter)
        assertThat(JsonPath.read<String>(done, "$.status")).isEqualTo("DONE")
        val details = read("/snapshots/history/${JsonPath.read<Int>(done, "$.importHistoryId")}")
        // Without autocommit the history reports OK instead of PUBLISHED and counts the function
        // as unpublished.
        assertThat(JsonPath.read<String>(details, "$.status")).isEqualTo("OK")
        assertThat(JsonPath.read<Map<String, Any>>(details, "$.elements.FUNCTION")).containsEntry("imported", 1).containsEntry("unpublished", 1)
        // The test never inserted SNAP_WAIT, so the import created it.
        assertThat(JsonPath.read<String>(details, "$.elements.PROFILE.details[0].message")).isEqualTo("Created")
        // made by the import, the profile has the root domain and context types a profile is made with
        mockMvc.get("/domain/definition?profileCode=SNAP_WAIT") { auth() }.andExpect { jsonPath("$.domainTypes[0].code") { value("ROOT") } }
        mockMvc.get("/context/types?profileCode=SNAP_WAIT") { auth() }.andExpect { jsonPath("$.length()") { value(1) } }
        // The function is absent from the head but present in waiter's session, where it waits to
        // be published.
        mockMvc.get("/functions/SNAP_DOUBLE?profileCode=SNAP_WAIT&head=true") { auth(waiter) }.andExpect { status { isNotFound() } }
        mockMvc.get("/functions/SNAP_DOUBLE?profileCode=SNAP_WAIT&head=false") { auth(waiter) }.andExpect { status { isOk() } }

        // Importing the same zip again finds the function unchanged, so it counts as skipped and
        // not as imported.
        val again = await(submit(zip, "SNAP_WAIT", autocommit = false, user = waiter), waiter)
        val skipped = read("/snapshots/history/${JsonPath.read<Int>(again, "$.importHistoryId")}")
        assertThat(JsonPath.read<Map<String, Any>>(skipped, "$.elements.FUNCTION")).containsEntry("imported", 0).containsEntry("skipped", 1)

        // waiter's session still holds the function from the first import, so an import with
        // autocommit is refused, and the message is checked only by its start and end because the
        // session's id sits between them.
        val refused = await(submit(zip, "SNAP_WAIT", autocommit = true, user = waiter), waiter)
        assertThat(JsonPath.read<String>(refused, "$.status")).isEqualTo("FAILED")
        assertThat(JsonPath.read<String>(refused, "$.errorMessage")).startsWith("Work session ").endsWith(
            " of snap_waiter holds other changes: publish or reject it before an import with autocommit",
        )
    }

    @Test
    fun `with removeNotIncludedInSnapshot an import deletes the profile's elements the snapshot does not hold, but those still used`() {
        val trimmer = importer("snap_trimmer")
        fillOnce()
        profile("SNAP_TRIM")
        // Neither function exists in SNAP_SRC, so the snapshot lacks both.
        listOf("SNAP_EXTRA", "SNAP_CHAIN").forEach { function(it, "SNAP_TRIM", trimmer) }
        // SNAP_CHAIN's only user is SNAP_USED, which the snapshot lacks too but which a kept table uses
        function("SNAP_USED", "SNAP_TRIM", trimmer, "return SNAP_CHAIN(x)")
        // The level's source expression calls SNAP_USED on ctx.age, which is how the table comes
        // to use it.
        val source = """{"code":"using","name":"Using","type":"integer","source":"SNAP_USED(ctx.age)","matcher":null,"index":0}"""
        mockMvc.post("/decision-tables?profileCode=SNAP_TRIM") { auth(trimmer); json(tableJson("SNAP_TRIM_DT", inputs = source, outputs =
            """{"code":"rate","name":"Rate","type":"number","index":1}""")) }.andExpect { status { isOk() } }
        // Only the function settings are overwritten: remove what the snapshot lacks, without
        // forcing the deletion of elements still in use.
        val options = """{"functionConfig":{"removeNotIncludedInSnapshot":true,"forceDelete":false,"searchWithinMatrix":false}}"""
        val done = await(submit(export("SNAP_SRC", FUNCTIONS_ONLY), "SNAP_TRIM", autocommit = false, user = trimmer, options = options), trimmer)
        val details = read("/snapshots/history/${JsonPath.read<Int>(done, "$.importHistoryId")}")
        assertThat(JsonPath.read<String>(details, "$.status")).isEqualTo("WARNING")
        assertThat(JsonPath.read<Map<String, Any>>(details, "$.elements.FUNCTION"))
            .containsEntry("imported", 1).containsEntry("deleted", 1).containsEntry("warnings", 2).containsEntry("unpublished", 2)
        // The order is SNAP_DOUBLE created, SNAP_EXTRA deleted, then SNAP_CHAIN and SNAP_USED kept
        // for their users, and the history reports WARNING with those two kept elements counted as
        // warnings.
        assertThat(JsonPath.read<List<String>>(details, "$.elements.FUNCTION.details[*].message"))
            .containsExactly("Created", "Deleted", "Not deleted: used by SNAP_USED", "Not deleted: used by SNAP_TRIM_DT")
        mockMvc.get("/functions/SNAP_EXTRA?profileCode=SNAP_TRIM&head=false") { auth(trimmer) }.andExpect { status { isNotFound() } }
    }

    @Test
    fun `with the domain's removeNotIncludedInSnapshot an import deletes, counts and publishes the elements the snapshot lacks`() {
        val cutter = importer("snap_cutter")
        fillOnce()
        profile("SNAP_CUT")
        // Only domains are exported, with no tags, functions, flows, tables or profile.
        val domainOnly = """{"sourceProfileCodes":[],"domains":true,"tags":false,"functions":null,"flows":null,"decisionTables":null,
            "profile":null,"tests":null,"testPackages":null}"""
        val zip = export("SNAP_SRC", domainOnly)
        // The first import lays the domain down in SNAP_CUT and publishes it, so the second import
        // meets the same domain.
        assertThat(JsonPath.read<String>(await(submit(zip, "SNAP_CUT", autocommit = true, user = cutter), cutter), "$.status")).isEqualTo("DONE")
        // An item that the zip lacks is added and published, so the target's head holds exactly
        // one element to remove.
        mockMvc.post("/domain/configuration/elements?profileCode=SNAP_CUT") {
            auth(cutter); json("""{"collectionPath":"/items","code":"SNAP_CUT_EXTRA","name":"Extra","description":null}""")
        }.andExpect { status { isOk() } }
        publish(cutter, openSession(cutter)).andExpect { jsonPath("$[0].status") { value("SUCCESS") } }

        val options = """{"domainConfig":{"removeNotIncludedInSnapshot":true,"forceDelete":false,"searchWithinMatrix":false}}"""
        // Importing the same zip with the domain override deletes that item, and the 404 on the
        // head read shows that the deletion was published too.
        val done = await(submit(zip, "SNAP_CUT", autocommit = true, user = cutter, options = options), cutter)
        assertThat(JsonPath.read<String>(done, "$.status")).isEqualTo("DONE")
        val details = read("/snapshots/history/${JsonPath.read<Int>(done, "$.importHistoryId")}")
        assertThat(JsonPath.read<Map<String, Any>>(details, "$.elements.DOMAIN")).containsEntry("deleted", 1)
        mockMvc.post("/domain/configuration/element/details?profileCode=SNAP_CUT&head=true") {
            auth(cutter); json("""{"path":"/items[SNAP_CUT_EXTRA]"}""")
        }.andExpect { status { isNotFound() } }
    }

    @Test
    fun `with removeNotIncludedInSnapshot a dictionary a kept table's level has as its type stays`() {
        val keeper = importer("snap_keeper")
        profile("SNAP_DICT")
        // SNAP_COLORS is a user-defined table with only an output level, and SNAP_PAINT's input
        // level then names it as its type.
        mockMvc.post("/decision-tables?profileCode=SNAP_DICT") {
            auth(keeper); json("""{"code":"SNAP_COLORS","name":"Colours","description":null,"userDefinedType":true,"input":{"levels":[]},
                "output":{"levels":[{"code":"colour","name":"Colour","type":"string","index":0}],"sorts":[]},"masterName":null,"tags":[]}""")
        }.andExpect { status { isOk() } }
        val typed = """{"code":"colour","name":"Colour","type":"SNAP_COLORS","source":"ctx.colour","matcher":null,"index":0}"""
        mockMvc.post("/decision-tables?profileCode=SNAP_DICT") { auth(keeper); json(tableJson("SNAP_PAINT", inputs = typed, outputs =
            """{"code":"rate","name":"Rate","type":"number","index":1}""")) }.andExpect { status { isOk() } }
        publish(keeper, openSession(keeper)).andExpect { jsonPath("$[0].status") { value("SUCCESS") } }
        // The export takes SNAP_PAINT only, so SNAP_COLORS is missing from the snapshot that is
        // imported back into the same profile.
        val paint = """{"sourceProfileCodes":["SNAP_DICT"],"domains":false,"tags":false,"functions":null,"flows":null,"decisionTables":
            {"nameStartsWith":["SNAP_PAINT"],"filterByTags":[],"onlyFromActiveSession":false},"profile":null,"tests":null,"testPackages":null}"""
        val options = """{"decisionTableConfig":{"removeNotIncludedInSnapshot":true,"forceDelete":false,"searchWithinMatrix":false}}"""
        val done = await(submit(export("SNAP_DICT", paint), "SNAP_DICT", autocommit = false, user = keeper, options = options), keeper)
        val details = read("/snapshots/history/${JsonPath.read<Int>(done, "$.importHistoryId")}")
        assertThat(JsonPath.read<List<String>>(details, "$.elements.DECISION_TABLE.details[*].message"))
            .contains("Not deleted: used by SNAP_PAINT")
    }

    @Test
    fun `refuses an export of an unknown profile, an upload that is no zip, callers without the rights and unknown ids`() {
        // The URL names SNAP_SRC, but the source profile in the body does not exist, which gives
        // 422.
        export("SNAP_SRC", exportJson("SNAP_NOWHERE"), expected = 422)
        mockMvc.multipart("/snapshots/import") {
            auth(importer)
            file(MockMultipartFile("file", "snapshot.txt", MediaType.TEXT_PLAIN_VALUE, "text".toByteArray()))
            // The request part is still sent, so the file's type is the only thing wrong.
            file(MockMultipartFile("request", "", MediaType.APPLICATION_JSON_VALUE, """{"autocommit":false}""".toByteArray()))
        }.andExpect { status { isBadRequest() } }
        val reader = user("snap_reader", "PAR_R_ALL")
        mockMvc.get("/snapshots/history") { auth(reader) }.andExpect { status { isForbidden() } }
        // A zip without a manifest is still queued and fails only once the runner reads it.
        val job = submit(zip("readme.txt" to ByteArray(1)), null, autocommit = false)
        val other = user("snap_other", "SNAPSHOT_UPLOAD")
        // Holding the upload right is not enough to see a job that another user submitted.
        mockMvc.get("/snapshots/import/jobs/$job") { auth(other) }.andExpect { status { isForbidden() } }
        // await asserts 200 on every read, so token is allowed to see a job it did not submit.
        await(job, token)
        mockMvc.get("/snapshots/import/jobs/999999") { auth() }.andExpect { status { isNotFound() } }
        // The controller answers an unknown history id with NoSuchElementException, which no handler maps to a status.
        mockMvc.get("/snapshots/history/999999") { auth() }.andExpect { status { isInternalServerError() } }
    }

    /** The source profile of the tests, filled once per database. */
    private fun fillOnce() {
        // The class starts on a fresh database, so the first test that calls this fills SNAP_SRC
        // and later tests find it already there.
        if (jdbcClient.sql("SELECT COUNT(*) FROM profile WHERE code = 'SNAP_SRC'").query(Int::class.java).single() == 0) fill("SNAP_SRC")
    }

    private fun fill(profile: String) {
        // The profile row comes first because every request after it names the profile.
        profile(profile)
        mockMvc.post("/tags") { auth(); json("""{"name":"SNAP_TAG","description":"Snapshot tag","accessControl":false}""") }
        mockMvc.post("/regions?profileCode=$profile") { auth(); json("""{"regionCode":"SNAP_NORTH","description":"North"}""") }
            .andExpect { status { isOk() } }
        mockMvc.multipart("/context/types/import?profileCode=$profile") {
            auth()
            file(MockMultipartFile("file", "context.txt", MediaType.TEXT_PLAIN_VALUE, CONTEXT.toByteArray()))
        }.andExpect { status { isOk() } }
        mockMvc.multipart("/domain/definition/import?profileCode=$profile") {
            auth()
            file(MockMultipartFile("file", "domain.xml", MediaType.APPLICATION_XML_VALUE, DEFINITION.toByteArray()))
            param("removeUnused", "false")
        }.andExpect { status { isOk() } }
        // /items is the component that DEFINITION gives the root type, so the new item is of type
        // ITEM.
        mockMvc.post("/domain/configuration/elements?profileCode=$profile") {
            auth(); json("""{"collectionPath":"/items","code":"SNAP_ITEM","name":"Item","description":null}""")
        }.andExpect { status { isOk() } }
        // The table gets SNAP_TAG through a text replace on the built JSON, so the snapshot
        // carries the tag.
        mockMvc.post("/decision-tables?profileCode=$profile") { auth(); json(tableJson("SNAP_RATES").replace("\"tags\":[]", "\"tags\":[\"SNAP_TAG\"]")) }
            .andExpect { status { isOk() } }
        mockMvc.put("/decision-tables/SNAP_RATES/matrix?profileCode=$profile") {
            auth(); json("""{"entries":[{"action":"CREATE","values":["18 - 65","north","1.5"]}]}""")
        }.andExpect { status { isOk() } }
        // The function comes before the flow because FLOW calls SNAP_DOUBLE.
        function("SNAP_DOUBLE", profile, token)
        mockMvc.post("/flows?profileCode=$profile") { auth(); json(FLOW) }.andExpect { status { isOk() } }
    }

    /**
     * The body is sent Base64-encoded, and every function made here is a Groovy function with one
     * INTEGER argument x, which the default body doubles.
     */
    private fun function(code: String, profile: String, user: String, body: String = "return x * 2") =
        mockMvc.post("/functions?profileCode=$profile") {
            auth(user)
            json("""{"code":"$code","type":"GROOVY","description":"Doubles","body":"${base64(body)}",
                     "arguments":[{"code":"x","type":"INTEGER"}],"tags":[]}""")
        }.andExpect { status { isOk() } }

    private fun profile(code: String) {
        // The insert is guarded by NOT EXISTS and made directly in the database, so calling it
        // twice for one code adds only one row.
        jdbcClient.sql("INSERT INTO profile (code, description) SELECT :code, 'snapshots' WHERE NOT EXISTS (SELECT 1 FROM profile WHERE code = :code)")
            .param("code", code).update()
    }

    /**
     * The expected status is a parameter, so a refused export goes through the same request.
     */
    private fun export(profile: String, body: String = exportJson(profile), expected: Int = 200): ByteArray =
        mockMvc.post("/snapshots/export?profileCode=$profile") {
            auth()
            accept = MediaType.parseMediaType("application/studio.octet-stream+json")
            json(body)
        }.andExpect { status { isEqualTo(expected) } }.andReturn().response.contentAsByteArray

    private fun exportJson(profile: String): String {
        val all = """{"nameStartsWith":["SNAP_"],"filterByTags":[],"onlyFromActiveSession":false}"""
        return """{"sourceProfileCodes":["$profile"],"domains":true,"tags":true,"functions":$all,"flows":$all,
                   "decisionTables":$all,"profile":{"withContext":true},"tests":null,"testPackages":null}"""
    }

    /**
     * Without a profile the URL has no query and stays /snapshots/import; options is put into the
     * request JSON as it stands, so the default "null" sends configOverwritten as JSON null, and
     * the answer must be 202 with status QUEUED before its id is returned.
     */
    private fun submit(zip: ByteArray, profile: String?, autocommit: Boolean, user: String = importer, options: String = "null"): Int =
        JsonPath.read(
            mockMvc.multipart("/snapshots/import${profile?.let { "?profileCode=$it" }.orEmpty()}") {
                auth(user)
                file(MockMultipartFile("file", "snapshot.zip", "application/zip", zip))
                file(MockMultipartFile("request", "", MediaType.APPLICATION_JSON_VALUE, """{"autocommit":$autocommit,"configOverwritten":$options}""".toByteArray()))
            }.andExpect { status { isAccepted() }; jsonPath("$.status") { value("QUEUED") } }.andReturn().response.contentAsString,
            "$.id",
        )

    /** The job's view once it has ended (the runner looks for jobs every second). */
    private fun await(job: Int, user: String = importer): String {
        // Sixty reads half a second apart give the job about 30 seconds to end before the test
        // fails.
        repeat(60) {
            val view = mockMvc.get("/snapshots/import/jobs/$job") { auth(user) }.andExpect { status { isOk() } }
                .andReturn().response.contentAsString
            if (JsonPath.read<String>(view, "$.status") in setOf("DONE", "FAILED")) return view
            Thread.sleep(500)
        }
        error("Job $job did not end")
    }

    /** Whether the element reads the same (the given fields) in the source session and in the target's head. */
    private fun same(path: String, fields: String): Boolean =
        JsonPath.read<Any>(read(path.format("false", "SNAP_SRC")), fields) == JsonPath.read<Any>(read(path.format("true", "SNAP_DST")), fields)

    private fun exported(path: String): String =
        mockMvc.post(path) { auth(); accept = MediaType.parseMediaType("application/studio.octet-stream+json") }
            .andExpect { status { isOk() } }.andReturn().response.contentAsString

    /**
     * Entry names come out in zip order, and the sequence ends when nextEntry gives null.
     */
    private fun entries(zip: ByteArray): List<String> =
        ZipInputStream(zip.inputStream()).use { input -> generateSequence { input.nextEntry }.map { it.name }.toList() }

    private fun base64(text: String) = Base64.getEncoder().encodeToString(text.toByteArray())

    private companion object {
        // JvmStatic makes brokenSnapshots a static method, which MethodSource needs in order to
        // find it.
        @JvmStatic
        fun brokenSnapshots() = listOf(
            Arguments.of("a zip without a manifest", zip("readme.txt" to "not a snapshot".toByteArray()), null,
                "Not a snapshot: the zip holds no snapshot.json"),
            Arguments.of("an unreadable manifest", zip("snapshot.json" to "{".toByteArray()), null,
                "Not a snapshot: snapshot.json cannot be read"),
            Arguments.of("two profiles for one", zip("snapshot.json" to """{"profiles":[{"code":"A"},{"code":"B"}]}""".toByteArray()), "SNAP_ONE",
                "The snapshot holds 2 profiles; import it without a profile code"),
        )

        // Writes each name and content pair as one entry and returns the bytes after use has
        // closed the zip stream.
        fun zip(vararg entries: Pair<String, ByteArray>): ByteArray = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { zip -> entries.forEach { (name, content) -> zip.putNextEntry(ZipEntry(name)); zip.write(content); zip.closeEntry() } }
        }.toByteArray()

        // No source profiles, no domains and no tags: only the SNAP_-prefixed functions of the
        // profile named in the URL.
        const val FUNCTIONS_ONLY = """{"sourceProfileCodes":[],"domains":false,"tags":false,"functions":{"nameStartsWith":["SNAP_"],
            "filterByTags":[],"onlyFromActiveSession":false},"flows":null,"decisionTables":null,"profile":null,"tests":null,"testPackages":null}"""
        const val CONTEXT = "type /Context table CTX # The root\n    policy Policy\ntype Policy\n    number string column POLICY_NO\n"
        // The ROOT type's items component, of type ITEM, is the /items collection that SNAP_ITEM
        // and the other domain elements go into.
        const val DEFINITION = """<domain><definition>
            <type code="ROOT" name="Root" root="true"><component code="items" name="Items" type="ITEM" inTree="true"/></type>
            <type code="ITEM" name="Item" root="false">
              <attribute code="limit" name="Limit" order="1" groupOrder="1" valueType="LITERAL" value="100"/>
            </type>
          </definition></domain>"""
        // start leads to double, which calls SNAP_DOUBLE with the flow's age argument as x and
        // stores the answer in the returned variable result, and then leads to end.
        const val FLOW = """{"code":"SNAP_PRICE","description":"Doubles the age","tags":[],"body":{"startNodeId":"start",
            "arguments":[{"name":"age","type":"INTEGER"}],"variables":[{"name":"result","value":null,"type":"INTEGER","returned":true}],
            "nodes":[{"id":"start","defaultNextNode":"double"},
                     {"id":"double","action":{"type":"FUNCTION","value":"SNAP_DOUBLE","outputVariable":"result",
                      "arguments":[{"type":"ARGUMENT","value":"age","name":"x"}],"label":"Double"},
                      "defaultNextNode":"end","position":{"x":0,"y":0}},
                     {"id":"end"}]}}"""
    }
}
