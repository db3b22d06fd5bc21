/*
 * Outbound port whose handle takes no input and returns domain Role objects.
 */
package io.oblevik.studio.app.role.out.port

import io.oblevik.studio.domain.role.Role

interface GetRoleListPort {
    fun handle(): List<Role>
}
