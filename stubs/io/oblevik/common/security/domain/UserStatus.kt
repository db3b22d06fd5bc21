// Stand-in for the common security library's UserStatus (the maker's common library, not served): written from this project's callers.
package io.oblevik.common.security.domain

/**
 * ACTIVE: a user kept by the studio; INACTIVE: a user who may not sign in; EXTERNAL: a user kept by
 * an outside identity provider.
 */
enum class UserStatus {
    ACTIVE, INACTIVE, EXTERNAL
}
