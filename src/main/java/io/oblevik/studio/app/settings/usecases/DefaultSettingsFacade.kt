/*
 * Implements SettingsFacade by handing each settings request straight to the GetSettingsUseCase
 * supplied at construction.
 */
package io.oblevik.studio.app.settings.usecases

import io.oblevik.studio.app.settings.dto.GetSettingsCommand
import io.oblevik.studio.app.settings.dto.GetSettingsResult

internal class DefaultSettingsFacade(
    private val getSettingsUseCase: GetSettingsUseCase,
) : SettingsFacade {

    override fun getSettings(command: GetSettingsCommand): GetSettingsResult =
        getSettingsUseCase.handle(command)
}
