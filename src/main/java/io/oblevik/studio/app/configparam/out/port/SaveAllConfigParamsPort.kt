/*
 * Outbound contract that stores a SaveAllConfigParamsEvent and returns nothing, so no outcome
 * comes back through its return value.
 */
package io.oblevik.studio.app.configparam.out.port

interface SaveAllConfigParamsPort {
    fun handle(event: SaveAllConfigParamsEvent)
}
