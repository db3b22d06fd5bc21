/*
 * Reads and writes configuration parameter rows through JdbcClient. The read returns all rows
 * sorted by area, then by code. The save is an upsert per parameter: it tries an UPDATE keyed by
 * area and param_code and inserts only when no row matched. modified_by is SecurityProvider's
 * current login.
 */
package io.oblevik.studio.app.configparam.out.adapter.jdbc

import io.oblevik.studio.app.configparam.dto.GetConfigParamResult
import io.oblevik.studio.app.configparam.out.port.GetAllConfigParamsEvent
import io.oblevik.studio.app.configparam.out.port.GetAllConfigParamsPort
import io.oblevik.studio.app.configparam.out.port.SaveAllConfigParamsEvent
import io.oblevik.studio.app.configparam.out.port.SaveAllConfigParamsPort
import io.oblevik.studio.app.security.SecurityProvider
import java.time.LocalDateTime
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component
import org.springframework.transaction.annotation.Transactional

/**
 * Configuration parameters (table config_param), one per area and code. Saving adds the new ones
 * and changes the values of the others, recording who changed them and when.
 */
@Component
class ConfigParamJdbcAdapter(
    private val jdbcClient: JdbcClient,
    private val securityProvider: SecurityProvider,
) : GetAllConfigParamsPort, SaveAllConfigParamsPort {

    override fun handle(event: GetAllConfigParamsEvent): List<GetConfigParamResult> =
        jdbcClient.sql("SELECT * FROM config_param ORDER BY area, param_code").query { rs, _ ->
            GetConfigParamResult(
                area = rs.getString("area"),
                paramCode = rs.getString("param_code"),
                paramValue = rs.getString("param_value"),
                createdDate = rs.getTimestamp("created_date").toLocalDateTime(),
                modifiedBy = rs.getString("modified_by"),
                modifiedDate = rs.getTimestamp("modified_date").toLocalDateTime(),
            )
        }.list()

    /**
     * All updates and inserts run in one transaction, so an unchecked exception on any parameter
     * rolls back the whole save.
     */
    @Transactional
    override fun handle(event: SaveAllConfigParamsEvent) {
        // One timestamp and one login are taken before the loop, so every row a save touches gets
        // the same modified_by and modified_date.
        val now = LocalDateTime.now()
        val user = securityProvider.currentUserLogin
        event.configParams.forEach { param ->
            val updated = jdbcClient.sql(
                """UPDATE config_param SET param_value = :value, modified_by = :user, modified_date = :now
                   WHERE area = :area AND param_code = :code"""
            ).param("value", param.paramValue).param("user", user).param("now", now)
                .param("area", param.area).param("code", param.paramCode).update()
            // No row exists yet for this area and code, so one is inserted with created_date and
            // modified_date both set to now; an existing row keeps its created_date. Example:
            // saving A/x (stored) and A/y (new) updates one row and inserts one.
            if (updated == 0) {
                jdbcClient.sql(
                    """INSERT INTO config_param (area, param_code, param_value, created_date, modified_by, modified_date)
                       VALUES (:area, :code, :value, :now, :user, :now)"""
                ).param("area", param.area).param("code", param.paramCode).param("value", param.paramValue)
                    .param("now", now).param("user", user).update()
            }
        }
    }
}
