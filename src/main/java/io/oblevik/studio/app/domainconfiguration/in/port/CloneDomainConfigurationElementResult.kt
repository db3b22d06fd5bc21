/*
 * Reports a clone outcome as a Status; data-class equality lets callers compare results against
 * SUCCESS.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.port

import io.oblevik.studio.app.common.Status

data class CloneDomainConfigurationElementResult(val status: Status) {
    companion object {
        val SUCCESS = CloneDomainConfigurationElementResult(Status.SUCCESS)
    }
}
