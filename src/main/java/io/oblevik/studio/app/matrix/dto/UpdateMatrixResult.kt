/*
 * Reports the status of a matrix update.
 */
package io.oblevik.studio.app.matrix.dto

import io.oblevik.studio.app.common.Status

data class UpdateMatrixResult(val status: Status)
