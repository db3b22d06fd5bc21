/*
 * Names the profile whose domain types are all to be deleted.
 */
package io.oblevik.studio.app.hdomain.out.port

class DeleteAllDomainTypesEvent (
    val profileCode: String,
)
