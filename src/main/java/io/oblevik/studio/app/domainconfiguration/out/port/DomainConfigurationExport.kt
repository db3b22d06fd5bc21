package io.oblevik.studio.app.domainconfiguration.out.port

/**
 * A profile's domain, as the XML text the configuration export writes and its import reads back.
 */
data class DomainConfigurationExport(val content: String)
