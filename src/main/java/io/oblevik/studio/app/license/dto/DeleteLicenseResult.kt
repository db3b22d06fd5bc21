/*
 * Result of deleting a license; the private constructor leaves SUCCESS as the only instance.
 */
package io.oblevik.studio.app.license.dto

import io.oblevik.studio.app.common.Status

class DeleteLicenseResult private constructor(val status: Status) {
    companion object {
        val SUCCESS = DeleteLicenseResult(Status.SUCCESS)
    }
}
