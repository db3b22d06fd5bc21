/*
 * Query for element details, with the same five fields as the collection-details query.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.port

data class GetDomainConfigurationElementDetailsQuery(
    val path: String,
    val profileCode: String,
    val head: Boolean,
    val regionCode: String?,
    val versionNumber: String?,
)
