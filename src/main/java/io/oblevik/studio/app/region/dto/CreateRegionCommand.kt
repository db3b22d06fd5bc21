/*
 * Names the profile and region code to create, with an optional description.
 */
package io.oblevik.studio.app.region.dto

data class CreateRegionCommand(
    val profileCode: String,
    val regionCode: String,
    val description: String?
)
