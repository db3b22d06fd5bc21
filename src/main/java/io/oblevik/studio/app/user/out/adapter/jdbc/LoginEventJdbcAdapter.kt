package io.oblevik.studio.app.user.out.adapter.jdbc

import io.oblevik.studio.app.user.out.port.CreateLoginEvent
import io.oblevik.studio.app.user.out.port.CreateLoginEventPort
import java.time.LocalDateTime
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component

/**
 * The sign-in attempts of each login, with their outcome.
 */
@Component
class LoginEventJdbcAdapter(private val jdbcClient: JdbcClient) : CreateLoginEventPort {

    override fun handle(event: CreateLoginEvent) {
        jdbcClient.sql("INSERT INTO login_event (user_login, type, event_date) VALUES (:login, :type, :date)")
            .param("login", event.userLogin).param("type", event.type.name).param("date", LocalDateTime.now())
            .update()
    }
}
