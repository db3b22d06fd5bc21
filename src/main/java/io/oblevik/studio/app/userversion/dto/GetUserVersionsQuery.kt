/*
 * Names the profile whose versions a lookup should return.
 */
package io.oblevik.studio.app.userversion.dto

data class GetUserVersionsQuery(val profileCode: String)
