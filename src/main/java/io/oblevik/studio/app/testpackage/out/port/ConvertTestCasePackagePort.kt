/*
 * Outbound port that turns a conversion event directly into the conversion result DTO.
 */
package io.oblevik.studio.app.testpackage.out.port

import io.oblevik.studio.app.testpackage.dto.ConvertTestCasePackageResult

interface ConvertTestCasePackagePort {
    fun handle(event: ConvertTestCasePackageEvent): ConvertTestCasePackageResult
}
