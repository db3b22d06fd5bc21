/*
 * Keeps licences in the license table and serves the licence ports. Decode and create go through
 * LicenseVerifier; delete, the active lookup and the list work on stored rows only. A failed
 * decode (OblevikException) becomes LicenseNotValidStudioException, and a unique-key clash on
 * insert becomes LicenseAlreadyActivatedException. toLicense maps rows back to License, allowing
 * an open end and no core limit.
 */
package io.oblevik.studio.app.license.out.adapter.jdbc

import io.oblevik.common.exception.OblevikException
import io.oblevik.common.license.LicenseVerifier
import io.oblevik.studio.app.exception.LicenseAlreadyActivatedException
import io.oblevik.studio.app.exception.LicenseNotFoundStudioException
import io.oblevik.studio.app.exception.LicenseNotValidStudioException
import io.oblevik.studio.app.license.dto.DecodeLicenseResult
import io.oblevik.studio.app.license.out.port.CreateLicenseEvent
import io.oblevik.studio.app.license.out.port.CreateLicensePort
import io.oblevik.studio.app.license.out.port.DecodeLicenseEvent
import io.oblevik.studio.app.license.out.port.DecodeLicensePort
import io.oblevik.studio.app.license.out.port.DeleteLicenseEvent
import io.oblevik.studio.app.license.out.port.DeleteLicensePort
import io.oblevik.studio.app.license.out.port.GetActiveLicensePort
import io.oblevik.studio.app.license.out.port.GetLicenseListPort
import io.oblevik.studio.domain.license.License
import io.oblevik.studio.domain.license.LicenseType
import java.sql.ResultSet
import java.time.LocalDateTime
import org.springframework.dao.DuplicateKeyException
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component

/**
 * The stored licences. A code is stored only once the licence check has decoded it.
 */
@Component
class LicenseJdbcAdapter(private val jdbcClient: JdbcClient) :
    DecodeLicensePort, CreateLicensePort, DeleteLicensePort, GetActiveLicensePort, GetLicenseListPort {

    /**
     * Decodes without storing anything; the result copies every decoded field.
     */
    override fun handle(event: DecodeLicenseEvent): DecodeLicenseResult =
        with(decode(event.licenseCode)) {
            DecodeLicenseResult(validFrom, validTo, licenseNumber, licensee, permittedCpuCores, specialConditions, type)
        }

    override fun handle(event: CreateLicenseEvent) {
        // The code is decoded first, so an invalid code throws before any write. Stored fields
        // come from the decoded licence, while the code itself is stored as given.
        val license = decode(event.licenseCode)
        try {
            jdbcClient.sql(
                """INSERT INTO license (license_number, license_code, valid_from, valid_to, licensee, permitted_cpu_cores,
                   special_conditions, type) VALUES (:number, :code, :validFrom, :validTo, :licensee, :cores, :conditions, :type)"""
            )
                .param("number", license.licenseNumber).param("code", event.licenseCode)
                .param("validFrom", license.validFrom).param("validTo", license.validTo)
                .param("licensee", license.licensee).param("cores", license.permittedCpuCores)
                .param("conditions", license.specialConditions).param("type", license.type.name)
                .update()
        } catch (e: DuplicateKeyException) {
            // Any unique-key clash on the insert, such as an already stored licence number,
            // reports the licence as already activated.
            throw LicenseAlreadyActivatedException(e)
        }
    }

    override fun handle(event: DeleteLicenseEvent) {
        val deleted = jdbcClient.sql("DELETE FROM license WHERE license_number = :number")
            .param("number", event.licenseNumber).update()
        // update returns the affected row count; zero means no licence had that number.
        if (deleted == 0) throw LicenseNotFoundStudioException(event.licenseNumber)
    }

    /**
     * A licence is active when it started at or before now and ends after now or never, so
     * valid_to itself is excluded. If several are active, the latest valid_from wins; for example,
     * open licences starting at t1 < t2 give the t2 one for any now after t2. None active gives
     * null.
     */
    override fun handle(now: LocalDateTime): License? =
        jdbcClient.sql(
            """SELECT * FROM license WHERE valid_from <= :now AND (valid_to IS NULL OR valid_to > :now)
               ORDER BY valid_from DESC LIMIT 1"""
        ).param("now", now).query(::toLicense).optional().orElse(null)

    /**
     * Lists every licence, expired and future ones included, with the earliest start first.
     */
    override fun handle(): List<License> =
        jdbcClient.sql("SELECT * FROM license ORDER BY valid_from").query(::toLicense).list()

    /**
     * Only OblevikException is converted; other exceptions from LicenseVerifier pass through
     * unchanged.
     */
    private fun decode(licenseCode: String): License =
        try {
            LicenseVerifier.decode(licenseCode)
        } catch (e: OblevikException) {
            throw LicenseNotValidStudioException(e)
        }

    /**
     * valid_to and permitted_cpu_cores may be null. getObject with Integer keeps a SQL NULL as
     * null instead of 0. type must match a LicenseType name, or valueOf throws.
     */
    private fun toLicense(rs: ResultSet, rowNum: Int) = License(
        validFrom = rs.getTimestamp("valid_from").toLocalDateTime(),
        validTo = rs.getTimestamp("valid_to")?.toLocalDateTime(),
        licenseNumber = rs.getString("license_number"),
        licensee = rs.getString("licensee"),
        permittedCpuCores = rs.getObject("permitted_cpu_cores", Integer::class.java)?.toInt(),
        specialConditions = rs.getString("special_conditions"),
        type = LicenseType.valueOf(rs.getString("type")),
    )
}
