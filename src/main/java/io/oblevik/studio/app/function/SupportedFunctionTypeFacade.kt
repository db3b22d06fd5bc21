/*
 * Reports which function script types are enabled: GROOVY is always on, and the other types come
 * from configuration.
 */
package io.oblevik.studio.app.function

import io.oblevik.studio.app.dictionary.DictionaryAppConfiguration
import io.oblevik.studio.domain.function.vo.FunctionType

class SupportedFunctionTypeFacade(
    private val supportedFunctionProperties: DictionaryAppConfiguration.SupportedFunctionProperties
) {
    /**
     * The map is rebuilt on every call from the current property values.
     */
    fun supportedTypes(): Map<FunctionType, Boolean> = mapOf(
        FunctionType.GROOVY to true,
        FunctionType.RHINO to supportedFunctionProperties.rhino,
        FunctionType.PYTHON to supportedFunctionProperties.python
    )
}
