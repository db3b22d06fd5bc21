/*
 * Sort criterion in which Jakarta validation rejects a blank outputLevelCode or orderDirection;
 * sensitive and alphanumeric default to false.
 */
package io.oblevik.studio.app.decisiontables.`in`.adapter.mvc

import jakarta.validation.constraints.NotBlank

data class Sort(
    val order: Int,
    @field:NotBlank val outputLevelCode: String,
    @field:NotBlank val orderDirection: String,
    val language: String?,
    val sensitive: Boolean = false,
    val alphanumeric: Boolean = false
)
