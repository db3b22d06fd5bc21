/*
 * Parses and prints the context definition text. lines splits the text into Line values used by
 * both ContextContentValidator and read. read groups each attribute line under the nearest type
 * line above it. write prints types back so that read, applying the same defaultTrigger rule,
 * recovers each trigger, column and collection flag.
 */
package io.oblevik.studio.app.context.usecases.validation

import io.oblevik.studio.domain.context.ContextType
import io.oblevik.studio.domain.context.ContextTypeAttribute
import io.oblevik.studio.domain.context.GmoPersistenceTriggerType
import io.oblevik.studio.domain.dictionary.Type
import java.time.LocalDate

/**
 * The context definition text, shared by its validator, the import and the export. One line each:
 *
 *     type [/]<name> [table <TABLE>] [# <description>]
 *         <attribute> <type>[*] [column <COLUMN>] [[<TRIGGER>]] [# <description>]
 *
 * A line that starts, unindented, with the word "type" defines a context type ("/" marks the root
 * type); every other line is indented and is an attribute of the type above it. A "*" after the
 * attribute type makes a collection. The GMO persistence trigger is written in brackets only
 * where it differs from the default: DB_COLUMN with a column, else GENERIC for a simple type and
 * YES for a context type. Everything after the first "#" is the description. Blank lines are
 * skipped; tokens are separated by white space.
 */
object ContextDefinitionFormat {
    const val DEFINITION_MARKER = "type"
    const val ROOT_PREFIX = "/"
    const val TABLE_KEYWORD = "table"
    const val COLUMN_KEYWORD = "column"
    const val COLLECTION_SUFFIX = "*"
    const val DESCRIPTION_SEPARATOR = "#"
    private const val INDENT = "    "
    private val WHITESPACE = Regex("\\s+")
    /**
     * Matches a whole token of word characters in brackets, such as [YES]; group 1 is the name
     * inside.
     */
    private val TRIGGER = Regex("\\[(\\w+)]")

    /**
     * A split line: [number] counts from 1, [tokens] are the words before the description (a
     * recognised trigger in brackets taken out into [trigger]).
     */
    data class Line(
        val number: Int,
        val definition: Boolean,
        val tokens: List<String>,
        val trigger: GmoPersistenceTriggerType?,
        val description: String?,
    )

    /**
     * Numbers come from the position in the full text, blank lines included, so a reported number
     * is the line's number in the file.
     */
    fun lines(content: String): List<Line> =
        content.lines().mapIndexedNotNull { index, text -> if (text.isBlank()) null else line(index + 1, text) }

    private fun line(number: Int, text: String): Line {
        // Words are taken only from the part before the first #, so the description may contain
        // any characters, including further # signs.
        val words = text.substringBefore(DESCRIPTION_SEPARATOR).trim().split(WHITESPACE).filter { it.isNotEmpty() }
        val description = if (text.contains(DESCRIPTION_SEPARATOR)) text.substringAfter(DESCRIPTION_SEPARATOR).trim().ifEmpty { null } else null
        // first() cannot fail here because blank lines were dropped; an indented line starting
        // with the word type is an attribute, not a definition.
        val definition = !text.first().isWhitespace() && words.firstOrNull() == DEFINITION_MARKER
        // The last word becomes the trigger only on an attribute line and only when its bracketed
        // name is a GmoPersistenceTriggerType entry; otherwise it stays among the tokens. Example:
        // "    items Item* [YES]" gives tokens items and Item* with trigger YES.
        val trigger = words.lastOrNull()?.let { TRIGGER.matchEntire(it) }?.groupValues?.get(1)
            ?.let { name -> GmoPersistenceTriggerType.entries.firstOrNull { it.name == name } }
            ?.takeIf { !definition }
        return Line(number, definition, if (trigger != null) words.dropLast(1) else words, trigger, description)
    }

    /**
     * Reads the types of a text that passed [ContextContentValidator]; throws
     * IllegalArgumentException for what the line checks don't cover (an attribute before any type,
     * extra words).
     */
    fun read(content: String, today: LocalDate = LocalDate.now()): List<ContextType> {
        val types = mutableListOf<Pair<Line, MutableList<ContextTypeAttribute>>>()
        lines(content).forEach { line ->
            if (line.definition) {
                // A definition holds at most type, name, table and the table name; an attribute
                // holds at most its name, type, column and the column name, since lines has
                // already removed the trigger.
                require(line.tokens.size <= 4) { "Line ${line.number}: too many words" }
                types.add(line to mutableListOf())
            } else {
                require(line.tokens.size <= 4) { "Line ${line.number}: too many words" }
                val attributes = requireNotNull(types.lastOrNull()) { "Line ${line.number}: attribute before any type" }.second
                attributes.add(attribute(line))
            }
        }
        return types.map { (line, attributes) ->
            val name = line.tokens[1]
            ContextType(
                name = name.removePrefix(ROOT_PREFIX),
                description = line.description,
                gmoTableName = line.tokens.getOrNull(3)?.takeIf { line.tokens[2] == TABLE_KEYWORD },
                root = name.startsWith(ROOT_PREFIX),
                lastUpdate = today,
                attributes = attributes,
            )
        }
    }

    private fun attribute(line: Line): ContextTypeAttribute {
        val type = line.tokens[1].removeSuffix(COLLECTION_SUFFIX)
        val column = line.tokens.getOrNull(3)?.takeIf { line.tokens[2] == COLUMN_KEYWORD }
        return ContextTypeAttribute(
            name = line.tokens[0],
            description = line.description,
            type = type,
            multiValue = line.tokens[1].endsWith(COLLECTION_SUFFIX),
            gmoPersistenceTriggerType = line.trigger ?: defaultTrigger(type, column),
            gmoColumnName = column,
        )
    }

    /**
     * A column takes precedence over the type. Example: a simple-type attribute defaults to
     * DB_COLUMN with a column and to GENERIC without one; a context-type attribute without a
     * column defaults to YES.
     */
    fun defaultTrigger(type: String, column: String?): GmoPersistenceTriggerType = when {
        column != null -> GmoPersistenceTriggerType.DB_COLUMN
        Type.isSimpleType(type) -> GmoPersistenceTriggerType.GENERIC
        else -> GmoPersistenceTriggerType.YES
    }

    /**
     * Writes the types, the root first, in the form [read] takes back.
     */
    fun write(types: List<ContextType>): String = buildString {
        // sortedByDescending is stable, so the root comes first and the other types keep their
        // given order.
        types.sortedByDescending { it.root }.forEach { type ->
            append(DEFINITION_MARKER).append(' ')
            if (type.root) append(ROOT_PREFIX)
            append(type.name)
            type.gmoTableName?.let { append(' ').append(TABLE_KEYWORD).append(' ').append(it) }
            description(type.description)
            append('\n')
            type.attributes.forEach { attribute ->
                append(INDENT).append(attribute.name).append(' ').append(attribute.type)
                if (attribute.multiValue) append(COLLECTION_SUFFIX)
                attribute.gmoColumnName?.let { append(' ').append(COLUMN_KEYWORD).append(' ').append(it) }
                // Leaving out a default trigger loses nothing, because read fills the gap with the
                // same defaultTrigger call on the same type and column.
                if (attribute.gmoPersistenceTriggerType != defaultTrigger(attribute.type, attribute.gmoColumnName)) {
                    append(" [").append(attribute.gmoPersistenceTriggerType.name).append(']')
                }
                description(attribute.description)
                append('\n')
            }
        }
    }

    private fun StringBuilder.description(description: String?) {
        // A null or blank description writes no #, and read then returns null for it.
        if (!description.isNullOrBlank()) append(' ').append(DESCRIPTION_SEPARATOR).append(' ').append(description)
    }
}
