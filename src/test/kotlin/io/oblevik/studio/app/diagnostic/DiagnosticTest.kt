/*
 * Checks the diagnostic API against what the running studio records. It covers call-stack reports
 * of a profiled test-case run, the runtime instance with its metrics, CPU and thread states,
 * licence usage and exceedances, and the zip export. Reads go through read, which demands 200, and
 * most queries are bounded by a window of one hour either side of the moment the test object was
 * built. instanceId finds the one instance flagged as used by this studio, and later calls filter
 * by it. The licence test writes CPU rows for another instance straight into cpu_usage to produce
 * exceedances it can predict.
 */
package io.oblevik.studio.app.diagnostic

import com.jayway.jsonpath.JsonPath
import io.oblevik.studio.app.test.TestCaseSupport
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.ValueSource
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post
import java.io.ByteArrayInputStream
import java.time.LocalDateTime
import java.util.zip.ZipInputStream

/**
 * The diagnostics read what the studio's rule engine recorded of its own JVM (one instance) and
 * of its profiled runs.
 */
class DiagnosticTest : TestCaseSupport() {
    @Autowired
    private lateinit var jdbcClient: JdbcClient

    /**
     * The window reaches one hour on each side of construction, so samples taken while the test
     * runs fall inside it.
     */
    private val from = LocalDateTime.now().minusHours(1)
    private val to = LocalDateTime.now().plusHours(1)

    private fun read(path: String): String =
        mockMvc.get(path) { auth() }.andExpect { status { isOk() } }.andReturn().response.contentAsString

    /**
     * Reads a JsonPath out of a response body, with the type chosen by the caller.
     */
    private fun <T> String.at(path: String): T = JsonPath.read(this, path)

    /**
     * single() fails unless exactly one listed instance has usedByCurrentStudio set to true.
     */
    private fun instanceId(): String =
        read("/diagnostic/runtime/info").at<List<String>>("$.entries[?(@.usedByCurrentStudio == true)].instanceId").single()

    @Test
    fun `a profiled run leaves a call-stack report of each element, found by its filters and by id`() {
        // "profiler":true is spliced into the test case so that the run leaves a call-stack
        // report.
        run(testCase(listOf(Triple(FLOW, "FLOW", "1.5")), listOf(Triple("$FLOW#age", "INTEGER", "30")), """"profiler":true,"""))
            .andExpect { status { isOk() } }
        // The element name is sent in lower case and still finds FLOW. Newest first with size 1
        // picks the latest report for this instance.
        val headers = read("/diagnostic/callstack?elementName=${FLOW.lowercase()}&instanceId=${instanceId()}&sort=createDate,desc&size=1")
        assertThat(headers.at<Int>("$.total")).isPositive()
        assertThat(headers.at<List<String>>("$.entries[*].elementName")).containsExactly(FLOW)
        // Fetches the report by the id from the search. Its root FLOW has exactly one child,
        // TABLE, at depth 1, called once.
        val report = read("/diagnostic/callstack/${headers.at<Int>("$.entries[0].id")}")
        assertThat(report.at<String>("$.rootNode.elementName")).isEqualTo(FLOW)
        assertThat(report.at<List<String>>("$.rootNode.children[*].elementName")).containsExactly(TABLE)
        assertThat(report.at<Int>("$.rootNode.children[0].depth")).isEqualTo(1)
        assertThat(report.at<Int>("$.rootNode.children[0].invocationCount")).isEqualTo(1)
        // An id with no report answers 404.
        mockMvc.get("/diagnostic/callstack/999999") { auth() }.andExpect { status { isNotFound() } }
    }

    @Test
    fun `this JVM is an active instance with its metrics, CPU usage and thread states`() {
        val info = read("/diagnostic/runtime/info?timestampFrom=$from&timestampTo=$to")
        // This studio's own instance is listed as ACTIVE.
        assertThat(info.at<List<String>>("$.entries[?(@.usedByCurrentStudio == true)].status")).containsExactly("ACTIVE")
        val id = instanceId()
        val metrics = read("/diagnostic/runtime/metrics?instanceId=$id&timestampFrom=$from&timestampTo=$to")
        assertThat(metrics.at<List<Number>>("$.entries[*].heapUsedBytes")).isNotEmpty().allSatisfy { assertThat(it.toLong()).isPositive() }
        // CPU usage has at least one sample in the window.
        val cpu = read("/diagnostic/cpu-usages?timestampFrom=$from&timestampTo=$to")
        assertThat(cpu.at<List<Double>>("$.entries[*].peak")).isNotEmpty()
        val threads = read("/diagnostic/jvm/thread-states?instanceId=$id&timestampFrom=$from&timestampTo=$to")
        assertThat(threads.at<List<String>>("$.threads[*].name")).contains("main")
        // A window with no samples answers 404 with an empty body rather than an empty list.
        mockMvc.get("/diagnostic/jvm/thread-states?instanceId=$id&timestampFrom=2000-01-01T00:00:00&timestampTo=2000-01-02T00:00:00") {
            auth()
        }.andExpect { status { isNotFound() }; content { string("") } }
        // Metrics without an instanceId are refused as a validation error.
        mockMvc.get("/diagnostic/runtime/metrics?timestampFrom=$from&timestampTo=$to") { auth() }
            .andExpect { status { isBadRequest() }; jsonPath("$.errors[0].messageCode") { value("VALIDATION_ERROR") } }
    }

    @Test
    fun `the licence's permitted cores are compared with the CPU used, and minutes above them are exceedances`() {
        read("/diagnostic/license/current").let {
            assertThat(it.at<String>("$.licenseNumber")).isEqualTo("TEST-1")
            assertThat(it.at<Boolean>("$.active")).isTrue()
        }
        val usage = read("/diagnostic/license/usage?days=1")
        // The licence permits 2 cores. A usage period of 0 days is refused with 400.
        assertThat(usage.at<Int>("$.permittedCpuCores")).isEqualTo(2)
        assertThat(usage.at<Double>("$.peakUsage")).isNotNull()
        mockMvc.get("/diagnostic/license/usage?days=0") { auth() }.andExpect { status { isBadRequest() } }

        // Another instance used 3 and 2.2 vCPUs (licence: 2) in two episodes of 2021.
        listOf("10:00" to 3.0, "10:01" to 2.4, "10:05" to 2.2).forEach { (minute, used) ->
            jdbcClient.sql("MERGE INTO cpu_usage KEY (instance_id, sample_minute) VALUES ('other', :minute, :used, :used)")
                .param("minute", LocalDateTime.parse("2021-03-01T$minute")).param("used", used).update()
        }
        // Samples above 2 cores at 10:00 (3.0) and 10:01 (2.4) form one exceedance from 10:00 to
        // 10:02, whose end is the minute after its last sample. The lone 10:05 sample (2.2) forms
        // a second one ending at 10:06. The 3.0 episode is CRITICAL and the 2.2 one WARNING.
        // Sorted by start they come first, and total may count more from other rows.
        val exceedances = read("/diagnostic/license/exceedances?sort=startTimestamp,asc&size=2")
        assertThat(exceedances.at<List<String>>("$.entries[*].startTimestamp")).containsExactly("2021-03-01T10:00:00", "2021-03-01T10:05:00")
        assertThat(exceedances.at<List<String>>("$.entries[*].endTimestamp")).containsExactly("2021-03-01T10:02:00", "2021-03-01T10:06:00")
        assertThat(exceedances.at<List<String>>("$.entries[*].severity")).containsExactly("CRITICAL", "WARNING")
        assertThat(exceedances.at<Int>("$.total")).isGreaterThanOrEqualTo(2)
    }

    @Test
    fun `the export zips the sections asked for`() {
        // The two sections set to false are left out of the zip, and the five not mentioned are
        // included.
        val body = """{"instanceId":"${instanceId()}","timestampFrom":"$from","timestampTo":"$to",
                       "sections":{"runtimeMetrics":false,"licenseExceedances":false}}"""
        // download posts the body. The response is read as a zip, and entry names are collected
        // until nextEntry returns null.
        val zip = ZipInputStream(ByteArrayInputStream(download("/diagnostic/export", body)))
        val names = generateSequence { zip.nextEntry?.name }.toList()
        assertThat(names).containsExactlyInAnyOrder(
            "runtime-info.json", "cpu-usages.json", "license.json", "call-stack-reports.json", "thread-states.json",
        )
    }

    /**
     * The first range has its from after its to; the second turns every section off. Both are
     * refused with 422.
     */
    @ParameterizedTest
    @ValueSource(
        strings = [
            """"timestampFrom":"2024-01-02T00:00:00","timestampTo":"2024-01-01T00:00:00","sections":{}""",
            """"timestampFrom":"2024-01-01T00:00:00","timestampTo":"2024-01-02T00:00:00","sections":{"runtimeInfo":false,
                "runtimeMetrics":false,"cpuUsages":false,"license":false,"callStackReports":false,"threadState":false,"licenseExceedances":false}""",
        ],
    )
    fun `an export needs a range from before to and a section`(range: String) {
        mockMvc.post("/diagnostic/export") {
            auth()
            accept = org.springframework.http.MediaType.parseMediaType("application/studio.octet-stream+json")
            json("""{"instanceId":"any",$range}""")
        }.andExpect { status { isUnprocessableEntity() } }
    }
}
