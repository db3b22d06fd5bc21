/*
 * Reads a user's profile fields and roles from a SAML attribute map, in which each attribute name
 * maps to a list of values, for a base class that creates system users from external identities.
 * Each attribute name comes from SamlUserAttributesProperties, and the lowercase defaults in the
 * companion object are used when a property is null. First name, last name and email are required,
 * but roles are optional.
 */
package io.oblevik.studio.app.security

import io.oblevik.common.security.AbstractExternalSystemUserCreator
import io.oblevik.common.security.SystemRoleManagementService
import io.oblevik.common.security.SystemUserValidator
import io.oblevik.common.security.UserManagementService

class SamlSystemUserCreator(
    systemUserValidator: SystemUserValidator,
    userManagementService: UserManagementService,
    systemRoleManagementService: SystemRoleManagementService,
    private val samlUserAttributesProperties: SamlUserAttributesProperties,
    private val rolesOrigin: String
) : AbstractExternalSystemUserCreator<Map<String, List<Any>>>(
    systemUserValidator,
    userManagementService,
    systemRoleManagementService
) {

    /**
     * Only String values of the roles attribute are kept. A null map, a missing attribute, or a
     * list with no strings gives an empty array instead of an error.
     */
    override fun getRoles(attributes: Map<String, List<Any>>?) =
        attributes?.get(samlUserAttributesProperties.roles ?: ROLES)?.filterIsInstance<String>()?.toTypedArray()
            ?: emptyArray()

    /**
     * Only the first value counts. For example, firstname = [42, "Ann"] throws because 42 is not a
     * String. The last-name and email getters below behave the same way.
     */
    override fun getFirstName(attributes: Map<String, List<Any>>?) =
        attributes?.get(samlUserAttributesProperties.firstname ?: FIRSTNAME)?.firstOrNull() as? String
            ?: throw IllegalArgumentException("No firstName attribute found")

    override fun getLastName(attributes: Map<String, List<Any>>?) =
        attributes?.get(samlUserAttributesProperties.lastname ?: LASTNAME)?.firstOrNull() as? String
            ?: throw IllegalArgumentException("No lastName attribute found")

    override fun getEmail(attributes: Map<String, List<Any>>?) =
        attributes?.get(samlUserAttributesProperties.mail ?: MAIL)?.firstOrNull() as? String
            ?: throw IllegalArgumentException("No email attribute found")


    /**
     * The match ignores case, so "SAML" and "Saml" both count as an external origin. Any other
     * value returns false.
     */
    override fun isExternalRolesOrigin() = SAML.equals(rolesOrigin, ignoreCase = true)

    companion object {
        private const val ROLES = "roles"
        private const val FIRSTNAME = "firstname"
        private const val LASTNAME = "lastname"
        private const val MAIL = "mail"
        private const val SAML = "saml"
    }
}
