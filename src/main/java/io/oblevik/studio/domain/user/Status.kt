/*
 * Account states of a user: active, inactive or external.
 */
package io.oblevik.studio.domain.user

enum class Status {
    ACTIVE,
    INACTIVE,
    EXTERNAL,
}
