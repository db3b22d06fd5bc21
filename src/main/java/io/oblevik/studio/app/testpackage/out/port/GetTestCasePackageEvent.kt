/*
 * Lookup event for one package by name, with an optional profile code, both copied unchanged from
 * the query.
 */
package io.oblevik.studio.app.testpackage.out.port

import io.oblevik.studio.app.testpackage.dto.GetTestCasePackageQuery

class GetTestCasePackageEvent(val name: String, val profileCode: String?) {

    companion object {
        fun from(query: GetTestCasePackageQuery) = GetTestCasePackageEvent(
            name = query.name,
            profileCode = query.profileCode
        )
    }

}
