package io.oblevik.studio.app.region.`in`.port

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
 * Interface used by use cases to perform actions on regions, their versions and timelines.
 */
interface RegionPort {

    /**
     * Returns region by code.
     */
    fun get(query: GetRegionQuery): GetRegionResult

    /**
     * Attach object to versions in region.
     */
    fun attach(command: AttachToRegionCommand): AttachToRegionResult

    /**
     * Detach object from region.
     */
    fun detach(command: DetachFromRegionCommand): DetachFromRegionResult

    /**
     * Returns all regions for profile.
     */
    fun getAll(query: GetRegionListQuery): List<GetRegionListResult>

    /**
     * Deletes region.
     */
    fun delete(command: DeleteRegionCommand): DeleteRegionResult

    /**
     * Updates region.
     */
    fun update(command: UpdateRegionCommand): UpdateRegionResult

    /**
     * Creates a new region.
     */
    fun create(command: CreateRegionCommand): CreateRegionResult


    /**
     * Exports regions to xlsx file.
     */
    fun export(command: ExportRegionCommand): ExportRegionResult

    /**
     * Imports regions with versions and timelines.
     */
    fun import(command: ImportRegionCommand): ImportRegionResult

    /**
     * Clones version.
     */
    fun cloneVersion(command: CloneVersionCommand): CloneVersionResult

    /**
     * Deletes version.
     */
    fun deleteVersion(command: DeleteVersionCommand): DeleteVersionResult

    /**
     * Updates version.
     */
    fun updateVersion(command: UpdateVersionCommand): UpdateVersionResult

    /**
     * Adds version to region timeline.
     */
    fun addTimeline(command: AddTimelineCommand): AddTimelineResult

    /**
     * Deletes the last added version from region timeline.
     */
    fun deleteTimeline(command: DeleteTimelineCommand): DeleteTimelineResult

}
