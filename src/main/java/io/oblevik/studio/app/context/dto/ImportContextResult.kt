/*
 * With the constructor private, outside code can obtain only the shared SUCCESS instance.
 */
package io.oblevik.studio.app.context.dto

import io.oblevik.studio.app.common.Status

class ImportContextResult private constructor(val status: Status) {

    companion object {
        val SUCCESS = ImportContextResult(Status.SUCCESS)
    }

}
