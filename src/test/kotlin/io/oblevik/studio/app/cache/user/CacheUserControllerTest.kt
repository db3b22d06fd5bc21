/*
 * Checks that the user cache keeps a user's rights as they were read until that entry, or every
 * entry, is invalidated. The first test creates a role and a user holding it and reads the rights
 * through the injected UsersCacheManager. It then edits the role and shows that the cache still
 * returns the old grant. Only after the per-user and then the global invalidation does the new
 * grant, or a fresh entry, appear. The second test confirms that a user lacking the system
 * configuration right is refused.
 */
package io.oblevik.studio.app.cache.user

import io.oblevik.common.security.cache.UsersCacheManager
import io.oblevik.studio.app.StudioTest
import io.oblevik.studio.app.user.NewUser.signInNewUser
import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.test.web.servlet.delete
import org.springframework.test.web.servlet.post
import org.springframework.test.web.servlet.put

class CacheUserControllerTest : StudioTest() {

    @Autowired
    private lateinit var usersCacheManager: UsersCacheManager

    @Test
    fun `drops a cached user, or all of them, so that the rights are read again`() {
        val admin = adminToken()
        mockMvc.post("/roles") {
            header("Authorization", "Bearer $admin")
            json("""{"code":"CACHED","description":"d","grants":["TESTER_WRITE"]}""")
        }.andExpect { status { isOk() } }
        mockMvc.post("/users") {
            header("Authorization", "Bearer $admin")
            json(
                """{"userLogin":"cached","firstName":"A","lastName":"B","email":"cached@localhost",
                   "password":"Typ3d!Password","initialPasswordStatus":"TYPE_PASSWORD","roles":["CACHED"]}"""
            )
        }.andExpect { status { isOk() } }
        // The entry for the new login must exist, hence the `!!`, and holds only the role's first
        // grant.
        assertThat(usersCacheManager.getUserCacheEntry("cached")!!.rights).containsExactly("TESTER_WRITE")
        mockMvc.put("/roles/CACHED") {
            header("Authorization", "Bearer $admin")
            json("""{"description":"d","grants":["SESSION_READ_ALL"]}""")
        }.andExpect { status { isOk() } }
        // The role now grants SESSION_READ_ALL, yet the cached entry still carries TESTER_WRITE,
        // which is the gap the invalidation below has to close.
        assertThat(usersCacheManager.getUserCacheEntry("cached")!!.rights).containsExactly("TESTER_WRITE")

        mockMvc.delete("/cache/users/cached/invalidate") { header("Authorization", "Bearer $admin") }
            .andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        // After the per-user invalidation, the next read builds the entry again from the edited
        // role.
        assertThat(usersCacheManager.getUserCacheEntry("cached")!!.rights).containsExactly("SESSION_READ_ALL")

        // Kept so the test can compare identity: clearing every entry must yield a different
        // object for the admin, since its rights would compare equal either way.
        val adminEntry = usersCacheManager.getUserCacheEntry(ADMIN)
        mockMvc.delete("/cache/users/invalidate") { header("Authorization", "Bearer $admin") }
            .andExpect { status { isOk() }; jsonPath("$.status") { value("SUCCESS") } }
        assertThat(usersCacheManager.getUserCacheEntry(ADMIN)).isNotSameAs(adminEntry)
    }

    @Test
    fun `refuses a user without the system configuration right`() {
        // A user created with no role grants, whose token meets the global invalidation endpoint.
        val user = mockMvc.signInNewUser(adminToken(), "notadmin")
        mockMvc.delete("/cache/users/invalidate") { header("Authorization", "Bearer $user") }.andExpect {
            status { isForbidden() }
            jsonPath("$.errors[0].messageCode") { value("UNAUTHORIZED_ACCESS") }
        }
    }
}
