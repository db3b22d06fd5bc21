/*
 * Asks for license usage figures over a window given in days.
 */
package io.oblevik.studio.app.diagnostic.dto

class GetLicenseUsageQuery(val days: Int)
