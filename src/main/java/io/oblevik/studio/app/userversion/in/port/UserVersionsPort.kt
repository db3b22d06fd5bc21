/*
 * Inbound contract for the user-version feature: listing a profile's versions by query, switching
 * a user's version, and restoring system versions, each returning its own result type.
 */
package io.oblevik.studio.app.userversion.`in`.port

import io.oblevik.studio.app.region.dto.ChangeUserVersionResult
import io.oblevik.studio.app.userversion.dto.ChangeUserVersionCommand
import io.oblevik.studio.app.userversion.dto.GetUserVersionsQuery
import io.oblevik.studio.app.userversion.dto.GetUserVersionsResult
import io.oblevik.studio.app.userversion.dto.RestoreSystemVersionCommand
import io.oblevik.studio.app.userversion.dto.RestoreSystemVersionResult

interface UserVersionsPort {

    fun getAll(query: GetUserVersionsQuery): List<GetUserVersionsResult>

    /**
     * The result type comes from the region package, not the userversion package.
     */
    fun changeUserVersion(command: ChangeUserVersionCommand): ChangeUserVersionResult

    fun restoreSystemVersion(command: RestoreSystemVersionCommand): RestoreSystemVersionResult
}
