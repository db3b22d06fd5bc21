/*
 * Outbound contract that answers a GetAllConfigParamsEvent with a list of GetConfigParamResult.
 */
package io.oblevik.studio.app.configparam.out.port

import io.oblevik.studio.app.configparam.dto.GetConfigParamResult

interface GetAllConfigParamsPort {
    fun handle(event: GetAllConfigParamsEvent): List<GetConfigParamResult>
}
