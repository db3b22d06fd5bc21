/*
 * Carries the license code to be decoded into its license details.
 */
package io.oblevik.studio.app.license.dto

data class DecodeLicenseCommand(val licenseCode: String)
