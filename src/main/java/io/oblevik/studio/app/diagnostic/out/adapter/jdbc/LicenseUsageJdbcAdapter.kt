/*
 * Answers the licence ports from the cpu_usage table and the stored licences. The usage summary
 * and the episodes both read through minutes, which sums the samples per minute in ascending
 * order. exceedances then gives each minute its licence and joins runs of minutes into episodes.
 * Paging is done in memory: every episode is built and sorted on each request before a page is cut
 * out.
 */
package io.oblevik.studio.app.diagnostic.out.adapter.jdbc

import io.oblevik.studio.app.diagnostic.dto.GetLicenseExceedancesResult
import io.oblevik.studio.app.diagnostic.dto.GetLicenseUsageResult
import io.oblevik.studio.app.diagnostic.out.port.GetCurrentLicensePort
import io.oblevik.studio.app.diagnostic.out.port.GetLicenseExceedancesEvent
import io.oblevik.studio.app.diagnostic.out.port.GetLicenseExceedancesPort
import io.oblevik.studio.app.diagnostic.out.port.GetLicenseUsageEvent
import io.oblevik.studio.app.diagnostic.out.port.GetLicenseUsagePort
import io.oblevik.studio.app.license.out.port.GetActiveLicensePort
import io.oblevik.studio.app.license.out.port.GetLicenseListPort
import io.oblevik.studio.domain.license.License
import org.springframework.data.domain.Page
import org.springframework.data.domain.PageImpl
import org.springframework.data.domain.Pageable
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import java.time.LocalDateTime

/**
 * The vCPUs the rule engine instances used (per minute, summed over the instances) against the
 * cores the stored licences permit. A minute exceeds its licence (the one in force then) when its
 * average is above the permitted cores; consecutive exceeding minutes are one episode, open while
 * it lasts up to the latest minute recorded. An episode whose highest minute is at most a quarter
 * above the permitted cores is a WARNING, else CRITICAL.
 */
@Component
class LicenseUsageJdbcAdapter(
    private val jdbcClient: JdbcClient,
    private val getActiveLicensePort: GetActiveLicensePort,
    private val getLicenseListPort: GetLicenseListPort,
) : GetCurrentLicensePort, GetLicenseUsagePort, GetLicenseExceedancesPort {

    /**
     * One grouped row: the minute, with its average and peak vCPUs summed over the instances.
     */
    private class Minute(val minute: LocalDateTime, val average: Double, val peak: Double)

    /** The licence in force at [now], else the one starting last. */
    override fun handle(now: LocalDateTime): License? =
        getActiveLicensePort.handle(now) ?: getLicenseListPort.handle().maxByOrNull { it.validFrom }

    /**
     * Minutes come oldest first, so the last one gives the update time and the current usage. The
     * limit is only that of a licence in force now, without the fallback of handle(now). With no
     * minute in the window every usage field is null, and takeIf keeps average() from giving NaN.
     */
    override fun handle(event: GetLicenseUsageEvent): GetLicenseUsageResult {
        val now = LocalDateTime.now()
        // With days = 7 the window starts seven days before now.
        val minutes = minutes("WHERE sample_minute >= :since", mapOf("since" to now.minusDays(event.days.toLong())))
        return GetLicenseUsageResult(
            lastUpdated = minutes.lastOrNull()?.minute,
            permittedCpuCores = getActiveLicensePort.handle(now)?.permittedCpuCores,
            currentUsage = minutes.lastOrNull()?.average,
            averageUsage = minutes.takeIf { it.isNotEmpty() }?.map { it.average }?.average(),
            peakUsage = minutes.maxOfOrNull { it.peak },
        )
    }

    /**
     * Example: 25 episodes, offset 20 and page size 10 give episodes 21 to 25 with a total of 25.
     * The offset is capped because drop takes an Int.
     */
    override fun handle(event: GetLicenseExceedancesEvent): Page<GetLicenseExceedancesResult> {
        val episodes = exceedances().sortedWith(order(event.pageable))
        val page = if (event.pageable.isUnpaged) episodes
        else episodes.drop(event.pageable.offset.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()).take(event.pageable.pageSize)
        return PageImpl(page, event.pageable, episodes.size.toLong())
    }

    /** Every exceedance episode, oldest first. */
    fun exceedances(): List<GetLicenseExceedancesResult> {
        // Only licences with a limit count. With none, nothing can be exceeded and the table is
        // not read. The lowest limit lets the query drop minutes that no licence could find
        // exceeding.
        val licenses = getLicenseListPort.handle().filter { it.permittedCpuCores != null }
        val lowest = licenses.minOfOrNull { it.permittedCpuCores!! } ?: return emptyList()
        // Null on an empty table; an episode that reaches this minute is still open.
        val latest = jdbcClient.sql("SELECT MAX(sample_minute) FROM cpu_usage").query(LocalDateTime::class.java).optional().orElse(null)
        // A licence is in force from validFrom to just before validTo. The one starting last wins,
        // and a minute with none is dropped. Example: with limits 8 and 16, a minute averaging 12
        // under the 16-core licence passes the HAVING (12 > 8) but not this check.
        val exceeding = minutes("", emptyMap(), "HAVING SUM(average_vcpu) > :lowest", lowest).mapNotNull { minute ->
            licenses.filter { !it.validFrom.isAfter(minute.minute) && (it.validTo == null || it.validTo.isAfter(minute.minute)) }
                .maxByOrNull { it.validFrom }?.takeIf { minute.average > it.permittedCpuCores!! }?.let { minute to it }
        }
        val episodes = mutableListOf<MutableList<Pair<Minute, License>>>()
        exceeding.forEach { current ->
            val last = episodes.lastOrNull()?.last()
            // The same licence and the very next minute continue an episode, so 10:00, 10:01 and
            // 10:03 give two episodes.
            if (last != null && last.second == current.second && last.first.minute.plusMinutes(1) == current.first.minute) {
                episodes.last().add(current)
            } else {
                episodes.add(mutableListOf(current))
            }
        }
        // The end is the minute after the last exceeding one, or null while the episode reaches
        // the latest minute. With 8 cores the WARNING bound is 10: a highest average of 10 is
        // WARNING and 10.5 is CRITICAL. peakCpuUsage uses the summed peaks.
        return episodes.map { episode ->
            val license = episode.first().second
            val permitted = license.permittedCpuCores!!
            val end = episode.last().first.minute
            GetLicenseExceedancesResult(
                startTimestamp = episode.first().first.minute,
                endTimestamp = end.plusMinutes(1).takeUnless { end == latest },
                severity = if (episode.maxOf { it.first.average } <= permitted * WARNING_RATIO) WARNING else CRITICAL,
                peakCpuUsage = episode.maxOf { it.first.peak },
                permittedLimit = permitted,
                licenseNumber = license.licenseNumber,
            )
        }
    }

    /**
     * where and having go before and after GROUP BY; lowest is bound only when given. The
     * ascending order is what usage and the episode grouping rely on.
     */
    private fun minutes(where: String, params: Map<String, Any>, having: String = "", lowest: Int? = null): List<Minute> =
        jdbcClient.sql(
            """SELECT sample_minute, SUM(average_vcpu) AS average, SUM(peak_vcpu) AS peak FROM cpu_usage $where
               GROUP BY sample_minute $having ORDER BY sample_minute"""
        ).params(params + listOfNotNull(lowest?.let { "lowest" to it }))
            .query { rs, _ -> Minute(rs.getObject(1, LocalDateTime::class.java), rs.getDouble(2), rs.getDouble(3)) }.list()

    /**
     * Unknown properties are ignored. Newest start first always closes the order, and is the whole
     * order when nothing known is asked; it also gives reduce at least one comparator.
     */
    private fun order(pageable: Pageable): Comparator<GetLicenseExceedancesResult> {
        val orders = pageable.sort.mapNotNull { order ->
            SORT[order.property]?.let { if (order.isAscending) it else it.reversed() }
        }
        return (orders + SORT.getValue("startTimestamp").reversed()).reduce { first, second -> first.then(second) }
    }

    private companion object {
        const val WARNING = "WARNING"
        const val CRITICAL = "CRITICAL"
        const val WARNING_RATIO = 1.25

        /**
         * nullsLast puts open episodes and missing licence numbers last in ascending order and,
         * once reversed, first in descending order.
         */
        val SORT: Map<String, Comparator<GetLicenseExceedancesResult>> = mapOf(
            "startTimestamp" to compareBy { it.startTimestamp },
            "endTimestamp" to compareBy(nullsLast()) { it.endTimestamp },
            "severity" to compareBy { it.severity },
            "peakCpuUsage" to compareBy { it.peakCpuUsage },
            "permittedLimit" to compareBy { it.permittedLimit },
            "licenseNumber" to compareBy(nullsLast()) { it.licenseNumber },
        )
    }
}
