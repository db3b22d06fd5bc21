/*
 * Outcome of deleting a single function, reduced to one status value.
 */
package io.oblevik.studio.app.function.dto

import io.oblevik.studio.app.common.Status

data class DeleteFunctionResult(val status: Status)
