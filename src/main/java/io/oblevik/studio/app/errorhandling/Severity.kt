/*
 * Enumerates three severity constants, ERROR, INFO and VALIDATION_ERROR, carrying no data.
 */
package io.oblevik.studio.app.errorhandling

enum class Severity { ERROR, INFO, VALIDATION_ERROR }
