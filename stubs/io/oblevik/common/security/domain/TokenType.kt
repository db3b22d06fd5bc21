// Stand-in for the common security library's TokenType (the maker's common library, not served): written from this project's callers.
package io.oblevik.common.security.domain

enum class TokenType {
    STUDIO_INTEGRATION_TOKEN
}
