/*
 * Carries the Status returned from bookmarking an element; SUCCESS is one shared instance.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.port

import io.oblevik.studio.app.common.Status

data class BookmarkDomainConfigurationElementResult(val status: Status) {
    companion object {
        val SUCCESS = BookmarkDomainConfigurationElementResult(Status.SUCCESS)
    }
}
