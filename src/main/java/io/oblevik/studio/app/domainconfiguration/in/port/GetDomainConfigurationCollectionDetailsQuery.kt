/*
 * Query for collection details; head is required, while regionCode and versionNumber may be null.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.port

data class GetDomainConfigurationCollectionDetailsQuery(
    val path: String,
    val profileCode: String,
    val head: Boolean,
    val regionCode: String?,
    val versionNumber: String?,
)
