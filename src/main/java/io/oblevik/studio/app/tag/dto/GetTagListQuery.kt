/*
 * checkUsages is false unless given; queries with the same flag are equal.
 */
package io.oblevik.studio.app.tag.dto

data class GetTagListQuery(val checkUsages: Boolean = false)
