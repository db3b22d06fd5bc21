/*
 * Implements RegionFacade as a thin dispatcher. Each of its fourteen operations passes its query
 * or command unchanged to the handle method of one injected use case and returns that result as
 * is. The class keeps no state beyond these references, so calls may come in any order. The facade
 * adds no checks, mapping or error handling of its own: authorization and work-session rules live
 * in the use cases, and their exceptions pass straight through to the caller.
 */
package io.oblevik.studio.app.region.usecase

import io.oblevik.studio.app.region.dto.AddTimelineCommand
import io.oblevik.studio.app.region.dto.AddTimelineResult
import io.oblevik.studio.app.region.dto.AttachToRegionCommand
import io.oblevik.studio.app.region.dto.AttachToRegionResult
import io.oblevik.studio.app.region.dto.CloneVersionCommand
import io.oblevik.studio.app.region.dto.CloneVersionResult
import io.oblevik.studio.app.region.dto.CreateRegionCommand
import io.oblevik.studio.app.region.dto.CreateRegionResult
import io.oblevik.studio.app.region.dto.DeleteRegionCommand
import io.oblevik.studio.app.region.dto.DeleteRegionResult
import io.oblevik.studio.app.region.dto.DeleteTimelineCommand
import io.oblevik.studio.app.region.dto.DeleteTimelineResult
import io.oblevik.studio.app.region.dto.DeleteVersionCommand
import io.oblevik.studio.app.region.dto.DeleteVersionResult
import io.oblevik.studio.app.region.dto.DetachFromRegionCommand
import io.oblevik.studio.app.region.dto.DetachFromRegionResult
import io.oblevik.studio.app.region.dto.ExportRegionCommand
import io.oblevik.studio.app.region.dto.ExportRegionResult
import io.oblevik.studio.app.region.dto.GetRegionListQuery
import io.oblevik.studio.app.region.dto.GetRegionListResult
import io.oblevik.studio.app.region.dto.GetRegionQuery
import io.oblevik.studio.app.region.dto.GetRegionResult
import io.oblevik.studio.app.region.dto.ImportRegionCommand
import io.oblevik.studio.app.region.dto.ImportRegionResult
import io.oblevik.studio.app.region.dto.UpdateRegionCommand
import io.oblevik.studio.app.region.dto.UpdateRegionResult
import io.oblevik.studio.app.region.dto.UpdateVersionCommand
import io.oblevik.studio.app.region.dto.UpdateVersionResult

/**
 * Every dependency is required, and each one is used by exactly one method below.
 */
internal class DefaultRegionFacade(private val getRegionUseCase: GetRegionUseCase,
                                   private val getRegionListUseCase: GetRegionListUseCase,
                                   private val attachToRegionVersionsUseCase: AttachToRegionUseCase,
                                   private val detachFromRegionUseCase: DetachFromRegionUseCase,
                                   private val createRegionUseCase: CreateRegionUseCase,
                                   private val deleteRegionUseCase: DeleteRegionUseCase,
                                   private val updateRegionUseCase: UpdateRegionUseCase,
                                   private val exportRegionUseCase: ExportRegionUseCase,
                                   private val importRegionUseCase: ImportRegionUseCase,
                                   private val cloneVersionUseCase: CloneVersionUseCase,
                                   private val deleteVersionUseCase: DeleteVersionUseCase,
                                   private val updateVersionUseCase: UpdateVersionUseCase,
                                   private val addTimelineUseCase: AddTimelineUseCase,
                                   private val deleteTimelineUseCase: DeleteTimelineUseCase
) : RegionFacade {

    override fun get(query: GetRegionQuery): GetRegionResult = getRegionUseCase.handle(query)
    /**
     * This is the only operation that returns a List. The facade returns it exactly as the use
     * case builds it, with no filtering or sorting.
     */
    override fun getAll(query: GetRegionListQuery): List<GetRegionListResult> = getRegionListUseCase.handle(query)
    override fun attach(command: AttachToRegionCommand): AttachToRegionResult = attachToRegionVersionsUseCase.handle(command)
    /**
     * Detach first checks access for the command's element type, converted by enum name to
     * ElementType, and then emits a detach event. Success is returned only if neither step throws.
     */
    override fun detach(command: DetachFromRegionCommand): DetachFromRegionResult = detachFromRegionUseCase.handle(command)
    /**
     * Region deletion is refused while any work session is active, whatever region that session
     * belongs to, because the delete use case calls the session port with no arguments.
     */
    override fun delete(command: DeleteRegionCommand): DeleteRegionResult = deleteRegionUseCase.handle(command)
    override fun create(command: CreateRegionCommand): CreateRegionResult = createRegionUseCase.handle(command)
    override fun update(command: UpdateRegionCommand): UpdateRegionResult = updateRegionUseCase.handle(command)
    /**
     * The export result pairs the port's output with a file name built from the base "regions", a
     * timestamp and the XLSX extension.
     */
    override fun export(command: ExportRegionCommand): ExportRegionResult = exportRegionUseCase.handle(command)
    override fun import(command: ImportRegionCommand): ImportRegionResult = importRegionUseCase.handle(command)
    override fun cloneVersion(command: CloneVersionCommand): CloneVersionResult = cloneVersionUseCase.handle(command)
    /**
     * Version deletion follows the same order as region deletion: the access check, then the
     * active-session check, then the delete event.
     */
    override fun deleteVersion(command: DeleteVersionCommand): DeleteVersionResult = deleteVersionUseCase.handle(command)
    override fun updateVersion(command: UpdateVersionCommand): UpdateVersionResult = updateVersionUseCase.handle(command)
    override fun addTimeline(command: AddTimelineCommand): AddTimelineResult = addTimelineUseCase.handle(command)
    /**
     * Timeline deletion checks access only, so it goes ahead even while a work session is active.
     */
    override fun deleteTimeline(command: DeleteTimelineCommand): DeleteTimelineResult = deleteTimelineUseCase.handle(command)
}
