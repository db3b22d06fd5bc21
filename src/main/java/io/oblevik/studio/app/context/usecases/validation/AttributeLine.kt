/*
 * Wraps one tokenized attribute line and checks its fields. Positions are fixed: name, type, the
 * column keyword, then the column name. A trailing "*" on the type marks a collection. Missing
 * positions become null, so each check decides on its own whether absence is allowed.
 */
package io.oblevik.studio.app.context.usecases.validation

import io.oblevik.studio.app.common.validation.tableName.DatabaseRestrictedNameValidator
import io.oblevik.studio.app.context.`in`.adapter.mvc.ContextTypeConstants
import io.oblevik.studio.domain.dictionary.Type

/**
 * Example: ["tags", "Tag*", "column", "TAGS"] gives name "tags", type "Tag", collection true,
 * keyword "column" and column name "TAGS".
 */
class AttributeLine(splitLine: List<String>, val description: String?) {
  companion object {
    private const val COLUMN_KEYWORD = "column"
    private const val NAME_IDX = 0
    private const val TYPE_IDX = 1
    private const val COLUMN_KEYWORD_IDX = 2
    private const val COLUMN_NAME_IDX = 3
    private const val COLLECTION_SUFFIX = "*"
  }

  val name = splitLine.getOrNull(NAME_IDX)
  /**
   * The "*" is stripped before any type check, so a bare "*" leaves an empty type, which
   * isTypeValid rejects.
   */
  val type = splitLine.getOrNull(TYPE_IDX)?.removeSuffix(COLLECTION_SUFFIX)
  val columnName = splitLine.getOrNull(COLUMN_NAME_IDX)
  val columnKeyword = splitLine.getOrNull(COLUMN_KEYWORD_IDX)

  /**
   * Reads the raw token, not the stripped type, since only the raw token still carries the suffix.
   */
  private val collection: Boolean = splitLine.getOrNull(TYPE_IDX)?.endsWith(COLLECTION_SUFFIX) ?: false


  fun isNameValid() = name != null && name.isNotBlank() && ContextTypeConstants.ATTR_NAME_REGEX.matches(name)
  fun isDescriptionValid() = description == null || description.isBlank() || ContextTypeConstants.DESCRIPTION_REGEX.matches(description)
  fun isTypeValid() = type != null && type.isNotEmpty() && ContextTypeConstants.TYPE_REGEX.matches(type)
  /**
   * An absent or empty keyword passes; if present, it must be exactly "column". For example,
   * "Column" fails.
   */
  fun isColumnKeywordNullOrValid() =
      columnKeyword == null || columnKeyword.isEmpty() || hasColumnKeyword()
  fun isColumnNameNullOrValid() =
      columnName == null || columnName.isBlank() || DatabaseRestrictedNameValidator.validate(columnName, 50)

  private fun hasColumnKeyword() = this.columnKeyword == COLUMN_KEYWORD

  // a collection attribute must not be of a simple type
  fun isCollectionOfComplexType() = !collection || !isSimpleType()

  /**
   * A null type counts as not simple, so a collection with no type passes the collection check.
   */
  private fun isSimpleType() = type != null && Type.isSimpleType(type)
}
