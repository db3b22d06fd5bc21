/*
 * Holds what is returned when a decision table is opened: its code, optional name and description,
 * behaviour flags with defaults, input and output definitions, alias links and tags. Callers must
 * always pass code, name, description, input, output and tags, even when null, since only the
 * remaining fields have defaults; as a data class it supports copy and value equality.
 */
package io.oblevik.studio.app.decisiontables.dto

import io.oblevik.studio.domain.decisiontables.Input
import io.oblevik.studio.domain.decisiontables.Output
import java.time.LocalDateTime

data class OpenDecisionTableResult(
    val code: String,
    val name: String?,
    val description: String?,
    val matchRequired: Boolean = true,
    val distinct: Boolean = false,
    val inMemory: Boolean = true,
    val externalSource: Boolean = false,
    val lastUpdate: LocalDateTime? = null,
    val input: Input,
    val output: Output,
    val alias: Boolean = false,
    val masterName: String? = null,
    val aliasNames: List<String> = emptyList(),
    val userDefinedType: Boolean = false,
    val tags: Set<String>?
)
