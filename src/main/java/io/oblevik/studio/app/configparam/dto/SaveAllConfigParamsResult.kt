/*
 * Save outcome; the private constructor makes SUCCESS the only instance this code can create.
 */
package io.oblevik.studio.app.configparam.dto

import io.oblevik.studio.app.common.Status

class SaveAllConfigParamsResult private constructor(val status: Status) {

    companion object {
        val SUCCESS = SaveAllConfigParamsResult(Status.SUCCESS)
    }
}
