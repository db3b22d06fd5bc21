// Stand-in for the common security library's PasswordStatus (the maker's common library, not served): written from this project's callers.
package io.oblevik.common.security.domain

/**
 * SET: chosen by the user; GENERATED: set for the user, who must change it.
 */
enum class PasswordStatus {
    SET, GENERATED
}
