/*
 * Wires the role feature for Spring by taking ports, the authorization facade, the label factory,
 * the user list port and the token barrier cache through the constructor. It then builds every
 * role use case around them and wraps them in one DefaultRoleFacade. The same AuthorizationFacade
 * goes into all six use cases, and GetRoleListPort is shared by listing, export and update. The
 * Excel reader and creator are exposed as beans too, and both are built from the injected
 * LabelMessageFactory.
 */
package io.oblevik.studio.app.role

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.grant.out.port.GetAllGrantsPort
import io.oblevik.studio.app.role.out.port.CreateRolePort
import io.oblevik.studio.app.role.out.port.DeleteRolePort
import io.oblevik.studio.app.role.out.port.GetRoleListPort
import io.oblevik.studio.app.role.out.port.ImportRolesPort
import io.oblevik.studio.app.role.out.port.UpdateRolePort
import io.oblevik.studio.app.role.usecases.CreateRoleUseCase
import io.oblevik.studio.app.role.usecases.DefaultRoleFacade
import io.oblevik.studio.app.role.usecases.DeleteRoleUseCase
import io.oblevik.studio.app.role.usecases.ExportRolesUseCase
import io.oblevik.studio.app.role.usecases.GetRoleListUseCase
import io.oblevik.studio.app.role.usecases.ImportRolesUseCase
import io.oblevik.studio.app.role.usecases.RolesExcelReader
import io.oblevik.studio.app.role.usecases.UpdateRoleUseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.TokenBarrierCache
import io.oblevik.studio.app.user.out.port.GetUserListPort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * Spring injects every constructor parameter once, and each one is reused by however many use
 * cases below need it.
 */
@Configuration
internal class RoleAppConfiguration(
    private val getRoleListPort: GetRoleListPort,
    private val importRolesPort: ImportRolesPort,
    private val createRolePort: CreateRolePort,
    private val deleteRolePort: DeleteRolePort,
    private val updateRolePort: UpdateRolePort,
    private val getAllGrantsPort: GetAllGrantsPort,
    private val authorizationFacade: AuthorizationFacade,
    private val labelMessageFactory: LabelMessageFactory,
    private val getUserListPort: GetUserListPort,
    private val tokenBarrierCache: TokenBarrierCache
) {

    /**
     * The use cases are created inline instead of as separate beans, so outside this class only
     * the facade, the reader and the creator are registered. The import and export use cases get
     * their Excel helpers by calling the factory methods below.
     */
    @Bean
    internal fun roleFacade(): DefaultRoleFacade =
        DefaultRoleFacade(
            getRoleListUseCase = GetRoleListUseCase(
                getRoleListPort = getRoleListPort,
                authorizationFacade = authorizationFacade
            ),
            importRolesUseCase = ImportRolesUseCase(
                importRolesPort = importRolesPort,
                authorizationFacade = authorizationFacade,
                getAllGrantsPort = getAllGrantsPort,
                rolesExcelReader = rolesExcelReader()
            ),
            exportRolesUseCase = ExportRolesUseCase(
                getRoleListPort = getRoleListPort,
                rolesExcelCreator = rolesExcelCreator(),
                authorizationFacade = authorizationFacade
            ),
            createRoleUseCase = CreateRoleUseCase(
                createRolePort = createRolePort,
                authorizationFacade = authorizationFacade
            ),
            deleteRoleUseCase = DeleteRoleUseCase(
                deleteRolePort = deleteRolePort,
                authorizationFacade = authorizationFacade
            ),
            updateRoleUseCase = UpdateRoleUseCase(
                updateRolePort = updateRolePort,
                authorizationFacade = authorizationFacade,
                getUserListPort = getUserListPort,
                getRoleListPort = getRoleListPort,
                tokenBarrierCache = tokenBarrierCache
            )
        )

    /**
     * Registered as a bean and also handed to ImportRolesUseCase in roleFacade.
     */
    @Bean
    internal fun rolesExcelReader(): RolesExcelReader = RolesExcelReader(
            labelMessageFactory = labelMessageFactory
    )

    /**
     * Registered as a bean and also handed to ExportRolesUseCase, which turns a list of Role into
     * a workbook through create.
     */
    @Bean
    internal fun rolesExcelCreator(): RolesExcelCreator = RolesExcelCreator(
            labelMessageFactory = labelMessageFactory
    )
}
