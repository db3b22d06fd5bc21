/*
 * Batch of area, code and value triples that the controller passes to the facade for saving.
 */
package io.oblevik.studio.app.configparam.dto

class SaveAllConfigParamsCommand(
    val configParams: List<CreateConfigParam>
) {
    class CreateConfigParam(
        val area: String,
        val paramCode: String,
        val paramValue: String,
    )
}
