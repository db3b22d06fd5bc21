/*
 * Holds CODE_PATTERN, which matches one or more word characters, underscores or hyphens, such as
 * db-pool_size.
 */
package io.oblevik.studio.app.configparam.`in`.adapter.mvc

object ConfigParamConstants {

    const val CODE_PATTERN: String = "[\\w_-]+"
}
