package io.oblevik.studio.app.domainconfiguration.out.port

/**
 * The path of an element that can be referenced from a given collection.
 */
@JvmInline
value class ReferableElementPath(val value: String)
