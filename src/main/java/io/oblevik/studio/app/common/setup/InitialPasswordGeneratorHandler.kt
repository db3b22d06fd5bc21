/*
 * At startup, replaces the "admin" user's password with a random one, writes it to a file in the
 * home directory for an operator to copy, and deletes that file after two hours or at shutdown.
 * init checks the user, changes the password, writes the file, logs its name and schedules
 * deletion, in that order. The single-thread scheduler is shared by the scheduled task and the
 * @PreDestroy hook, and deleteFile shuts it down from either path.
 */
package io.oblevik.studio.app.common.setup

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.common.security.UserManagementService
import io.oblevik.common.security.domain.PasswordStatus
import jakarta.annotation.PostConstruct
import jakarta.annotation.PreDestroy
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.NoSuchFileException
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.attribute.PosixFilePermissions
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.apache.commons.lang3.RandomStringUtils
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression
import org.springframework.stereotype.Component

@Component
@ConditionalOnExpression("\${oblevik.studio.setup.password-generator.enabled:false}")
class InitialPasswordGeneratorHandler(
    private val userManagementService: UserManagementService,
) {
    private companion object {
        private val logger = KotlinLogging.logger {}
        private const val ADMIN_USER_LOGIN = "admin"
        private const val FILE_DELETE_DELAY_HOURS = 2
        /**
         * Eight random letters, drawn once when the class loads, so every write and delete in this
         * process uses the same file name.
         */
        private val FILE_NAME: String = RandomStringUtils.secure().nextAlphabetic(8)
        private val FILE_PATH: Path = Paths.get("${System.getProperty("user.home")}/$FILE_NAME")
    }

    private val scheduledExecutorService: ScheduledExecutorService = Executors.newScheduledThreadPool(1)

    @PostConstruct
    fun init() {
        val systemUser = userManagementService.getUserByLogin(ADMIN_USER_LOGIN)

        if (systemUser == null) {
            logger.warn { "No admin user found. Disable 'oblevik.studio.setup.password-generator.enabled'." }
            return
        }

        // Only SET skips generation; a GENERATED password is replaced, and a new file written, on
        // each start.
        if (PasswordStatus.SET == systemUser.passwordStatus) {
            logger.warn { "Password set. Skipping initial generation..." }
            return
        }

        val randomPassword = PasswordValidatorGenerator.generate()
        // The password is changed before the file is written; an IOException from writeToFile
        // propagates out of init and fails bean creation.
        userManagementService.changePassword(systemUser.id, randomPassword, true, PasswordStatus.GENERATED)
        writeToFile(randomPassword)
        prettyPrintFileName()
        scheduleFileDeletion()
    }

    @PreDestroy
    fun destroy() {
        deleteFile()
    }

    fun writeToFile(randomPassword: String) {
        try {
            val bytes = randomPassword.toByteArray(StandardCharsets.UTF_8)
            // On POSIX file systems the file is recreated with owner-only read and write before
            // the bytes go in; elsewhere Files.write creates or truncates it with default
            // attributes.
            if (FILE_PATH.fileSystem.supportedFileAttributeViews().contains("posix")) {
                Files.deleteIfExists(FILE_PATH)
                Files.createFile(FILE_PATH, PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------")))
            }
            Files.write(FILE_PATH, bytes)
        } catch (e: IOException) {
            logger.error { "An error occurred while writing initial random password to the file." }
            throw e
        }
    }

    fun prettyPrintFileName() {
        logger.info {
            """
             ****************************************************************
             ***   Generated initial password for 'admin'                 ***
             ***   Copy password from file '$FILE_NAME' in home directory   ***
             ***   File will be deleted after 2 hours                     ***
             ****************************************************************
            """.trimIndent()
        }
    }

    fun scheduleFileDeletion() {
        try {
            // The lambda runs deleteFile on the scheduler thread once the two-hour delay has
            // passed.
            scheduledExecutorService.schedule({ deleteFile() }, FILE_DELETE_DELAY_HOURS.toLong(), TimeUnit.HOURS)
        } catch (e: RejectedExecutionException) {
            logger.error(e) { "Cannot schedule deletion of file with initial random password. Please delete the file manually after copying." }
            scheduledExecutorService.shutdown()
        }
    }

    fun deleteFile() {
        try {
            Files.delete(FILE_PATH)
        } catch (e: NoSuchFileException) {
            logger.info { "Skipping deleting file with initial random password. File has already been deleted." }
        } catch (e: IOException) {
            logger.error(e) { "Cannot delete file with initial random password. Please delete the file manually after copying." }
        }
        // Repeated calls to shutdown have no further effect, so both the scheduled task and
        // @PreDestroy can end the executor.
        scheduledExecutorService.shutdown()
    }

}
