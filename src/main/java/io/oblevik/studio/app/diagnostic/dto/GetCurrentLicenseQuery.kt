/*
 * Empty query object, since requesting the current license takes no parameters.
 */
package io.oblevik.studio.app.diagnostic.dto

class GetCurrentLicenseQuery
