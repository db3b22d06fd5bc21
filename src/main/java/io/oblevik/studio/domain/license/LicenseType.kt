/*
 * Kinds of licence: a trial one or a commercial one.
 */
package io.oblevik.studio.domain.license

enum class LicenseType {
    TRIAL,
    COMMERCIAL,
}
