/*
 * License result holding a single flag that tells whether a license is active.
 */
package io.oblevik.studio.app.dictionary.dto

data class GetLicenseInfoResult(val activeLicense: Boolean)
