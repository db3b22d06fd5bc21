/*
 * Holds the type code and profile code that together identify a single domain type for deletion.
 */
package io.oblevik.studio.app.hdomain.dto

class DeleteDomainTypeCommand(
    val typeCode: String,
    val profileCode: String
)
