/*
 * Imports regions from a spreadsheet stream. Apache POI opens the workbook and RegionExcelReader
 * turns it into regions grouped by a string key. Regions without a system-active version are
 * dropped, and the rest go to ImportRegionPort in a single event. The call returns SUCCESS once
 * the port call returns without throwing.
 */
package io.oblevik.studio.app.region.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.region.dto.ImportRegionCommand
import io.oblevik.studio.app.region.dto.ImportRegionResult
import io.oblevik.studio.app.region.out.port.ImportRegionEvent
import io.oblevik.studio.app.region.out.port.ImportRegionPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.region.Region
import org.apache.poi.ss.usermodel.WorkbookFactory

class ImportRegionUseCase(
    private val importRegionPort: ImportRegionPort,
    private val regionExcelReader: RegionExcelReader,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<ImportRegionCommand, ImportRegionResult> {

    override fun handle(input: ImportRegionCommand): ImportRegionResult {
        authorizationFacade.checkImportRegionAccess(input.profileCode)

        return WorkbookFactory.create(input.inputStream)
            .let { regionExcelReader.read(it) }
            .let { removeRegionsWithNoActiveVersion(it) }
            .let { ImportRegionEvent(it) }
            .also { importRegionPort.handle(it) }
            .let { ImportRegionResult.SUCCESS }
    }

    private fun removeRegionsWithNoActiveVersion(regions: Map<String, List<Region>>): Map<String, List<Region>> = regions
        .mapValues {
            it.value.filter { region -> region.versions.any { version -> version.systemActive == true } }
        }
}
