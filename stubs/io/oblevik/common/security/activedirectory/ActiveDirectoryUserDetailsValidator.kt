// Stand-in for the common security library's ActiveDirectoryUserDetailsValidator (the maker's common library, not served): written from this project's callers.
package io.oblevik.common.security.activedirectory

/**
 * Checks users signing in through Active Directory; the studio only hands it on to the mapper.
 */
interface ActiveDirectoryUserDetailsValidator
