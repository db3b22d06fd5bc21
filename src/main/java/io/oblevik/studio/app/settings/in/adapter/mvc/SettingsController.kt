/*
 * Serves GET /settings as JSON. Each call logs the request, asks the facade for settings with an
 * empty command and maps the result into SettingsResponse. The OpenAPI annotations come from the
 * SettingsDocumentation interface it implements.
 */
package io.oblevik.studio.app.settings.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.settings.dto.GetSettingsCommand
import io.oblevik.studio.app.settings.usecases.SettingsFacade
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController

@RestController
@RequestMapping("settings")
class SettingsController(
    private val settingsFacade: SettingsFacade
) : SettingsDocumentation {

    private val logger: KLogger = KotlinLogging.logger {}

    @GetMapping(produces = ["application/json"])
    override fun getSettings(): SettingsResponse {
        RequestLogger.logRequest(logger)
        // A fresh command is built on every call, though it carries no data.
        val settings = settingsFacade.getSettings(GetSettingsCommand())
        return SettingsResponse.from(settings)
    }

}
