/*
 * Implements the engine's element source by turning stored element rows into engine definitions.
 * For decision tables, functions and flows, each lookup finds the row for a code and profile,
 * decodes its state, and copies it field by field into a definition. That definition's version is
 * the record helper's digest of the state, and its region entry comes from the shared
 * regionVersion helper. Domain attributes come instead from the domain configuration ports. Every
 * lookup returns null when the element is not found.
 */
package io.oblevik.studio.app.test.out.adapter.runtime

import io.oblevik.runtime.engine.ElementSource
import io.oblevik.runtime.engine.cache.RegionVersions
import io.oblevik.runtime.engine.definition.DecisionTableDefinition
import io.oblevik.runtime.engine.definition.DomainAttributeDefinition
import io.oblevik.runtime.engine.definition.FlowDefinition
import io.oblevik.runtime.engine.definition.FunctionDefinition
import io.oblevik.studio.app.decisiontables.out.adapter.jdbc.DecisionTableRecords
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationAttributeEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationAttributePort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementDetailsEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementDetailsPort
import io.oblevik.studio.app.domainconfiguration.out.adapter.jdbc.DomainElementRecords
import io.oblevik.studio.app.exception.StudioResourceNotFoundException
import io.oblevik.studio.app.flow.out.adapter.jdbc.FlowRecords
import io.oblevik.studio.app.function.out.adapter.jdbc.FunctionRecords
import io.oblevik.studio.app.region.out.port.GetRegionListEvent
import io.oblevik.studio.app.region.out.port.GetRegionListPort
import io.oblevik.studio.app.worksession.out.adapter.jdbc.WorkSessionElementStore.ElementRow
import io.oblevik.studio.domain.dictionary.Sorting
import io.oblevik.studio.domain.domainconfiguration.DomainAttributeType
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttribute
import io.oblevik.studio.domain.flow.Condition
import io.oblevik.studio.domain.flow.Node
import io.oblevik.studio.domain.function.vo.FunctionDataType
import org.springframework.stereotype.Component

/**
 * Hands the rule engine the elements the caller sees (the caller's work-session copy, else the
 * published state), read from the element store; an element's version is the digest of its
 * content, and its region version the one its row names (in force when it is its region's system
 * version).
 */
@Component
class RuntimeElementSourceAdapter(
    private val decisionTableRecords: DecisionTableRecords,
    private val functionRecords: FunctionRecords,
    private val flowRecords: FlowRecords,
    private val getDomainConfigurationAttributePort: GetDomainConfigurationAttributePort,
    private val getDomainConfigurationElementDetailsPort: GetDomainConfigurationElementDetailsPort,
    private val getRegionListPort: GetRegionListPort,
) : ElementSource {

    override fun decisionTable(code: String, profileCode: String?): DecisionTableDefinition? {
        // No row for this code and profile yields null rather than an exception.
        val row = decisionTableRecords.store.find(DecisionTableRecords.TABLE, code, profileCode) ?: return null
        val state = decisionTableRecords.state(row)
        // The version depends only on the decoded state passed to the digest, not on the row's id
        // or update time.
        return DecisionTableDefinition(
            id = row.id,
            code = state.code,
            version = decisionTableRecords.digest(state),
            head = row.head,
            lastUpdate = row.lastUpdate,
            inputLevels = state.input.levels.map {
                DecisionTableDefinition.InputLevel(it.code, it.type, it.source, it.matcher, it.reverseMatcher, it.union)
            },
            outputLevels = state.output.levels.map { DecisionTableDefinition.OutputLevel(it.code, it.type, it.array) },
            sorts = state.output.sorts.sortedBy { it.order }.map {
                // Sorts are ordered by their order field before mapping, so the engine gets them
                // in that order rather than in storage order. The flag is true only when the
                // stored direction equals the descending sorting.
                DecisionTableDefinition.Sort(it.outputLevelCode, it.orderDirection == Sorting.DESCENDING.sorting, it.sensitive, it.alphanumeric, it.language)
            },
            rows = state.rows.map { it.values },
            matchRequired = state.matchRequired,
            distinct = state.distinct,
            inMemory = state.inMemory,
            dictionary = state.dictionary,
            alias = state.alias,
            externalSource = state.externalSourceConfiguration.takeIf { state.externalSource }.let {
                // An external source is built only when the state's flag is on; with the flag off
                // the result is null even if a configuration is stored. With the flag on but no
                // configuration, the strings are empty. The refresh period is passed only when
                // auto refresh is enabled.
                DecisionTableDefinition.ExternalSource(
                    it?.datasource.orEmpty(), it?.inMemoryQuery.orEmpty(), it?.nonMemoryQuery.orEmpty(),
                    it?.autoRefreshPeriod?.takeIf { _ -> it.autoRefresh },
                )
            }.takeIf { state.externalSource },
            aiModelSource = state.aiModelSource,
            regionVersion = regionVersion(row),
        )
    }

    override fun function(code: String, profileCode: String?): FunctionDefinition? {
        // Same pattern as decision tables; a missing row yields null.
        val row = functionRecords.findOrNull(code, profileCode) ?: return null
        val state = functionRecords.state(row)
        // The language is matched by enum constant name, so a function type with no engine
        // constant of that name makes valueOf throw IllegalArgumentException.
        return FunctionDefinition(
            id = row.id,
            code = state.code,
            version = functionRecords.digest(state),
            head = row.head,
            lastUpdate = row.lastUpdate,
            language = FunctionDefinition.Language.valueOf(state.type.name),
            body = state.body,
            parameters = state.arguments.map {
                // Class-typed parameters all get CLASS_TYPE and carry their class name, falling
                // back to the data type's own name when none is set. Every other parameter's type
                // is the enum name.
                when (it.type) {
                    FunctionDataType.SPECIFIED_CLASS, FunctionDataType.EXTERNAL_CLASS ->
                        FunctionDefinition.Parameter(it.code, CLASS_TYPE, it.className ?: it.type.name)
                    else -> FunctionDefinition.Parameter(it.code, it.type.name)
                }
            },
            regionVersion = regionVersion(row),
        )
    }

    override fun flow(code: String, profileCode: String?): FlowDefinition? {
        val row = flowRecords.store.find(FlowRecords.TABLE, code, profileCode) ?: return null
        val state = flowRecords.state(row)
        // A flow may have no body. It then becomes a definition with an empty start node id and no
        // parameters, variables or nodes.
        val body = state.body
        return FlowDefinition(
            id = row.id,
            code = state.code,
            version = flowRecords.digest(state),
            head = row.head,
            lastUpdate = row.lastUpdate,
            startNodeId = body?.startNodeId.orEmpty(),
            parameters = body?.arguments.orEmpty().map { FunctionDefinition.Parameter(it.name, it.type) },
            variables = body?.variables.orEmpty().map { FlowDefinition.Variable(it.name, it.type, it.value, it.returned) },
            nodes = body?.nodes.orEmpty().map(::node),
            regionVersion = regionVersion(row),
        )
    }

    override fun domainAttribute(path: String, profileCode: String): DomainAttributeDefinition? =
        try {
            // Only StudioResourceNotFoundException becomes null; any other failure from the ports
            // propagates. An attribute's own value wins over any default.
            getDomainConfigurationAttributePort.handle(GetDomainConfigurationAttributeEvent(path, profileCode))
                .let { DomainAttributeDefinition(it.fullPath, it.value ?: defaultValue(it, profileCode)) }
        } catch (e: StudioResourceNotFoundException) {
            null
        }

    /** A type's attribute without a value of its own has the type's default. */
    private fun defaultValue(attribute: DomainConfigurationAttribute, profileCode: String): String? {
        // Only STATIC attributes fall back to a default; any other type without a value yields
        // null.
        if (attribute.type != DomainAttributeType.STATIC) return null
        // The owning element is the path up to the last slash: "a/b/c" gives "a/b", and "/c" gives
        // an empty string and so the root path. A path with no slash comes back whole from
        // substringBeforeLast.
        val elementPath = attribute.fullPath.substringBeforeLast('/').ifEmpty { DomainElementRecords.ROOT_PATH }
        // The default comes from the element's attribute with the same code; when there is no such
        // attribute or no default, the result is null.
        return getDomainConfigurationElementDetailsPort.handle(GetDomainConfigurationElementDetailsEvent(elementPath, profileCode))
            .attributes.firstOrNull { it.code == attribute.code }?.defaultValue?.value
    }

    private fun regionVersion(row: ElementRow): RegionVersions.Entry? {
        // Rows without a region version or without a profile get no entry.
        val id = row.regionVersionId ?: return null
        val profileCode = row.profileCode ?: return null
        // Each call loads the profile's whole region list and scans every region's versions for
        // the id. The first region holding it wins, and regions without an id are skipped.
        return getRegionListPort.handle(GetRegionListEvent(profileCode)).firstNotNullOfOrNull { region ->
            val version = region.versions.firstOrNull { it.id == id }
            if (version == null || region.id == null) null
            else RegionVersions.Entry(id, region.id, region.code, version.number, version.systemActive, version.description, profileCode)
        }
    }

    /**
     * Action kinds and value sources are mapped by enum constant name, so valueOf throws when the
     * studio and engine names differ. Missing action arguments and conditions become empty lists.
     */
    private fun node(node: Node) = FlowDefinition.Node(
        id = node.id,
        action = node.action?.let { action ->
            FlowDefinition.Action(
                FlowDefinition.ActionKind.valueOf(action.type.name),
                action.value,
                action.outputVariable,
                action.arguments.orEmpty().map { FlowDefinition.ActionArgument(FlowDefinition.ValueSource.valueOf(it.type.name), it.value, it.name) },
            )
        },
        link = node.link?.let { link -> FlowDefinition.Link(link.conditionString, link.condition.orEmpty().map(::condition), link.target) },
        next = node.defaultNextNode,
    )

    /**
     * Sources, operator and join are mapped by constant name, and the join is optional; the
     * condition type goes over as a plain string.
     */
    private fun condition(condition: Condition) = FlowDefinition.Condition(
        leftSource = FlowDefinition.ValueSource.valueOf(condition.leftInputType.name),
        leftValue = condition.leftInputValue,
        operator = FlowDefinition.Operator.valueOf(condition.operator.name),
        rightSource = FlowDefinition.ValueSource.valueOf(condition.rightInputType.name),
        rightValue = condition.rightInputValue,
        join = condition.joinConditionOperator?.let { FlowDefinition.Join.valueOf(it.name) },
        type = condition.type.name,
    )

    private companion object {
        /** The type a class-typed parameter is given; its values are objects of its class. */
        const val CLASS_TYPE = "class"
    }
}
