/*
 * At startup, gives the "admin" user the configured password and marks it GENERATED, unless that
 * user is missing or already has status SET. The condition makes this bean active by default and
 * excludes it whenever the password generator is enabled, so at most one of the two setup handlers
 * sets the admin password.
 */
package io.oblevik.studio.app.common.setup

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.common.security.UserManagementService
import io.oblevik.common.security.domain.PasswordStatus
import jakarta.annotation.PostConstruct
import org.springframework.beans.factory.annotation.Value
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression
import org.springframework.stereotype.Component

@Component
@ConditionalOnExpression("\${oblevik.studio.setup.password-force-change.enabled:true} && !\${oblevik.studio.setup.password-generator.enabled:false}")
class InitialPasswordForceChangeHandler(
    private val userManagementService: UserManagementService,
    @Value("\${oblevik.studio.setup.password-force-change.password:admin}") private val adminUserPassword: String,
) {
    private companion object {
        private val logger = KotlinLogging.logger {}
        private const val ADMIN_USER_LOGIN = "admin"
    }

    @PostConstruct
    fun init() {
        val systemUser = userManagementService.getUserByLogin(ADMIN_USER_LOGIN)

        // A missing admin user only logs a warning, and startup continues.
        if (systemUser == null) {
            logger.warn { "No admin user found. Disable 'oblevik.studio.setup.password-force-change.enabled'." }
            return
        }

        // Only SET skips the change; any other status, including GENERATED, resets the password to
        // the configured value on every start.
        if (PasswordStatus.SET == systemUser.passwordStatus) {
            logger.warn { "Password set. Skipping  generation..." }
            return
        }

        // The configured first password ("admin" unless set) is marked GENERATED.
        userManagementService.changePassword(systemUser.id, adminUserPassword, true, PasswordStatus.GENERATED)
    }

}
