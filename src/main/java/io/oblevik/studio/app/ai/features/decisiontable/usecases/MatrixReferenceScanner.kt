package io.oblevik.studio.app.ai.features.decisiontable.usecases

import io.oblevik.studio.app.matrix.dto.SearchMatrixResult.SearchMatrixEntryResult

/**
 * Collects the distinct `$f` / `$w` / `$p` element references and `$u` utility function calls found
 * anywhere in a set of matrix rows, and renders them as a compact "References found in matrix cells"
 * section.
 */
object MatrixReferenceScanner {

    /**
     * Returns null when no cell holds a reference, so the caller can drop the section entirely
     * instead of printing an empty header.
     */
    fun render(rows: List<SearchMatrixEntryResult>): String? {
        val references = collectDistinct(rows)
        if (references.isEmpty()) return null

        return buildString {
            append("References found in matrix cells (the table calls these elements at runtime):")
            for (reference in references) {
                append('\n').append("- ").append(reference)
            }
        }
    }

    private fun collectDistinct(rows: List<SearchMatrixEntryResult>): List<String> {
        // The sorted set removes duplicates across cells and rows and keeps the output order
        // stable and alphabetical, e.g. "decision table: x" before "flow: y".
        val collected = sortedSetOf<String>()
        for (row in rows) {
            for (cell in row.values) {
                if (cell != null) addReferencesFromCell(cell, collected)
            }
        }
        return collected.toList()
    }

    private fun addReferencesFromCell(cell: String, out: MutableSet<String>) {
        REFERENCE_REGEX.findAll(cell).forEach { out.add(describeReference(it.groupValues[1], it.groupValues[2])) }
        UTIL_REGEX.findAll(cell).forEach { out.add("built-in util function: ${it.groupValues[1]}") }
    }

    private fun describeReference(kind: String, name: String): String {
        // REFERENCE_REGEX only captures f, w or p, so the raw-kind fallback is reached only if the
        // two drift apart.
        val label = REFERENCE_KIND_LABELS[kind] ?: kind
        return "$label: $name"
    }

    // Each kind is followed by an element code, possibly a dot-separated path.
    private val REFERENCE_REGEX = Regex("""\$([fwp])\s+([\w.]+)""")

    // Utility references are only collected when written as a call: `$u name(`.
    private val UTIL_REGEX = Regex("""\$[u]\s+(\w+)\s*\(""")

    private val REFERENCE_KIND_LABELS = mapOf("f" to "function", "w" to "flow", "p" to "decision table")
}
