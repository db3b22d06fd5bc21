package io.oblevik.studio.app

import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.boot.webmvc.test.autoconfigure.AutoConfigureMockMvc
import org.springframework.test.context.ActiveProfiles
import org.springframework.test.web.servlet.MockMvc
import org.springframework.test.web.servlet.get

@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("test")
class DocsConfigurationTest(@Autowired private val mockMvc: MockMvc) {

    @Test
    fun `serves the API docs with the bearer scheme and the application version`() {
        mockMvc.get("/v3/api-docs").andExpect {
            status { isOk() }
            jsonPath("$.info.title") { value("Studio 1.0.0") }
            jsonPath("$.components.securitySchemes.bearer_jwt.scheme") { value("bearer") }
            jsonPath("$.components.schemas.MapImportedElementTypeImportedElementDetails") { exists() }
        }
    }
}
