/*
 * A user-defined type code with its values, held in a set so duplicates collapse.
 */
package io.oblevik.studio.app.dictionary.dto

data class UserDefinedTypeResult(
  val code: String,
  val values: Set<String>
)
