/*
 * handle checks the requested profiles and writes the manifest first. Then, for each profile, it
 * writes the regions, the optional context and domain, and the selected own elements of each kind;
 * it ends with one global part per kind. The three private listers query one kind for a profile,
 * keep the codes that pass the prefix filter and split the rows by owner with Selected. Global
 * elements met while listing any profile are gathered across all profiles and written once. All
 * parts are kept in memory as entries and zipped at the end into one byte array.
 */
package io.oblevik.studio.app.snapshot.out.adapter.zip

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.common.PAGE_REQUEST_MAX
import io.oblevik.studio.app.context.out.port.ExportContextEvent
import io.oblevik.studio.app.context.out.port.ExportContextPort
import io.oblevik.studio.app.decisiontables.out.port.ExportDecisionTableListEvent
import io.oblevik.studio.app.decisiontables.out.port.ExportDecisionTableListPort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableListEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableListPort
import io.oblevik.studio.app.domainconfiguration.out.port.ExportDomainConfigurationEvent
import io.oblevik.studio.app.domainconfiguration.out.port.ExportDomainConfigurationPort
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.flow.out.port.GetFlowsEvent
import io.oblevik.studio.app.flow.out.port.GetFlowsPort
import io.oblevik.studio.app.flow.usecase.export.FlowsZipCreator
import io.oblevik.studio.app.function.out.port.ExportManyFunctionEvent
import io.oblevik.studio.app.function.out.port.ExportManyFunctionPort
import io.oblevik.studio.app.function.out.port.GetFunctionListingEvent
import io.oblevik.studio.app.function.out.port.GetFunctionListingPort
import io.oblevik.studio.app.profile.out.port.GetProfilesPort
import io.oblevik.studio.app.region.out.port.ExportRegionEvent
import io.oblevik.studio.app.region.out.port.ExportRegionPort
import io.oblevik.studio.app.snapshot.out.adapter.zip.SnapshotLayout.Manifest
import io.oblevik.studio.app.snapshot.out.port.ExportSnapshotEvent
import io.oblevik.studio.app.snapshot.out.port.ExportSnapshotEvent.ElementConfiguration
import io.oblevik.studio.app.snapshot.out.port.ExportSnapshotPort
import io.oblevik.studio.app.tag.out.port.ExportTagListPort
import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationResult
import io.oblevik.studio.common.util.ZipCreator
import io.oblevik.studio.domain.flow.Flow
import org.springframework.stereotype.Component
import tools.jackson.databind.ObjectMapper

/**
 * Writes a snapshot in the layout of [SnapshotLayout], each part with its element package's own
 * exporter. The profiles are the request's source profiles, or else the profile it names. Decision
 * tables, functions and flows are those the caller sees in each profile (with their session
 * copies), whose code starts with one of the given prefixes (any, when none is given), that carry
 * one of the given tags (any, when none is given) and, with onlyFromActiveSession, that the
 * caller's open work session changed; a kind without a configuration is left out. The profile's
 * regions always go, its context types with withContext, its domain with domains, and the tags
 * with tags. Tests and test packages are not carried.
 */
@Component
class SnapshotExportAdapter(
    private val getProfilesPort: GetProfilesPort,
    private val getDecisionTableListPort: GetDecisionTableListPort,
    private val exportDecisionTableListPort: ExportDecisionTableListPort,
    private val getFunctionListingPort: GetFunctionListingPort,
    private val exportManyFunctionPort: ExportManyFunctionPort,
    private val getFlowsPort: GetFlowsPort,
    private val flowsZipCreator: FlowsZipCreator,
    private val exportDomainConfigurationPort: ExportDomainConfigurationPort,
    private val exportContextPort: ExportContextPort,
    private val exportRegionPort: ExportRegionPort,
    private val exportTagListPort: ExportTagListPort,
    private val objectMapper: ObjectMapper,
) : ExportSnapshotPort {

    /** Elements of one kind the export takes, by owner: a profile's own, or global (null). */
    private class Selected<T>(val byOwner: Map<String?, List<T>>) {
        /**
         * A profile's own elements are those whose owner code equals it; when there are none, the
         * list is empty.
         */
        fun own(profileCode: String) = byOwner[profileCode].orEmpty()
        /**
         * Global elements are those listed with no owning profile.
         */
        val global get() = byOwner[null].orEmpty()
    }

    /**
     * Fails with PROFILE_NOT_FOUND when any requested profile is unknown. With neither source
     * profiles nor a profile code, the zip holds only the manifest and, if asked, the tags.
     */
    override fun handle(event: ExportSnapshotEvent): ByteArray {
        val config = event.config
        // Descriptions of all profiles are read once, both to check the requested codes and to
        // name them in the manifest.
        val descriptions = getProfilesPort.handle().associate { it.profile.code to it.profile.description }
        // Source profiles win; the event's profile code is used only when none are given.
        val profiles = config.profileConfiguration.sourceProfileCodes.ifEmpty { setOfNotNull(event.profileCode) }.toList()
        profiles.firstOrNull { it !in descriptions }?.let {
            throw BusinessValidationException(ValidationResult(listOf(ValidationMessage.error(MessageCode.PROFILE_NOT_FOUND))))
        }
        // The manifest records which kinds were configured, even when nothing was selected. On
        // import, this is the condition for removing a kind's missing elements.
        val manifest = Manifest(
            profiles.map { Manifest.Profile(it, descriptions[it]) },
            decisionTables = config.decisionTables != null, functions = config.functions != null, flows = config.flows != null,
        )
        // The manifest is always the first entry.
        val entries = mutableListOf(entry(SnapshotLayout.MANIFEST, objectMapper.writeValueAsBytes(manifest)))
        if (config.tags) entries += entry(SnapshotLayout.TAGS, exportTagListPort.handle().bytes)
        // Global codes are collected in sets across profiles, so a global element seen for several
        // profiles is exported once.
        val globalTables = mutableSetOf<String>()
        val globalFunctions = mutableSetOf<String>()
        // Flows are kept by code in insertion order, so a global flow seen twice is written once,
        // in the place it was first seen.
        val globalFlows = linkedMapOf<String, Flow>()
        profiles.forEach { profileCode ->
            val folder = SnapshotLayout.profile(profileCode)
            // Regions are exported for every profile, whatever the configuration.
            entries += entry(folder + SnapshotLayout.REGIONS, exportRegionPort.handle(ExportRegionEvent(profileCode)))
            // withContext is nullable, and only an explicit true exports context; an empty context
            // export adds no entry.
            if (config.profileConfiguration.withContext == true) {
                exportContextPort.handle(ExportContextEvent(profileCode)).takeIf { it.isNotEmpty() }
                    ?.let { entries += entry(folder + SnapshotLayout.CONTEXT, it) }
            }
            if (config.domains) {
                // The domain configuration text is written as UTF-8 bytes.
                entries += entry(folder + SnapshotLayout.DOMAIN, exportDomainConfigurationPort.handle(ExportDomainConfigurationEvent(profileCode)).content.toByteArray())
            }
            // A kind without configuration is not listed at all. A profile with no selected own
            // elements gets no part for that kind, and an import with removal then treats the
            // profile as holding none of them.
            config.decisionTables?.let { decisionTables(profileCode, it) }?.let { tables ->
                globalTables += tables.global
                tables.own(profileCode).takeIf { it.isNotEmpty() }?.let {
                    entries += entry(folder + SnapshotLayout.DECISION_TABLES, exportDecisionTableListPort.handle(ExportDecisionTableListEvent(it.toSet(), profileCode)))
                }
            }
            config.functions?.let { functions(profileCode, it) }?.let { functions ->
                globalFunctions += functions.global
                functions.own(profileCode).takeIf { it.isNotEmpty() }?.let {
                    entries += entry(folder + SnapshotLayout.FUNCTIONS, exportManyFunctionPort.handle(ExportManyFunctionEvent(it, profileCode)))
                }
            }
            config.flows?.let { flows(profileCode, it) }?.let { flows ->
                flows.global.forEach { globalFlows[it.code] = it }
                flows.own(profileCode).takeIf { it.isNotEmpty() }?.let { entries += entry(folder + SnapshotLayout.FLOWS, flowsZipCreator.create(it)) }
            }
        }
        // Global parts follow all profile folders and are exported with a null profile, each only
        // when something global was selected.
        if (globalTables.isNotEmpty()) {
            entries += entry(SnapshotLayout.GLOBAL + SnapshotLayout.DECISION_TABLES, exportDecisionTableListPort.handle(ExportDecisionTableListEvent(globalTables, null)))
        }
        if (globalFunctions.isNotEmpty()) {
            entries += entry(SnapshotLayout.GLOBAL + SnapshotLayout.FUNCTIONS, exportManyFunctionPort.handle(ExportManyFunctionEvent(globalFunctions.toList(), null)))
        }
        if (globalFlows.isNotEmpty()) {
            entries += entry(SnapshotLayout.GLOBAL + SnapshotLayout.FLOWS, flowsZipCreator.create(globalFlows.values.toList()))
        }
        return ZipCreator.create(entries).toByteArray()
    }

    /**
     * The tag and session-change filters are applied by the listing port, and the prefix filter by
     * selected; at most PAGE_REQUEST_MAX rows are taken.
     */
    private fun decisionTables(profileCode: String, config: ElementConfiguration): Selected<String> =
        getDecisionTableListPort.handle(
            GetDecisionTableListEvent(
                profileCode, PAGE_REQUEST_MAX,
                GetDecisionTableListEvent.Filters(tags = config.filterByTags, onlySessionChanged = config.onlyFromActiveSession),
            ),
        ).filter { selected(it.code, config) }.let { rows -> Selected(rows.groupBy({ it.profileCode }, { it.code })) }

    /**
     * The function listing leaves code, regions, dates, types and body unfiltered, so only tags,
     * session changes and prefix narrow it.
     */
    private fun functions(profileCode: String, config: ElementConfiguration): Selected<String> =
        getFunctionListingPort.handle(
            GetFunctionListingEvent(
                profileCode, PAGE_REQUEST_MAX,
                GetFunctionListingEvent.Filters(
                    code = null, tags = config.filterByTags, regions = emptySet(), updateFrom = null, updateTo = null,
                    types = emptySet(), body = null, onlySessionChanged = config.onlyFromActiveSession,
                ),
            ),
        ).filter { selected(it.code.code, config) }.let { rows -> Selected(rows.groupBy({ it.profileCode }, { it.code.code })) }

    /**
     * Flows keep the whole Flow, because FlowsZipCreator builds the part from the objects. The
     * prefix filter checks the code without its flow prefix.
     */
    private fun flows(profileCode: String, config: ElementConfiguration): Selected<Flow> =
        getFlowsPort.handle(
            GetFlowsEvent(
                profileCode, PAGE_REQUEST_MAX,
                GetFlowsEvent.Filters(
                    code = null, tags = config.filterByTags, regions = emptySet(), updateFrom = null, updateTo = null,
                    onlySessionChanged = config.onlyFromActiveSession,
                ),
            ),
        ).filter { selected(FlowPrefix.withoutPrefix(it.code), config) }.let { rows -> Selected(rows.groupBy { it.profileCode }) }

    /**
     * An empty prefix list takes every code. Example: the prefixes RISK_ and LIM take RISK_SCORE
     * and LIMIT_A but not SCORE.
     */
    private fun selected(code: String, config: ElementConfiguration) =
        config.nameStartsWith.isEmpty() || config.nameStartsWith.any { code.startsWith(it) }

    /**
     * Wraps bytes already built as a zip entry whose writer writes them unchanged.
     */
    private fun entry(name: String, content: ByteArray) = ZipCreator.Entry(name) { write(content) }
}
