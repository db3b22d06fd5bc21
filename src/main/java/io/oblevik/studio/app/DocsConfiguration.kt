/*
 * Configures the generated OpenAPI document: the class annotations declare a bearer JWT HTTP
 * security scheme and require it for every operation. The customizer bean runs when springdoc
 * builds the document, replaces its info block and registers one extra object schema. That schema
 * models a map with CONTEXT and FUNCTION properties, each built by importedElementDetails.
 */
package io.oblevik.studio.app

import io.oblevik.studio.app.snapshot.dto.ImportStatus
import io.swagger.v3.oas.annotations.OpenAPIDefinition
import io.swagger.v3.oas.annotations.enums.SecuritySchemeType
import io.swagger.v3.oas.annotations.security.SecurityRequirement
import io.swagger.v3.oas.annotations.security.SecurityScheme
import io.swagger.v3.oas.models.info.Info
import io.swagger.v3.oas.models.media.ArraySchema
import io.swagger.v3.oas.models.media.IntegerSchema
import io.swagger.v3.oas.models.media.ObjectSchema
import io.swagger.v3.oas.models.media.Schema
import io.swagger.v3.oas.models.media.StringSchema
import org.springdoc.core.customizers.OpenApiCustomizer
import org.springframework.beans.factory.annotation.Value
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
@SecurityScheme(
    name = BEARER_JWT_AUTH,
    type = SecuritySchemeType.HTTP,
    bearerFormat = "JWT",
    scheme = BEARER_AUTH
)
/**
 * The requirement must use the same name as the scheme declared above, which is why both read the
 * shared constant.
 */
@OpenAPIDefinition(security = [SecurityRequirement(name = BEARER_JWT_AUTH)])
class DocsConfiguration {
    @Bean
    fun openApiCustomizer(@Value("\${oblevik.info.application-version}") appVersion: String): OpenApiCustomizer? {
        // The name set here is reused below as the key in components, so references to this schema
        // must use that same string.
        return OpenApiCustomizer { openApi ->
            val mapOfImportedElements = ObjectSchema()
                .name("MapImportedElementTypeImportedElementDetails")
                .title("Map<ImportedElementType, ImportedElementDetails>")
                .addProperty("CONTEXT", importedElementDetails())
                .addProperty("FUNCTION", importedElementDetails())

            // Expects components and its schemas map to already exist; the !! throws if schemas is
            // null, and an existing entry with this name is overwritten.
            openApi.info(buildInfo(appVersion))
                .components
                .schemas!![mapOfImportedElements.name] = mapOfImportedElements
        }
    }

    private fun buildInfo(appVersion: String) =
        Info().apply {
            title = appVersion
            version = "v1"
        }

    /**
     * Called once per map property, so each property gets its own schema object; the status
     * example shows the PUBLISHED import status.
     */
    fun importedElementDetails(): Schema<*>? =
        ObjectSchema()
            .addProperty("imported", IntegerSchema())
            .addProperty("deleted", IntegerSchema())
            .addProperty("skipped", IntegerSchema())
            .addProperty("warnings", IntegerSchema())
            .addProperty("errors", IntegerSchema())
            .addProperty("unpublished", IntegerSchema())
            .addProperty(
                "details", ArraySchema().items(
                    ObjectSchema()
                        .addProperty("path", StringSchema())
                        .addProperty("status", StringSchema().example(ImportStatus.PUBLISHED))
                        .addProperty("message", StringSchema())
                )
            )
}

private const val BEARER_JWT_AUTH = "bearer_jwt"

private const val BEARER_AUTH = "bearer"
