/*
 * Holds the Status of creating an element header, with a reusable SUCCESS value.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.port

import io.oblevik.studio.app.common.Status

data class CreateDomainConfigurationElementHeaderResult(val status: Status) {
    companion object {
        val SUCCESS = CreateDomainConfigurationElementHeaderResult(Status.SUCCESS)
    }
}
