/*
 * Wires the administration facade as a Spring bean from four outbound lock ports and the shared
 * AuthorizationFacade. Each use case pairs one port with that authorization facade: two list
 * snapshot-import or work-session locks, and two release them. The use cases are constructed
 * directly rather than injected, so the facade is the only entry point this class exposes.
 */
package io.oblevik.studio.app.administration

import io.oblevik.studio.app.administration.out.port.GetSnapshotImportLocksPort
import io.oblevik.studio.app.administration.out.port.GetWorkSessionLocksPort
import io.oblevik.studio.app.administration.out.port.ReleaseImportSnapshotLockPort
import io.oblevik.studio.app.administration.out.port.ReleaseWorkSessionLockPort
import io.oblevik.studio.app.administration.usecases.AdministrationFacade
import io.oblevik.studio.app.administration.usecases.DefaultAdministrationFacade
import io.oblevik.studio.app.administration.usecases.GetSnapshotImportLocksUseCase
import io.oblevik.studio.app.administration.usecases.GetWorkSessionLocksUseCase
import io.oblevik.studio.app.administration.usecases.ReleaseSnapshotImportLockUseCase
import io.oblevik.studio.app.administration.usecases.ReleaseWorkSessionLockUseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class AdministrationAppConfiguration(
    private val getSnapshotImportLocksPort: GetSnapshotImportLocksPort,
    private val getWorkSessionLocksPort: GetWorkSessionLocksPort,
    private val releaseImportSnapshotLockPort: ReleaseImportSnapshotLockPort,
    private val releaseWorkSessionLockPort: ReleaseWorkSessionLockPort,
    private val authorizationFacade: AuthorizationFacade
) {
    @Bean
    internal fun administrationFacade(): AdministrationFacade {
        // Spring calls this bean method once for the default singleton scope, so all four use
        // cases are created once and share the same authorization facade instance.
        return DefaultAdministrationFacade(
            getSnapshotImportLocksUseCase = GetSnapshotImportLocksUseCase(
                getSnapshotImportLocksPort,
                authorizationFacade
            ),
            getWorkSessionLocksUseCase = GetWorkSessionLocksUseCase(
                getWorkSessionLocksPort,
                authorizationFacade
            ),
            releaseSnapshotImportLockUseCase = ReleaseSnapshotImportLockUseCase(
                releaseImportSnapshotLockPort = releaseImportSnapshotLockPort,
                authorizationFacade
            ),
            releaseWorkSessionLockUseCase = ReleaseWorkSessionLockUseCase(releaseWorkSessionLockPort, authorizationFacade)
        )
    }
}
