/*
 * Carries only a profile code, the sole input for fetching a domain definition.
 */
package io.oblevik.studio.app.hdomain.out.port

data class GetDomainDefinitionEvent (
    val profileCode: String
)
