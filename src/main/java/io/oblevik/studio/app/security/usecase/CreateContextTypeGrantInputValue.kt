/*
 * Property-reference object that reads profileCode from a GetAccessInfoQuery; get throws
 * ClassCastException for any other receiver and may return null.
 */
package io.oblevik.studio.app.security.usecase

import io.oblevik.studio.app.security.dto.GetAccessInfoQuery

import kotlin.jvm.internal.PropertyReference1Impl

private object CreateContextTypeGrantInputValue : PropertyReference1Impl(GetAccessInfoQuery::class.java, "profileCode", "getProfileCode()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): String? = (receiver as GetAccessInfoQuery).profileCode
}
