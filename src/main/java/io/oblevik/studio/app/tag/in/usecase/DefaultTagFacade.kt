/*
 * Implements TagFacade by forwarding each of its eight operations, unchanged, to one use case and
 * returning that use case's result. It keeps no state beyond the injected use cases, so
 * authorization and all other work happen inside them. Adding an operation needs both a use case
 * in this constructor and a matching override.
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

/**
 * Each constructor parameter is used by exactly one override below, which calls handle on it with
 * the argument it received.
 */
class DefaultTagFacade(
    private val getTagListUseCase: GetTagListUseCase,
    private val getAvailableTagsUseCase: GetAvailableTagsUseCase,
    private val createTagUseCase: CreateTagUseCase,
    private val updateTagUseCase: UpdateTagUseCase,
    private val exportTagListUseCase: ExportTagListUseCase,
    private val deleteTagUseCase: DeleteTagUseCase,
    private val importTagListUseCase: ImportTagListUseCase,
    private val setTagsUseCase: SetTagsUseCase,
) : TagFacade {

    override fun getTagList(input: GetTagListQuery): GetTagListResult = getTagListUseCase.handle(input)

    override fun getAvailableTags(input: GetAvailableTagsQuery): GetAvailableTagsResult =
        getAvailableTagsUseCase.handle(input)

    override fun createTag(input: CreateTagCommand): CreateTagResult = createTagUseCase.handle(input)

    override fun updateTag(input: UpdateTagCommand): UpdateTagResult = updateTagUseCase.handle(input)

    /**
     * Returns the use case's ExportTagListResult as is; the use case itself ignores the command.
     */
    override fun exportTagList(input: ExportTagListCommand): ExportTagListResult = exportTagListUseCase.handle(input)

    override fun deleteTag(command: DeleteTagCommand): DeleteTagResult = deleteTagUseCase.handle(command)

    override fun importTagList(command: ImportTagListCommand): ImportTagListResult =
        importTagListUseCase.handle(command)

    override fun setTags(command: SetTagsCommand): SetTagsResult = setTagsUseCase.handle(command)
}
