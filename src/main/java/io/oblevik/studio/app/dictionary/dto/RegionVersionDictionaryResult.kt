/*
 * One region version, with its number kept as a string, an optional description and a
 * system-active flag.
 */
package io.oblevik.studio.app.dictionary.dto

data class RegionVersionDictionaryResult(
  val number: String,
  val description: String?,
  val systemActive: Boolean
)
