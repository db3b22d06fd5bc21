// Stand-in for the common security library's SystemRoleManagementService (the maker's common library, not served): written from this project's callers.
package io.oblevik.common.security

/**
 * The stored roles; the studio only hands it on to the user creators and mappers.
 */
interface SystemRoleManagementService
