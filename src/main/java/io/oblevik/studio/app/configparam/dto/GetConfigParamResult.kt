/*
 * One stored parameter as the facade returns it, copied field by field into
 * GetAllConfigParamsResponse.
 */
package io.oblevik.studio.app.configparam.dto

import java.time.LocalDateTime

class GetConfigParamResult(
    val area: String,
    val paramCode: String,
    val paramValue: String,
    val createdDate: LocalDateTime,
    val modifiedBy: String,
    val modifiedDate: LocalDateTime
)
