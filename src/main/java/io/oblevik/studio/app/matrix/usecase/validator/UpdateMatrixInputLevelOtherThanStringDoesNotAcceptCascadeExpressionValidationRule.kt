package io.oblevik.studio.app.matrix.usecase.validator

/**
 * Separator between listed items.
 */
private const val CONTAINS_SEPARATOR = ","

/**
 * Includes the surrounding spaces, so "1-5" does not contain it.
 */
private const val BETWEEN_SEPARATOR = " - "
