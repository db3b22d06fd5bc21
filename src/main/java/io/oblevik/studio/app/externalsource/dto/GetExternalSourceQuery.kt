/*
 * Carries the lookup parameters for one external source by code.
 */
package io.oblevik.studio.app.externalsource.dto

data class GetExternalSourceQuery(
        val code: String,
        val profileCode: String?,
        val head: Boolean,
        val regionCode: String?,
        val versionNumber: String?
)
