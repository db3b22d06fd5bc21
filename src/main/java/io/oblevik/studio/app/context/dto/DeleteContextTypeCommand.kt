/*
 * Identifies the context type to delete by its type name and profile code.
 */
package io.oblevik.studio.app.context.dto

class DeleteContextTypeCommand(
    val typeName: String,
    val profileCode: String,
)
