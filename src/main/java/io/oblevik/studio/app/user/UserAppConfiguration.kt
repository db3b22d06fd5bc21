/*
 * Builds the user feature as Spring beans. The constructor receives the outbound ports and shared
 * services, and userFacade builds each user use case by hand around them, then hands the finished
 * set to DefaultUserFacade. The use cases are plain objects rather than beans, so only the facade
 * and the Excel reader appear in the context. Some ports feed more than one consumer: the user
 * list port serves listing, export and the Excel reader.
 */
package io.oblevik.studio.app.user

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.role.out.port.GetRoleListPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.PasswordConstraintsChecker
import io.oblevik.studio.app.user.out.port.ChangeUserPasswordPort
import io.oblevik.studio.app.user.out.port.CreateUserPort
import io.oblevik.studio.app.user.out.port.DeleteUserPort
import io.oblevik.studio.app.user.out.port.GetUserListPort
import io.oblevik.studio.app.user.out.port.GetUserLoginHistoryPort
import io.oblevik.studio.app.user.out.port.GetUserPort
import io.oblevik.studio.app.user.out.port.ImportUsersPort
import io.oblevik.studio.app.user.out.port.UpdateUserPort
import io.oblevik.studio.app.user.usecase.ChangeUserPasswordUseCase
import io.oblevik.studio.app.user.usecase.CreateUserUseCase
import io.oblevik.studio.app.user.usecase.DefaultUserFacade
import io.oblevik.studio.app.user.usecase.DeleteUserUseCase
import io.oblevik.studio.app.user.usecase.ExportUsersUseCase
import io.oblevik.studio.app.user.usecase.GetUserListUseCase
import io.oblevik.studio.app.user.usecase.GetUserLoginHistoryUseCase
import io.oblevik.studio.app.user.usecase.GetUserUseCase
import io.oblevik.studio.app.user.usecase.ImportUsersUseCase
import io.oblevik.studio.app.user.usecase.UpdateUserUseCase
import io.oblevik.studio.app.user.usecase.UserFacade
import io.oblevik.studio.app.user.usecase.validation.UsersExcelReader
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * Wires all user usecases.
 */
@Configuration
open class UserAppConfiguration(
    val getUserPort: GetUserPort,
    val getUserListPort: GetUserListPort,
    val createUserPort: CreateUserPort,
    val updateUserPort: UpdateUserPort,
    val deleteUserPort: DeleteUserPort,
    val labelMessageFactory: LabelMessageFactory,
    val changeUserPasswordPort: ChangeUserPasswordPort,
    val getUserLoginHistoryPort: GetUserLoginHistoryPort,
    val importUsersPort: ImportUsersPort,
    val authorizationFacade: AuthorizationFacade,
    val getRoleListPort: GetRoleListPort,
    val passwordConstraintsChecker: PasswordConstraintsChecker

){
    /**
     * New use case objects are built each time this method runs, which is once for a default
     * singleton bean. All nine receive AuthorizationFacade, and creation and password change also
     * get PasswordConstraintsChecker. The import use case gets its reader by calling
     * userExcelReader(). Because the class and method are open, Spring's configuration proxy can
     * route that call to the existing reader bean instead of building a second reader.
     */
    @Bean
    internal open fun userFacade(): UserFacade = DefaultUserFacade(
        getUserUseCase = GetUserUseCase(getUserPort, authorizationFacade),
        getUserListUseCase = GetUserListUseCase(getUserListPort, authorizationFacade),
        createUserUseCase = CreateUserUseCase(createUserPort, authorizationFacade, passwordConstraintsChecker),
        updateUserUseCase = UpdateUserUseCase(updateUserPort, authorizationFacade),
        deleteUserUseCase = DeleteUserUseCase(deleteUserPort, authorizationFacade),
        exportUsersUseCase = ExportUsersUseCase(getUserListPort, labelMessageFactory, authorizationFacade),
        changeUserPasswordUseCase = ChangeUserPasswordUseCase(changeUserPasswordPort, authorizationFacade, passwordConstraintsChecker),
        getUserLoginHistoryUseCase = GetUserLoginHistoryUseCase(getUserLoginHistoryPort, authorizationFacade),
        importUsersUseCase = ImportUsersUseCase(userExcelReader(), importUsersPort, authorizationFacade)
    )

    /**
     * The reader is built from the label factory, the role list port and the same user list port
     * that listing and export use. Its type is inferred as UsersExcelReader.
     */
    @Bean
    internal open fun userExcelReader() = UsersExcelReader(
        labelMessageFactory = labelMessageFactory,
        roleListPort = getRoleListPort,
        usersPort = getUserListPort
    )
}
