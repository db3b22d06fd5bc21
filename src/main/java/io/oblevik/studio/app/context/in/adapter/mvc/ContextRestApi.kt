/*
 * Declares the context HTTP contract with its OpenAPI summaries and bean-validation rules, kept
 * apart from the routing in the controller that implements it. @Validated makes Spring check the
 * @NotBlank and @Valid parameter constraints on method calls. A blank profileCode or name, or an
 * invalid request body, is therefore rejected before the controller method body runs.
 */
package io.oblevik.studio.app.context.`in`.adapter.mvc

import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import org.springframework.core.io.Resource
import org.springframework.http.ResponseEntity
import org.springframework.validation.annotation.Validated
import org.springframework.web.multipart.MultipartFile

@Validated
@Tag(name = "Context")
interface ContextRestApi {

        @Operation(summary = "Return context types by profileCode")
        fun getContextTypeList(
                @NotBlank profileCode: String
        ): List<ContextTypeResponse>

        @Operation(summary = "Return context type paths by profileCode")
        fun getContextTypePaths(
                @NotBlank profileCode: String
        ): List<String>

        @Operation(summary = "Create context type with attributes")
        fun createContextType(
                @Valid request: CreateContextTypeRequest,
                @NotBlank profileCode: String
        ): CreateContextTypeResponse

        @Operation(summary = "Update context type with attributes")
        fun updateContextType(
                @NotBlank name: String,
                @Valid request: UpdateContextTypeRequest,
                @NotBlank profileCode: String
        ): UpdateContextTypeResponse

        @Operation(summary = "Clear context by profileCode")
        fun clearContext(
                @NotBlank profileCode: String
        ): ClearContextResponse

        /**
         * name is the type name taken from the path, and like profileCode it must contain at least
         * one non-whitespace character.
         */
        @Operation(summary = "Delete context type by typeName and profileCode")
        fun deleteContextType(
                @NotBlank name: String,
                @NotBlank profileCode: String
        ): DeleteContextTypeResponse

        /**
         * The uploaded file carries no constraint here; its MIME type is checked inside the
         * controller instead.
         */
        @Operation(summary = "Import context from txt file")
        fun importContext(
                file: MultipartFile,
                @NotBlank profileCode: String
        ): ImportContextResponse

        @Operation(summary = "Export context to txt file")
        fun exportContext(
                @NotBlank profileCode: String
        ): ResponseEntity<Resource>
}
