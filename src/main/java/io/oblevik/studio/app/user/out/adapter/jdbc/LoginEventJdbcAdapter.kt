/*
 * Appends sign-in events to login_event with the current time and reads one login's events back,
 * newest first.
 */
package io.oblevik.studio.app.user.out.adapter.jdbc

import io.oblevik.studio.app.user.out.port.CreateLoginEvent
import io.oblevik.studio.app.user.out.port.CreateLoginEventPort
import io.oblevik.studio.app.user.out.port.GetUserLoginHistoryEvent
import io.oblevik.studio.app.user.out.port.GetUserLoginHistoryPort
import io.oblevik.studio.domain.user.UserHistoryEvent
import java.time.LocalDateTime
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component

/**
 * The sign-in attempts of each login, with their outcome; the history lists the latest first.
 */
@Component
class LoginEventJdbcAdapter(private val jdbcClient: JdbcClient) : CreateLoginEventPort, GetUserLoginHistoryPort {

    override fun handle(event: CreateLoginEvent) {
        // The type is stored by its enum name, and the date is taken at insert time, not from the
        // event.
        jdbcClient.sql("INSERT INTO login_event (user_login, type, event_date) VALUES (:login, :type, :date)")
            .param("login", event.userLogin).param("type", event.type.name).param("date", LocalDateTime.now())
            .update()
    }

    /**
     * id DESC breaks ties between events with the same timestamp, so the later insert comes first;
     * the type is returned as the stored string.
     */
    override fun handle(event: GetUserLoginHistoryEvent): List<UserHistoryEvent> =
        jdbcClient.sql("SELECT event_date, type FROM login_event WHERE user_login = :login ORDER BY event_date DESC, id DESC")
            .param("login", event.userLogin)
            .query { rs, _ -> UserHistoryEvent(rs.getTimestamp("event_date").toLocalDateTime(), rs.getString("type")) }
            .list()
}
