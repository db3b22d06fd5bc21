/*
 * Assembles one GetDictionariesResult from many sources: static enum-based dictionaries built by
 * nested factory objects, user-defined types, and context types and regions scoped by the query's
 * profile code. External sources, tags, supported function types, profiles and locale-based util
 * suggestions are added, each from its own port or facade. The steps share no state, and each
 * value feeds only the final constructor call. Without a profile code, the context and region
 * parts fall back to empty data rather than failing.
 */
package io.oblevik.studio.app.dictionary.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.context.out.port.GetContextTypeListEvent
import io.oblevik.studio.app.context.out.port.GetContextTypeListPort
import io.oblevik.studio.app.dictionary.dto.ContextDictionariesResult
import io.oblevik.studio.app.dictionary.dto.DecisionTableDictionariesResult
import io.oblevik.studio.app.dictionary.dto.DomainDictionariesResult
import io.oblevik.studio.app.dictionary.dto.FlowDictionariesResult
import io.oblevik.studio.app.dictionary.dto.FunctionDictionariesResult
import io.oblevik.studio.app.dictionary.dto.GetDictionariesResult
import io.oblevik.studio.app.dictionary.dto.GetDictionaryQuery
import io.oblevik.studio.app.dictionary.dto.RegionVersionDictionaryResult
import io.oblevik.studio.app.dictionary.dto.UserDefinedTypeResult
import io.oblevik.studio.app.dictionary.out.GetUserDefinedTypePort
import io.oblevik.studio.app.externalsource.out.port.GetConfiguredExternalSourceCodeListPort
import io.oblevik.studio.app.function.SupportedFunctionTypeFacade
import io.oblevik.studio.app.profile.out.port.GetProfilesPort
import io.oblevik.studio.app.region.out.port.GetRegionListEvent
import io.oblevik.studio.app.region.out.port.GetRegionListPort
import io.oblevik.studio.app.suggestions.out.port.GetUtilSuggestionPort
import io.oblevik.studio.app.tag.out.port.GetAvailableTagsPort
import io.oblevik.studio.domain.context.ContextType
import io.oblevik.studio.domain.dictionary.Sorting
import io.oblevik.studio.domain.dictionary.SortingLang
import io.oblevik.studio.domain.dictionary.Type
import io.oblevik.studio.domain.dictionary.UserDefinedType

class GetDictionariesUseCase(
        private val getUserDefinedTypePort: GetUserDefinedTypePort,
        private val getConfiguredExternalSourceCodeListPort: GetConfiguredExternalSourceCodeListPort,
        private val getContextTypeListPort: GetContextTypeListPort,
        private val getProfilesPort: GetProfilesPort,
        private val getAvailableTagsPort: GetAvailableTagsPort,
        private val getRegionListPort: GetRegionListPort,
        private val supportedFunctionTypeFacade: SupportedFunctionTypeFacade,
        private val getUtilSuggestionPort: GetUtilSuggestionPort
) : UseCase<GetDictionaryQuery, GetDictionariesResult> {
    override fun handle(input: GetDictionaryQuery): GetDictionariesResult {
        // The port takes no input, so user-defined types are not narrowed by the query's profile
        // code.
        val userDefinedTypes = getUserDefinedTypePort.handle().userDefinedTypes

        val decisionTableDictionariesResult = DecisionTableDictionariesResultFactory.create(userDefinedTypes)
        val functionDictionariesResult = FunctionDictionariesResultFactory.create()
        val flowDictionariesResult = FlowDictionariesResultFactory.create()
        val domainDictionariesResult = DomainDefaultValueActionDictionariesResultFactory.create()

        // A null profile code gives an empty list here, so the context dictionary then holds only
        // the entries of Type.ALL.
        val contextTypeList = getContextTypes(input.profileCode)
        val contextDictionariesResult = ContextDictionariesResultFactory.create(contextTypeList)

        val externalSources = getConfiguredExternalSourceCodeListPort.handle(GetConfiguredExternalSourceCodeListEvent())

        val tags = getTags()

        val regions = getRegions(input)

        val supportedTypes = supportedFunctionTypeFacade.supportedTypes()

        val profiles = getProfiles()

        // Util suggestions depend on the query's locale, not on its profile code.
        val utilSuggestions = getUtilSuggestionPort.handle(input.locale)

        // Arguments are positional, so any change to the parameter order of GetDictionariesResult
        // must be mirrored here; tags are passed before regions although they are fetched after
        // them.
        return GetDictionariesResult(
                decisionTableDictionariesResult,
                functionDictionariesResult,
                flowDictionariesResult,
                domainDictionariesResult,
                contextDictionariesResult,
                externalSources,
                supportedTypes,
                profiles,
                tags,
                regions,
                utilSuggestions
        )
    }

    private fun getProfiles(): List<String> {
        // Keeps only each profile's code, in the order the port returns them.
        return getProfilesPort.handle().map { it.profile.code }
    }

    private fun getContextTypes(profileCode: String?): List<ContextType> {
        // With a null profile code the port is never called. Otherwise root context types are
        // dropped and only non-root ones reach the context dictionary.
        val contextTypeList = profileCode?.let {
            getContextTypeListPort.handle(GetContextTypeListEvent(it))
                    .filter { contextType -> !contextType.root }
        }

        return contextTypeList ?: emptyList()
    }

    /**
     * Combines the static Type, Sorting and SortingLang lists with the user-defined types, each
     * reduced to its code and values.
     */
    object DecisionTableDictionariesResultFactory {
        fun create(userDefinedTypes: List<UserDefinedType>) =
                DecisionTableDictionariesResult(
                        Type.ALL,
                        Type.MATCHERS,
                        Sorting.ALL,
                        SortingLang.ALL,
                        userDefinedTypes.map { UserDefinedTypeResult(it.code, it.values) }
                )
    }

    object FunctionDictionariesResultFactory {
        fun create() = FunctionDictionariesResult()
    }

    object DomainDefaultValueActionDictionariesResultFactory {
        fun create() = DomainDictionariesResult()
    }

    object FlowDictionariesResultFactory {
        fun create() = FlowDictionariesResult()
    }

    object ContextDictionariesResultFactory {
        fun create(contextTypeList: List<ContextType>): ContextDictionariesResult {
            // Context type names are appended after Type.ALL. For example, non-root types named X
            // and Y give the entries of Type.ALL followed by X and then Y.
            val types = Type.ALL + contextTypeList.map { it.name }
            return ContextDictionariesResult(types)
        }
    }

    /**
     * Tags come back in natural ascending order, whatever order the port supplies.
     */
    private fun getTags() = getAvailableTagsPort.handle().sorted()

    /**
     * Maps each region code to its versions, each holding number, description and systemActive.
     * Keys are sorted by region code, and versions keep the port's order. If two regions share a
     * code, associate keeps the later one. A null profile code gives an empty map.
     */
    private fun getRegions(input: GetDictionaryQuery) =
            input.profileCode?.let { profileCode ->
                getRegionListPort.handle(GetRegionListEvent(profileCode))
                        .associate { region ->
                            region.code to
                                    region.versions.map { regionVersion ->
                                        RegionVersionDictionaryResult(
                                        regionVersion.number,
                                        regionVersion.description,
                                        regionVersion.systemActive
                                    )
                                }
                        }
            }?.toSortedMap()
                    ?: mapOf()
}
