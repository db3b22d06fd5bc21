/*
 * Sends only a Status back to the caller of a bookmark request.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status

data class BookmarkDomainConfigurationElementResponse(
    val status: Status
)
