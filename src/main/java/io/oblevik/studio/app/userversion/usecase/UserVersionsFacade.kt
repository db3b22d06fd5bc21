/*
 * Extends the inbound port and redeclares its three operations with identical signatures, adding
 * no members; DefaultUserVersionsFacade implements it, so code typed against either interface
 * reaches the same use cases.
 */
package io.oblevik.studio.app.userversion.usecase

import io.oblevik.studio.app.region.dto.ChangeUserVersionResult
import io.oblevik.studio.app.userversion.dto.ChangeUserVersionCommand
import io.oblevik.studio.app.userversion.dto.GetUserVersionsQuery
import io.oblevik.studio.app.userversion.dto.GetUserVersionsResult
import io.oblevik.studio.app.userversion.dto.RestoreSystemVersionCommand
import io.oblevik.studio.app.userversion.dto.RestoreSystemVersionResult
import io.oblevik.studio.app.userversion.`in`.port.UserVersionsPort

interface UserVersionsFacade : UserVersionsPort {

    override fun getAll(query: GetUserVersionsQuery) : List<GetUserVersionsResult>

    override fun changeUserVersion(command: ChangeUserVersionCommand) : ChangeUserVersionResult

    override fun restoreSystemVersion(command: RestoreSystemVersionCommand) : RestoreSystemVersionResult
}
