/*
 * Query that carries only the profile code whose domain definition should be exported.
 */
package io.oblevik.studio.app.hdomain.dto

data class ExportDomainDefinitionQuery(val profileCode: String)
