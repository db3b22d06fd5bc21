/*
 * Points at one type to delete by type code within a profile.
 */
package io.oblevik.studio.app.hdomain.out.port

class DeleteDomainTypeEvent(
    val typeCode: String,
    val profileCode: String
)
