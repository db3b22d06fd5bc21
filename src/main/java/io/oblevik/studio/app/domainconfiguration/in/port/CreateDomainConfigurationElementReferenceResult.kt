/*
 * Holds the Status of creating an element reference; any instance built from Status.SUCCESS equals
 * SUCCESS.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.port

import io.oblevik.studio.app.common.Status

data class CreateDomainConfigurationElementReferenceResult(val status: Status) {
    companion object {
        val SUCCESS = CreateDomainConfigurationElementReferenceResult(Status.SUCCESS)
    }
}
