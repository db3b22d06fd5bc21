/*
 * Wires the region application layer for Spring: the configuration receives the outbound ports
 * through its constructor, builds one use case object per region operation, and bundles them into
 * a single RegionFacade bean. Every use case shares the same AuthorizationFacade. A few also read
 * extra ports: user versions for the two read operations, and the active work session for the two
 * delete operations. The Excel import path needs a RegionExcelReader, which is itself a bean built
 * from the label message factory and the profiles port, so those two dependencies serve only that
 * reader.
 */
package io.oblevik.studio.app.region

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.profile.out.port.GetProfilesPort
import io.oblevik.studio.app.region.out.port.AddTimelinePort
import io.oblevik.studio.app.region.out.port.AttachToRegionPort
import io.oblevik.studio.app.region.out.port.CloneVersionPort
import io.oblevik.studio.app.region.out.port.CreateRegionPort
import io.oblevik.studio.app.region.out.port.DeleteRegionPort
import io.oblevik.studio.app.region.out.port.DeleteTimelinePort
import io.oblevik.studio.app.region.out.port.DeleteVersionPort
import io.oblevik.studio.app.region.out.port.DetachFromRegionPort
import io.oblevik.studio.app.region.out.port.ExportRegionPort
import io.oblevik.studio.app.region.out.port.GetRegionListPort
import io.oblevik.studio.app.region.out.port.GetRegionPort
import io.oblevik.studio.app.region.out.port.ImportRegionPort
import io.oblevik.studio.app.region.out.port.UpdateRegionPort
import io.oblevik.studio.app.region.out.port.UpdateVersionPort
import io.oblevik.studio.app.region.usecase.AddTimelineUseCase
import io.oblevik.studio.app.region.usecase.AttachToRegionUseCase
import io.oblevik.studio.app.region.usecase.CloneVersionUseCase
import io.oblevik.studio.app.region.usecase.CreateRegionUseCase
import io.oblevik.studio.app.region.usecase.DefaultRegionFacade
import io.oblevik.studio.app.region.usecase.DeleteRegionUseCase
import io.oblevik.studio.app.region.usecase.DeleteTimelineUseCase
import io.oblevik.studio.app.region.usecase.DeleteVersionUseCase
import io.oblevik.studio.app.region.usecase.DetachFromRegionUseCase
import io.oblevik.studio.app.region.usecase.ExportRegionUseCase
import io.oblevik.studio.app.region.usecase.GetRegionListUseCase
import io.oblevik.studio.app.region.usecase.GetRegionUseCase
import io.oblevik.studio.app.region.usecase.ImportRegionUseCase
import io.oblevik.studio.app.region.usecase.RegionExcelReader
import io.oblevik.studio.app.region.usecase.RegionFacade
import io.oblevik.studio.app.region.usecase.UpdateRegionUseCase
import io.oblevik.studio.app.region.usecase.UpdateVersionUseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.userversion.out.port.GetUserVersionsPort
import io.oblevik.studio.app.worksession.out.port.GetActiveWorkSessionPort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * Spring fills each constructor parameter from the context, so a port without a matching bean
 * stops the context from starting. The fields are public vals but are used only as inputs to the
 * two bean methods below.
 */
@Configuration
class RegionAppConfiguration(
    val getRegionPort: GetRegionPort,
    val getRegionListPort: GetRegionListPort,
    val attachToRegionVersionsPort: AttachToRegionPort,
    val detachRegionPort: DetachFromRegionPort,
    val deleteRegionPort: DeleteRegionPort,
    val getActiveWorkSessionPort: GetActiveWorkSessionPort,
    val updateRegionPort: UpdateRegionPort,
    val createRegionPort: CreateRegionPort,
    val deleteVersionPort: DeleteVersionPort,
    val updateVersionPort: UpdateVersionPort,
    val cloneVersionPort: CloneVersionPort,
    val exportRegionPort: ExportRegionPort,
    val importRegionPort: ImportRegionPort,
    val deleteTimelinePort: DeleteTimelinePort,
    val addTimelinePort: AddTimelinePort,
    val getUserVersionsPort: GetUserVersionsPort,
    val labelMessageFactory: LabelMessageFactory,
    val authorizationFacade: AuthorizationFacade,
    val getProfilesPort: GetProfilesPort
) {

    /**
     * Registered under the RegionFacade type, so consumers inject the interface rather than
     * DefaultRegionFacade. Adding a region operation means constructing its use case here and
     * passing it under the matching DefaultRegionFacade parameter name.
     */
    @Bean
    internal fun regionVersionFacade(): RegionFacade {
        // Each use case is constructed inline with named arguments, so these instances live only
        // inside this facade and are not registered as beans themselves. Only the region and
        // version delete use cases take getActiveWorkSessionPort, and only the single and list
        // read use cases take getUserVersionsPort.
        return DefaultRegionFacade(
            getRegionUseCase = GetRegionUseCase(getRegionPort = getRegionPort, getUserVersionsPort = getUserVersionsPort, authorizationFacade = authorizationFacade),
            getRegionListUseCase = GetRegionListUseCase(getRegionListPort = getRegionListPort, getUserVersionsPort = getUserVersionsPort, authorizationFacade = authorizationFacade),
            attachToRegionVersionsUseCase = AttachToRegionUseCase(attachToRegionVersionsPort = attachToRegionVersionsPort, authorizationFacade = authorizationFacade),
            detachFromRegionUseCase = DetachFromRegionUseCase(detachFromRegionPort = detachRegionPort, authorizationFacade = authorizationFacade),
            createRegionUseCase = CreateRegionUseCase(createRegionPort = createRegionPort, authorizationFacade = authorizationFacade),
            deleteRegionUseCase =  DeleteRegionUseCase(deleteRegionPort = deleteRegionPort, getActiveWorkSessionPort = getActiveWorkSessionPort, authorizationFacade = authorizationFacade),
            updateRegionUseCase = UpdateRegionUseCase(updateRegionPort = updateRegionPort, authorizationFacade = authorizationFacade),
            exportRegionUseCase = ExportRegionUseCase(exportRegionPort = exportRegionPort, authorizationFacade = authorizationFacade),
            importRegionUseCase = ImportRegionUseCase(importRegionPort = importRegionPort, regionExcelReader = regionExcelReader(), authorizationFacade = authorizationFacade),
            cloneVersionUseCase = CloneVersionUseCase(cloneVersionPort = cloneVersionPort, authorizationFacade = authorizationFacade),
            deleteVersionUseCase = DeleteVersionUseCase(deleteVersionPort = deleteVersionPort, getActiveWorkSessionPort = getActiveWorkSessionPort, authorizationFacade = authorizationFacade),
            updateVersionUseCase = UpdateVersionUseCase(updateVersionPort = updateVersionPort, authorizationFacade = authorizationFacade),
            addTimelineUseCase = AddTimelineUseCase(addTimelinePort = addTimelinePort, authorizationFacade = authorizationFacade),
            deleteTimelineUseCase = DeleteTimelineUseCase(deleteTimelinePort = deleteTimelinePort, authorizationFacade = authorizationFacade),
        )
    }

    @Bean
    internal fun regionExcelReader(): RegionExcelReader {
        return RegionExcelReader(labelMessageFactory, getProfilesPort)
    }

}
