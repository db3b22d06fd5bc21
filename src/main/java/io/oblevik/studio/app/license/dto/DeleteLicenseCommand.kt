/*
 * Names, by license number, the license to delete.
 */
package io.oblevik.studio.app.license.dto

data class DeleteLicenseCommand(val licenseNumber: String)
