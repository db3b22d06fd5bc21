/*
 * Marker query for license information, with no fields or parameters.
 */
package io.oblevik.studio.app.dictionary.dto

class GetLicenseInfoQuery
