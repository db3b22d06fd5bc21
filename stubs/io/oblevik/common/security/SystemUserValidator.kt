// Stand-in for the common security library's SystemUserValidator (the maker's common library, not served): written from this project's callers.
package io.oblevik.common.security

/**
 * Checks users before they are stored; the studio only hands it on to the user creators.
 */
interface SystemUserValidator
