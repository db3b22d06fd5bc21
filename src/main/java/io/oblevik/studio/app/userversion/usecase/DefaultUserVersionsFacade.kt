/*
 * Implements the user-version facade by passing each of its three operations unchanged to the
 * matching use case, which does the access checks and any validation. The facade adds no logic of
 * its own, so its results and exceptions are exactly those of the use cases. A new operation needs
 * both a use case and a delegating method here.
 */
package io.oblevik.studio.app.userversion.usecase

import io.oblevik.studio.app.region.dto.ChangeUserVersionResult
import io.oblevik.studio.app.userversion.dto.ChangeUserVersionCommand
import io.oblevik.studio.app.userversion.dto.GetUserVersionsQuery
import io.oblevik.studio.app.userversion.dto.GetUserVersionsResult
import io.oblevik.studio.app.userversion.dto.RestoreSystemVersionCommand
import io.oblevik.studio.app.userversion.dto.RestoreSystemVersionResult

internal class DefaultUserVersionsFacade (
    private val getVersionsUseCase: GetUserVersionsUseCase,
    private val changeUserVersionUseCase: ChangeUserVersionUseCase,
    private val restoreSystemVersionUseCase: RestoreSystemVersionUseCase
) : UserVersionsFacade {

    override fun getAll(query: GetUserVersionsQuery) : List<GetUserVersionsResult> =
        getVersionsUseCase.handle(query)

    override fun changeUserVersion(command: ChangeUserVersionCommand) : ChangeUserVersionResult =
        changeUserVersionUseCase.handle(command)

    override fun restoreSystemVersion(command: RestoreSystemVersionCommand): RestoreSystemVersionResult =
        restoreSystemVersionUseCase.handle(command)
}
