/*
 * Wraps the list of dictionaries available as level types.
 */
package io.oblevik.studio.domain.dictionary

data class UserDefinedTypes(
    val userDefinedTypes: List<UserDefinedType>,
)
