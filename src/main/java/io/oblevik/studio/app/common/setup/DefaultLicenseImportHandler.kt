/*
 * At startup, reads a license file from the configured path and hands its text to the
 * license-creation port; the bean exists only when the license-import property is "true".
 * importLicense runs once after construction, logs the path and delegates to tryImportLicense,
 * which reads the whole file as UTF-8 and sends it in a CreateLicenseEvent.
 */
package io.oblevik.studio.app.common.setup

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.exception.LicenseAlreadyActivatedException
import io.oblevik.studio.app.license.out.port.CreateLicenseEvent
import io.oblevik.studio.app.license.out.port.CreateLicensePort
import jakarta.annotation.PostConstruct
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Paths
import org.springframework.beans.factory.annotation.Value
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty
import org.springframework.stereotype.Component

@Component
@ConditionalOnProperty(name = ["oblevik.studio.setup.license-import.enabled"], havingValue = "true")
class DefaultLicenseImportHandler(
    val createLicensePort: CreateLicensePort,
    @Value("\${oblevik.studio.setup.license-import.path}") val licensePath: String,
) {
    private companion object {
        val logger = KotlinLogging.logger {}
    }

    @PostConstruct
    fun importLicense() {
        try {
            logger.info { "Importing license from path $licensePath" }
            tryImportLicense()
        } catch (e: IOException) {
            logger.error { "License file under the path $licensePath not found or file corrupted." }
            // Rethrowing from a @PostConstruct method fails bean initialization, so a missing or
            // unreadable file stops application startup instead of continuing without a license.
            throw e
        }
    }

    private fun tryImportLicense() {
        val license = String(Files.readAllBytes(Paths.get(licensePath)), Charsets.UTF_8)

        try {
            createLicensePort.handle(CreateLicenseEvent(license))
        } catch (e: LicenseAlreadyActivatedException) {
            logger.info { "License already activated. Skipping..." }
        }
    }
}
