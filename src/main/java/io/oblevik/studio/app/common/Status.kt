/*
 * Enum of outcome statuses whose only constant is SUCCESS.
 */
package io.oblevik.studio.app.common

enum class Status {
    SUCCESS
}
