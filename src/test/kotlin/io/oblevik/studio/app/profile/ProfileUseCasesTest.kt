package io.oblevik.studio.app.profile

import io.oblevik.studio.app.StudioTest
import io.oblevik.studio.app.context.out.port.CreateContextTypePort
import io.oblevik.studio.app.exception.ProfileAlreadyExistsException
import io.oblevik.studio.app.hdomain.out.port.CreateDomainTypePort
import io.oblevik.studio.app.profile.dto.CreateProfileCommand
import io.oblevik.studio.app.profile.dto.DeleteProfileCommand
import io.oblevik.studio.app.profile.dto.GetProfilesQuery
import io.oblevik.studio.app.profile.dto.UpdateProfileCommand
import io.oblevik.studio.app.profile.out.port.CreateProfilePort
import io.oblevik.studio.app.profile.out.port.DeleteProfilePort
import io.oblevik.studio.app.profile.out.port.GetProfilesPort
import io.oblevik.studio.app.profile.out.port.UpdateProfilePort
import io.oblevik.studio.app.profile.usecase.CreateProfileUseCase
import io.oblevik.studio.app.profile.usecase.DeleteProfileUseCase
import io.oblevik.studio.app.profile.usecase.GetProfilesUseCase
import io.oblevik.studio.app.profile.usecase.UpdateProfileUseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.GetStudioUserDetailsPort
import org.assertj.core.api.Assertions.assertThat
import org.assertj.core.api.Assertions.assertThatThrownBy
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken
import org.springframework.security.core.context.SecurityContextHolder
import org.springframework.test.web.servlet.get
import org.springframework.test.web.servlet.post

/**
 * The profile jobs' use cases on the program's adapters, called directly: their facade is out of
 * the build until the element stores serve the ports it also needs. What they store is read back
 * through HTTP.
 */
class ProfileUseCasesTest : StudioTest() {

    @Autowired private lateinit var getProfilesPort: GetProfilesPort
    @Autowired private lateinit var createProfilePort: CreateProfilePort
    @Autowired private lateinit var updateProfilePort: UpdateProfilePort
    @Autowired private lateinit var deleteProfilePort: DeleteProfilePort
    @Autowired private lateinit var createDomainTypePort: CreateDomainTypePort
    @Autowired private lateinit var createContextTypePort: CreateContextTypePort
    @Autowired private lateinit var authorizationFacade: AuthorizationFacade
    @Autowired private lateinit var userDetails: GetStudioUserDetailsPort

    private val token by lazy { adminToken() }

    /**
     * Runs the block signed in as admin; a MockMvc request clears the thread's security context.
     */
    private fun <T> asAdmin(block: () -> T): T {
        val admin = userDetails.loadUserByUsername(ADMIN)
        SecurityContextHolder.getContext().authentication = UsernamePasswordAuthenticationToken(admin, null, admin.authorities)
        try {
            return block()
        } finally {
            SecurityContextHolder.clearContext()
        }
    }

    @Test
    fun `creates a profile with its root types, renames it with its regions, and deletes it`() {
        mockMvc.post("/tags") {
            header("Authorization", "Bearer $token")
            json("""{"name":"TT_PROFILE","description":null,"accessControl":false}""")
        }
        val create = CreateProfileUseCase(createProfilePort, createDomainTypePort, createContextTypePort, authorizationFacade)
        asAdmin {
            create.handle(
                CreateProfileCommand("MOTOR", "Motor", CreateProfileCommand.DefaultTag("TT_PROFILE", true, false, false, true, false, false))
            )
        }
        assertThatThrownBy { asAdmin { create.handle(CreateProfileCommand("MOTOR", null, null)) } }
            .isInstanceOf(ProfileAlreadyExistsException::class.java)
        val profile = asAdmin { GetProfilesUseCase(getProfilesPort, authorizationFacade).handle(GetProfilesQuery()) }
            .profiles.single { it.code == "MOTOR" }
        assertThat(profile.defaultTag!!.addAutomaticallyToNewDecisionTables).isTrue()
        assertThat(profile.isUsed).isFalse()
        mockMvc.get("/context/types?profileCode=MOTOR") { header("Authorization", "Bearer $token") }.andExpect {
            jsonPath("$[0].name") { value("Context") }
            jsonPath("$[0].root") { value(true) }
        }
        mockMvc.post("/regions?profileCode=MOTOR") {
            header("Authorization", "Bearer $token")
            json("""{"regionCode":"PL","description":null}""")
        }

        asAdmin { UpdateProfileUseCase(updateProfilePort, authorizationFacade).handle(UpdateProfileCommand("MOTOR", "CARS", "Cars", null)) }
        assertThat(getProfilesPort.handle().map { it.profile.code }).contains("CARS").doesNotContain("MOTOR")
        mockMvc.get("/regions?profileCode=CARS") { header("Authorization", "Bearer $token") }
            .andExpect { jsonPath("$[0].regionCode") { value("PL") } }

        asAdmin { DeleteProfileUseCase(deleteProfilePort, authorizationFacade).handle(DeleteProfileCommand("CARS")) }
        assertThat(getProfilesPort.handle().map { it.profile.code }).doesNotContain("CARS")
        mockMvc.get("/regions?profileCode=CARS") { header("Authorization", "Bearer $token") }
            .andExpect { jsonPath("$.length()") { value(0) } }
    }
}
