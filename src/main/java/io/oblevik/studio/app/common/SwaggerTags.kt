/*
 * Fixed label strings gathered as const values, so they can be passed to annotations, which accept
 * only compile-time constants. Each value is display text, and changing it changes the label
 * wherever it is used.
 */
package io.oblevik.studio.app.common

object SwaggerTags {
    const val ACCESS_INFO = "Access info"
    const val ADMINISTRATION = "Administration"
    const val INFO = "Oblevik info"
    const val TEST = "Tests"
    const val USER_VERSIONS = "User versions"
    const val CONTEXT = "Context"
    const val SNAPSHOT = "Snapshot"
    const val TAGS = "Tags"
    const val MATRIX = "Matrix"
    const val LICENSES = "Licenses"
    const val USERS = "Users"
    const val CONFIG_PARAM = "Configuration parameters"
    const val WORK_SESSION = "Work session"
    const val TOKENS = "Tokens"
    const val ROLES = "Roles"
    const val GRANTS = "Grants"
    const val SECURITY = "Security"
    const val PROFILER = "Profiler"
    const val BOOKMARKS = "Bookmarks"
    const val FLOWS = "Flows"
    const val DIAGNOSTIC = "Diagnostic"
}
