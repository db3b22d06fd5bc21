/*
 * Checks that the OpenAPI document is served to an admin and describes the bearer security scheme.
 */
package io.oblevik.studio.app

import org.junit.jupiter.api.Test
import org.springframework.test.web.servlet.get

class DocsConfigurationTest : StudioTest() {

    @Test
    fun `serves the API docs with the bearer scheme and the application version`() {
        mockMvc.get("/v3/api-docs") { header("Authorization", "Bearer ${adminToken()}") }.andExpect {
            status { isOk() }
            jsonPath("$.info.title") { value("Studio 1.0.0") }
            jsonPath("$.components.securitySchemes.bearer_jwt.scheme") { value("bearer") }
            // The schema name is matched literally, so renaming it breaks this check.
            jsonPath("$.components.schemas.MapImportedElementTypeImportedElementDetails") { exists() }
        }
    }
}
