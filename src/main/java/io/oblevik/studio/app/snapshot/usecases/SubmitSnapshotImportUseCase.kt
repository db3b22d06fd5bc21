/*
 * Submits an asynchronous snapshot import on behalf of the signed-in user. The access check runs
 * first. Then the command's file data is combined with the current login and a JSON string of the
 * import options. This becomes a job-creation event that the out-port turns into an
 * AsyncSnapshotImportJob. The created job is mapped into the result returned to the caller.
 */
package io.oblevik.studio.app.snapshot.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.SecurityProvider
import io.oblevik.studio.app.snapshot.dto.SubmitSnapshotImportCommand
import io.oblevik.studio.app.snapshot.dto.SubmitSnapshotImportResult
import io.oblevik.studio.app.snapshot.out.port.CreateAsyncSnapshotImportJobEvent
import io.oblevik.studio.app.snapshot.out.port.CreateAsyncSnapshotImportJobPort
import io.oblevik.studio.domain.asyncimport.AsyncSnapshotImportJob
import tools.jackson.databind.ObjectMapper

class SubmitSnapshotImportUseCase(
    private val createAsyncSnapshotImportJobPort: CreateAsyncSnapshotImportJobPort,
    private val authorizationFacade: AuthorizationFacade,
    private val securityProvider: SecurityProvider,
    private val objectMapper: ObjectMapper,
) : UseCase<SubmitSnapshotImportCommand, SubmitSnapshotImportResult> {

    override fun handle(input: SubmitSnapshotImportCommand): SubmitSnapshotImportResult {
        // Runs before importJob, so no job-creation event is built until this check has returned.
        authorizationFacade.checkSubmitAsyncSnapshotImportAccess()

        val job = importJob(input)

        return SubmitSnapshotImportResult.from(job)
    }

    /**
     * The job owner comes from the security provider's current login, not from the command, so
     * callers cannot name another owner.
     */
    private fun importJob(input: SubmitSnapshotImportCommand): AsyncSnapshotImportJob =
        createAsyncSnapshotImportJobPort.handle(
            CreateAsyncSnapshotImportJobEvent(
                ownerUsername = securityProvider.currentUserLogin,
                fileName = input.fileName,
                fileSize = input.fileSize,
                payload = input.payload,
                profileCode = input.profileCode,
                importOptions = importOptions(input),
            )
        )

    /**
     * Packs the two option fields into a single string via Jackson, so the event carries them as
     * one serialized value.
     */
    private fun importOptions(input: SubmitSnapshotImportCommand): String =
        objectMapper.writeValueAsString(
            ImportOptionsPayload(
                autocommit = input.autocommit,
                configOverwritten = input.configOverwritten,
            )
        )

    /**
     * Exists only as a serialization shape, and its property names become the keys of the options
     * string. configOverwritten may be null.
     */
    private data class ImportOptionsPayload(
        val autocommit: Boolean,
        val configOverwritten: SubmitSnapshotImportCommand.ConfigOverwrittenRequest?,
    )
}
