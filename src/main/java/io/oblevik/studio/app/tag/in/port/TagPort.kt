/*
 * Declares eight tag operations, each taking one query or command object and returning a result
 * object, with no HTTP types involved. DefaultTagFacade overrides methods with these same names
 * and parameter types.
 */
package io.oblevik.studio.app.tag.`in`.port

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

interface TagPort {

    fun getTagList(input: GetTagListQuery): GetTagListResult

    fun getAvailableTags(input: GetAvailableTagsQuery): GetAvailableTagsResult

    fun createTag(input: CreateTagCommand): CreateTagResult

    /**
     * UpdateTagCommand carries both the current and the new name, as built by
     * UpdateTagRequest.toCommand.
     */
    fun updateTag(input: UpdateTagCommand): UpdateTagResult

    /**
     * Takes a command even though ExportTagListUseCase does not read it.
     */
    fun exportTagList(input: ExportTagListCommand): ExportTagListResult

    fun deleteTag(command: DeleteTagCommand): DeleteTagResult

    fun importTagList(command: ImportTagListCommand): ImportTagListResult

    fun setTags(command: SetTagsCommand): SetTagsResult
}
