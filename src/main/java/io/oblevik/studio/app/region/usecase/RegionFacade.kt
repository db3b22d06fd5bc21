/*
 * Declares the region entry point by overriding thirteen RegionPort members with unchanged
 * signatures and adding no new ones. Any implementation of RegionFacade can therefore be passed
 * wherever a RegionPort is expected. The two reads take query objects, and getAll returns a list.
 * Every other operation takes a command object and returns its own result type.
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
import io.oblevik.studio.app.region.dto.UpdateVersionCommand
import io.oblevik.studio.app.region.dto.UpdateVersionResult
import io.oblevik.studio.app.region.`in`.port.RegionPort

interface RegionFacade : RegionPort {
    /**
     * Takes and returns the same types as GetRegionUseCase.handle.
     */
    override fun get(query: GetRegionQuery): GetRegionResult

    /**
     * Takes and returns the same types as GetRegionListUseCase.handle.
     */
    override fun getAll(query: GetRegionListQuery): List<GetRegionListResult>

    override fun attach(command: AttachToRegionCommand): AttachToRegionResult

    override fun detach(command: DetachFromRegionCommand): DetachFromRegionResult

    override fun create(command: CreateRegionCommand): CreateRegionResult

    override fun delete(command: DeleteRegionCommand): DeleteRegionResult

    override fun export(command: ExportRegionCommand): ExportRegionResult

    /**
     * Takes and returns the same types as ImportRegionUseCase.handle.
     */
    override fun import(command: ImportRegionCommand): ImportRegionResult

    override fun cloneVersion(command: CloneVersionCommand): CloneVersionResult

    override fun deleteVersion(command: DeleteVersionCommand): DeleteVersionResult

    override fun updateVersion(command: UpdateVersionCommand): UpdateVersionResult

    override fun addTimeline(command: AddTimelineCommand): AddTimelineResult

    override fun deleteTimeline(command: DeleteTimelineCommand): DeleteTimelineResult
}
