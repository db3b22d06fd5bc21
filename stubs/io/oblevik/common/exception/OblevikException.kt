// Stand-in for the common library's OblevikException (the maker's common library, not served): written from this project's callers.
package io.oblevik.common.exception

open class OblevikException(message: String?) : RuntimeException(message)
