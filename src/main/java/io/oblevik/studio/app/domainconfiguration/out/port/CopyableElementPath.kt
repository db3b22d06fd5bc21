package io.oblevik.studio.app.domainconfiguration.out.port

/**
 * The path of an element that can be cloned into a given collection.
 */
@JvmInline
value class CopyableElementPath(val value: String)
