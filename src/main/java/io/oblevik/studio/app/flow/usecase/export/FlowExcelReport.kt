/*
 * Bundles an Apache POI workbook with a list of flow export errors.
 */
package io.oblevik.studio.app.flow.usecase.export

import org.apache.poi.ss.usermodel.Workbook

data class FlowExcelReport(
    val workbook: Workbook,
    val errors: List<ExportFlowError>,
)
