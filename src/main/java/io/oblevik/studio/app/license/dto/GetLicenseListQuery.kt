/*
 * Request, with no parameters, for the list of licenses.
 */
package io.oblevik.studio.app.license.dto

class GetLicenseListQuery
