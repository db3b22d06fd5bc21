/*
 * Lists the three kinds of change to a matrix entry.
 */
package io.oblevik.studio.app.matrix.usecase

enum class MatrixEntryUpdateAction { CREATE, UPDATE, DELETE }
