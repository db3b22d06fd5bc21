/*
 * Turns a decision table result, current or past, into a flat View through one of the two `from`
 * factories, then writes it out as plain text lines. The render function fixes the section order:
 * header, source facts, alias facts, then one bullet per input level and per output level. Each
 * helper only appends to the StringBuilder it is given, and no state is kept between calls.
 * Because the historical factory always leaves master levels empty, the master level list can only
 * appear for a current definition.
 */
package io.oblevik.studio.app.ai.chat.tools.element

import io.oblevik.studio.app.decisiontables.dto.GetDecisionTableResult
import io.oblevik.studio.app.decisiontables.dto.GetHistoricalDecisionTableResult
import io.oblevik.studio.domain.decisiontables.InputLevel
import io.oblevik.studio.domain.decisiontables.OutputLevel
import io.oblevik.studio.domain.region.RegionHeader
import java.time.LocalDateTime

/**
 * Renders a decision table's metadata as text for the model.
 *
 * It keeps the code, name, description, tags, flags, region, alias facts and the input/output levels. The matrix is never shown.
 *
 * The same renderer serves both a current definition and a past one.
 */
internal object DecisionTableInfoRenderer {

    /**
     * Each level line ends with a newline, and trimEnd removes the last one, so the text has no
     * trailing newline. Both level headings are written even when their lists are empty.
     */
    fun render(view: View): String = buildString {
        appendHeader(view)
        appendSourceFacts(view)
        appendAliasFacts(view)

        append("Input levels (matched against context):").append('\n')
        for (level in view.inputLevels) append(renderInputLevel(level)).append('\n')

        append("Output levels (returned values):").append('\n')
        for (level in view.outputLevels) append(renderOutputLevel(level)).append('\n')
    }.trimEnd()

    private fun StringBuilder.appendHeader(view: View) {
        appendLine("Decision table: ${view.code}")
        val name = view.name
        // The name line is skipped when it repeats the code. For example, code "RATES" with name
        // "RATES" yields only the "Decision table: RATES" line.
        if (!name.isNullOrBlank() && name != view.code) appendLine("Name: $name")
        val description = view.description
        if (!description.isNullOrBlank()) appendLine("Description: $description")
        val tags = view.tags
        if (!tags.isNullOrEmpty()) appendLine("Tags: ${tags.joinToString(", ")}")
        // These two flags print on every call as true or false, unlike the optional lines around
        // them.
        appendLine("Match required: ${view.matchRequired}, distinct: ${view.distinct}")
        // The timestamp is written through LocalDateTime's toString, which uses its ISO-style
        // form.
        view.lastUpdate?.let { appendLine("Last update: $it") }

        val region = view.region
        if (region != null) appendLine("Region: ${region.code} (version ${region.version})")
    }

    private fun StringBuilder.appendSourceFacts(view: View) {
        if (view.userDefinedType) appendLine("This is a dictionary (user-defined type), not a matched table.")
        if (view.externalSource) appendLine("External source: matrix rows are read from an external database table.")
        if (view.aiModelSource) appendLine("AI model source: matrix rows come from an AI model, not a manually edited grid.")
        // The test is inverted: this line appears only when the table is not held in memory.
        if (!view.inMemory) appendLine("Not held in memory: rows are read from the database on each match.")
    }

    private fun StringBuilder.appendAliasFacts(view: View) {
        // Both branches can run. An alias whose alias name list is not empty prints its master
        // line first and then its siblings line.
        if (view.alias) appendMasterOfThisAlias(view)
        if (view.aliasNames.isNotEmpty()) appendAliasesOfThisTable(view)
    }

    private fun StringBuilder.appendMasterOfThisAlias(view: View) {
        // With no master name, the text falls back to a placeholder. The hint to read the master's
        // definition is then left out, since there is no name to point to.
        val master = view.masterName ?: "an unknown master table"
        append("Alias of $master")
        if (view.masterLevels.isNotEmpty()) append(" (master levels: ${view.masterLevels.joinToString(", ")})")
        append('\n')
        if (view.masterName != null) append(
            "Sibling aliases are not listed here: read the definition of ${view.masterName} now to list all its aliases."
        ).append('\n')
    }

    private fun StringBuilder.appendAliasesOfThisTable(view: View) {
        // The same list gets a different label: for an alias the names are its siblings, otherwise
        // this table is their master.
        val label = if (view.alias) "Sibling aliases" else "Aliases of this table (it is their master)"
        append("$label: ${view.aliasNames.joinToString(", ")}").append('\n')
    }

    private fun renderInputLevel(level: InputLevel): String = buildString {
        // The matcher is appended only when it is not null. The reverseMatcher and union flags
        // appear as bare words only when true.
        append("- ${level.code} [${level.type}] source=${level.source}")
        level.matcher?.let { append(" matcher=$it") }
        if (level.reverseMatcher) append(" reverseMatcher")
        if (level.union) append(" union")
    }

    private fun renderOutputLevel(level: OutputLevel): String = buildString {
        // Output levels carry no source or matcher, only the blob and array flags as bare words.
        append("- ${level.code} [${level.type}]")
        if (level.blob) append(" blob")
        if (level.array) append(" array")
    }

    /**
     * The facts shared by a current and a past definition. Built from either result through the companion `from` factories.
     */
    internal data class View(
        val code: String,
        val name: String?,
        val description: String?,
        val tags: Set<String>?,
        val matchRequired: Boolean,
        val distinct: Boolean,
        val lastUpdate: LocalDateTime?,
        val inMemory: Boolean,
        val externalSource: Boolean,
        val aiModelSource: Boolean,
        val userDefinedType: Boolean,
        val alias: Boolean,
        val masterName: String?,
        val masterLevels: List<String>,
        val aliasNames: List<String>,
        val region: RegionHeader?,
        val inputLevels: List<InputLevel>,
        val outputLevels: List<OutputLevel>,
    ) {
        companion object {
            /**
             * The result's own code is used when present, and the code passed in is used only when
             * the result's code is null. Missing master levels become an empty list.
             */
            fun from(code: String, result: GetDecisionTableResult) = View(
                code = result.code ?: code,
                name = result.name,
                description = result.description,
                tags = result.tags,
                matchRequired = result.matchRequired,
                distinct = result.distinct,
                lastUpdate = result.lastUpdate,
                inMemory = result.inMemory,
                externalSource = result.externalSource,
                aiModelSource = result.aiModelSource,
                userDefinedType = result.userDefinedType,
                alias = result.alias,
                masterName = result.masterName,
                masterLevels = result.masterLevels ?: emptyList(),
                aliasNames = result.aliasNames,
                region = result.region,
                inputLevels = result.input.levels,
                outputLevels = result.output.levels,
            )

            /**
             * Master levels are always set to an empty list here, so no master levels suffix is
             * printed for a past definition, even when it is an alias.
             */
            fun from(code: String, result: GetHistoricalDecisionTableResult) = View(
                code = result.code ?: code,
                name = result.name,
                description = result.description,
                tags = result.tags,
                matchRequired = result.matchRequired,
                distinct = result.distinct,
                lastUpdate = result.lastUpdate,
                inMemory = result.inMemory,
                externalSource = result.externalSource,
                aiModelSource = result.aiModelSource,
                userDefinedType = result.userDefinedType,
                alias = result.alias,
                masterName = result.masterName,
                masterLevels = emptyList(),
                aliasNames = result.aliasNames,
                region = result.region,
                inputLevels = result.input.levels,
                outputLevels = result.output.levels,
            )
        }
    }
}
