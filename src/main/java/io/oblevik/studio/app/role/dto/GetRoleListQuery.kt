/*
 * An empty query type that asks for the list of roles and carries no filters.
 */
package io.oblevik.studio.app.role.dto

class GetRoleListQuery
