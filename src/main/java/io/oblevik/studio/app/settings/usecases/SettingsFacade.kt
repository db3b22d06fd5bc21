/*
 * Entry point for reading application settings, taking a GetSettingsCommand and returning a
 * GetSettingsResult.
 */
package io.oblevik.studio.app.settings.usecases

import io.oblevik.studio.app.settings.dto.GetSettingsCommand
import io.oblevik.studio.app.settings.dto.GetSettingsResult

interface SettingsFacade {
    fun getSettings(
        command: GetSettingsCommand,
    ): GetSettingsResult
}
