/*
 * Carries the profile code that picks which configuration tree to fetch.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.port

data class GetDomainConfigurationTreeQuery(val profileCode: String)
