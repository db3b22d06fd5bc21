/*
 * Holds the OpenAPI tag and operation text for the settings endpoint, kept apart from the
 * controller, which implements this interface to pick them up.
 */
package io.oblevik.studio.app.settings.`in`.adapter.mvc

import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag

@Tag(name = "Oblevik info")
interface SettingsDocumentation {

    @Operation(
        summary = "Returns public app settings",
        description = "Settings about: \n" +
                "* sending password token\n" +
                "* login attempts\n"
    )
    fun getSettings(): SettingsResponse

}
