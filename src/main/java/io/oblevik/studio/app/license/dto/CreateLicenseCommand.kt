/*
 * Carries the license code from which a license is to be created.
 */
package io.oblevik.studio.app.license.dto

data class CreateLicenseCommand(val licenseCode: String)
