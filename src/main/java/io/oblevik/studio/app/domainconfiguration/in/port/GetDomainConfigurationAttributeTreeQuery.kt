/*
 * Query for getDomainConfigurationAttributeTree, holding only a profile code.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.port

data class GetDomainConfigurationAttributeTreeQuery(val profileCode: String)
