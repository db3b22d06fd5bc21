/*
 * Records a SUCCESS login event through the login-event port each time Spring Security publishes a
 * successful authentication, then logs the user's login.
 */
package io.oblevik.studio.app.security

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.security.vo.StudioUserDetails
import io.oblevik.studio.app.user.out.port.CreateLoginEvent
import io.oblevik.studio.app.user.out.port.CreateLoginEventPort
import io.oblevik.studio.app.user.out.port.LoginEventType
import org.springframework.context.ApplicationListener
import org.springframework.security.authentication.event.AuthenticationSuccessEvent

class StudioSuccessLoginListener(private val createLoginEventPort: CreateLoginEventPort) :
    ApplicationListener<AuthenticationSuccessEvent> {

    companion object {
        private val logger = KotlinLogging.logger {}
    }

    override fun onApplicationEvent(event: AuthenticationSuccessEvent) {
        // The principal must be a StudioUserDetails; any other principal type makes this cast
        // throw ClassCastException before anything is recorded.
        val userDetails = event.authentication.principal as StudioUserDetails
        val login = userDetails.login
        // The event is stored before the log line, so a failing port call leaves the success
        // unlogged.
        createLoginEventPort.handle(CreateLoginEvent(login, LoginEventType.SUCCESS))
        logger.info { "User $login authentication success" }
    }
}
