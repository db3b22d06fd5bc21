/*
 * Gathers the tag operations into one interface by redeclaring TagPort's methods with the same
 * signatures. The operations are: querying the tag list and the available tags, create, update,
 * delete, export and import, and setting tags on elements. Callers can depend on this type while
 * implementations still satisfy TagPort.
 */
package io.oblevik.studio.app.tag.`in`.usecase

import io.oblevik.studio.app.tag.dto.CreateTagCommand
import io.oblevik.studio.app.tag.dto.CreateTagResult
import io.oblevik.studio.app.tag.dto.DeleteTagCommand
import io.oblevik.studio.app.tag.dto.DeleteTagResult
import io.oblevik.studio.app.tag.dto.ExportTagListCommand
import io.oblevik.studio.app.tag.dto.ExportTagListResult
import io.oblevik.studio.app.tag.dto.GetAvailableTagsQuery
import io.oblevik.studio.app.tag.dto.GetAvailableTagsResult
import io.oblevik.studio.app.tag.dto.GetTagListQuery
import io.oblevik.studio.app.tag.dto.GetTagListResult
import io.oblevik.studio.app.tag.dto.ImportTagListCommand
import io.oblevik.studio.app.tag.dto.ImportTagListResult
import io.oblevik.studio.app.tag.dto.SetTagsCommand
import io.oblevik.studio.app.tag.dto.SetTagsResult
import io.oblevik.studio.app.tag.dto.UpdateTagCommand
import io.oblevik.studio.app.tag.dto.UpdateTagResult
import io.oblevik.studio.app.tag.`in`.port.TagPort

/**
 * Adds no members of its own; an implementation must supply all eight operations listed here.
 */
interface TagFacade: TagPort {
    override fun getTagList(input: GetTagListQuery): GetTagListResult

    override fun getAvailableTags(input: GetAvailableTagsQuery): GetAvailableTagsResult

    override fun createTag(input: CreateTagCommand): CreateTagResult

    override fun updateTag(input: UpdateTagCommand): UpdateTagResult

    override fun exportTagList(input: ExportTagListCommand): ExportTagListResult

    override fun deleteTag(command: DeleteTagCommand): DeleteTagResult

    /**
     * The command carries a spreadsheet stream, which ImportTagListUseCase parses through
     * TagExcelReader.
     */
    override fun importTagList(command: ImportTagListCommand): ImportTagListResult

    override fun setTags(command: SetTagsCommand): SetTagsResult
}
