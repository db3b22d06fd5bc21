/*
 * Each public method lists a profile's own elements of one kind and passes them to remove. It also
 * passes the codes the snapshot held, a find-usages configuration and the kind's delete call.
 * remove decides which missing elements may go, deletes them in one call and reports one entry per
 * missing element. usedBy runs one usage search for each missing element. Usage checks compare
 * codes without their flow prefix.
 */
package io.oblevik.studio.app.snapshot.out.adapter.zip

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.common.PAGE_REQUEST_MAX
import io.oblevik.studio.app.decisiontables.out.port.DeleteDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.DeleteDecisionTablePort
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableListEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableListPort
import io.oblevik.studio.app.dictionary.out.GetDictionaryUsagesEvent
import io.oblevik.studio.app.dictionary.out.GetDictionaryUsagesPort
import io.oblevik.studio.app.flow.out.port.DeleteFlowsEvent
import io.oblevik.studio.app.flow.out.port.DeleteFlowsPort
import io.oblevik.studio.app.flow.out.port.GetFlowsEvent
import io.oblevik.studio.app.flow.out.port.GetFlowsPort
import io.oblevik.studio.app.function.out.port.DeleteFunctionsEvent
import io.oblevik.studio.app.function.out.port.DeleteFunctionsPort
import io.oblevik.studio.app.function.out.port.GetFunctionListingEvent
import io.oblevik.studio.app.function.out.port.GetFunctionListingPort
import io.oblevik.studio.app.search.out.port.FindUsagesConfigurationFactory
import io.oblevik.studio.app.search.out.port.SearchExternalPort
import io.oblevik.studio.app.search.out.port.SearchExternalQuery
import io.oblevik.studio.app.search.out.port.SearchExternalQuery.SearchConfiguration
import io.oblevik.studio.app.snapshot.dto.ImportStatus
import io.oblevik.studio.app.snapshot.dto.ImportedElementType
import io.oblevik.studio.app.snapshot.out.adapter.zip.SnapshotImportAdapter.Entry
import org.springframework.stereotype.Component

/**
 * Removes, for an import with removeNotIncludedInSnapshot, the decision tables, functions or flows
 * of a profile (its own, not the global ones) that the snapshot does not hold, in the caller's work
 * session as their delete ports do. Unless forceDelete is set, an element that another element
 * still uses (found as find-usages finds it, in matrix cells only with searchWithinMatrix, or a
 * dictionary that levels have as their type) stays, with a WARNING entry naming its users.
 */
@Component
class SnapshotElementRemover(
    private val getDecisionTableListPort: GetDecisionTableListPort,
    private val deleteDecisionTablePort: DeleteDecisionTablePort,
    private val getFunctionListingPort: GetFunctionListingPort,
    private val deleteFunctionsPort: DeleteFunctionsPort,
    private val getFlowsPort: GetFlowsPort,
    private val deleteFlowsPort: DeleteFlowsPort,
    private val searchExternalPort: SearchExternalPort,
    private val getDictionaryUsagesPort: GetDictionaryUsagesPort,
) {
    /** How to remove: with [force], used elements too; with [matrix], usages in matrix cells count. */
    class Removal(val force: Boolean, val matrix: Boolean)

    /** Removes the profile's decision tables whose codes are not [held]. */
    fun decisionTables(profileCode: String, held: Set<String>, removal: Removal): List<Entry> =
        remove(
            ImportedElementType.DECISION_TABLE, profileCode, held, removal,
            stored = getDecisionTableListPort.handle(GetDecisionTableListEvent(profileCode, PAGE_REQUEST_MAX, GetDecisionTableListEvent.Filters.EMPTY))
                .filter { it.profileCode == profileCode }.map { it.code },
            usages = FindUsagesConfigurationFactory.buildForDecisionTable(profileCode),
            typeUsers = { getDictionaryUsagesPort.handle(GetDictionaryUsagesEvent(it)) },
        ) { deleteDecisionTablePort.handle(DeleteDecisionTableEvent(it.toSet(), profileCode)) }

    /** Removes the profile's functions whose codes are not [held]. */
    fun functions(profileCode: String, held: Set<String>, removal: Removal): List<Entry> =
        remove(
            ImportedElementType.FUNCTION, profileCode, held, removal,
            stored = getFunctionListingPort.handle(GetFunctionListingEvent(profileCode, PAGE_REQUEST_MAX, GetFunctionListingEvent.Filters.EMPTY))
                .filter { it.profileCode == profileCode }.map { it.code.code },
            usages = FindUsagesConfigurationFactory.buildForFunction(profileCode),
        ) { deleteFunctionsPort.handle(DeleteFunctionsEvent(it, profileCode)) }

    /** Removes the profile's flows whose (prefixed) codes are not [held]. */
    fun flows(profileCode: String, held: Set<String>, removal: Removal): List<Entry> =
        remove(
            ImportedElementType.FLOW, profileCode, held, removal,
            stored = getFlowsPort.handle(GetFlowsEvent(profileCode, PAGE_REQUEST_MAX, GetFlowsEvent.Filters.EMPTY))
                .filter { it.profileCode == profileCode }.map { it.code },
            usages = FindUsagesConfigurationFactory.buildForFlow(profileCode),
        ) { deleteFlowsPort.handle(DeleteFlowsEvent(it, profileCode)) }

    /**
     * stored must hold only the profile's own codes. With force, no usage search runs and every
     * missing element is deleted.
     */
    private fun remove(
        type: ImportedElementType, profileCode: String, held: Set<String>, removal: Removal,
        stored: List<String>, usages: SearchConfiguration, typeUsers: (String) -> List<String> = { emptyList() },
        delete: (List<String>) -> Unit,
    ): List<Entry> {
        // An empty held set makes every own element missing.
        val gone = stored.filter { it !in held }
        // The users of an element are those found by the search plus typeUsers, which only the
        // decision-table call supplies.
        val users = if (removal.force) emptyMap() else gone.associateWith { code ->
            usedBy(code, profileCode, usages, removal.matrix) + typeUsers(code)
        }
        // going shrinks to the missing elements whose users are all missing too, so elements used
        // only by each other can all go. It starts from every missing code and only ever drops
        // codes, so the loop ends.
        var going = gone.map { FlowPrefix.withoutPrefix(it) }.toSet()
        while (true) {
            // Example: A is used only by B, and B is used by nothing, so going stays {A, B} and
            // both are deleted. If B were used by a kept element C, the first pass would drop B
            // and the second would drop A, so both would stay, with warnings.
            val next = gone.filter { code -> users[code].orEmpty().all { it in going } }.map { FlowPrefix.withoutPrefix(it) }.toSet()
            if (next == going) break
            going = next
        }
        // Users that are deleted as well are left out, so a kept element's warning names only the
        // users that stay.
        val used = users.mapValues { (_, codes) -> codes.filter { it !in going } }.filterValues { it.isNotEmpty() }
        val deleted = gone.filter { it !in used }
        // All deletable codes go to the delete call at once; nothing is called when none may go.
        if (deleted.isNotEmpty()) delete(deleted)
        // Deleted entries are OK and in the session, matching where the delete ports put
        // deletions. Kept ones are WARNING outside the session, so they never count as
        // unpublished.
        return deleted.map { Entry(type, "$profileCode:${FlowPrefix.withoutPrefix(it)}", ImportStatus.OK, "Deleted", inSession = true, deleted = true) } +
            used.map { (code, users) ->
                Entry(type, "$profileCode:${FlowPrefix.withoutPrefix(code)}", ImportStatus.WARNING, "Not deleted: used by ${users.joinToString()}", false)
            }
    }

    /** The codes (or domain paths) of the elements using [code]. */
    private fun usedBy(code: String, profileCode: String, usages: SearchConfiguration, matrix: Boolean): Set<String> {
        // Without matrix, the matrix-element and cell-value searches are switched off, so a use
        // inside a matrix cell does not keep an element.
        val configuration = if (matrix) usages else usages.copy(decisionTableMatrixElements = null, decisionTableMatrixCellValueConfiguration = null)
        val result = searchExternalPort.search(SearchExternalQuery(profileCode, FlowPrefix.withoutPrefix(code), configuration)).searchResult
        // Hits in decision tables, matrices, functions, flows and domains count. Results without a
        // location name are dropped, and a hit on the element itself is not a user.
        return (result.decisionTable + result.decisionTableMatrix + result.function + result.flow + result.domain)
            .mapNotNull { it.location.name }.map { FlowPrefix.withoutPrefix(it) }.filter { it != FlowPrefix.withoutPrefix(code) }.toSet()
    }
}
