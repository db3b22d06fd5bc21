/*
 * Four status levels; enum comparison follows declaration order, with INFO lowest and ERROR
 * highest.
 */
package io.oblevik.studio.app.common

enum class ImportStatus {
    INFO, SKIP, WARNING, ERROR
}
