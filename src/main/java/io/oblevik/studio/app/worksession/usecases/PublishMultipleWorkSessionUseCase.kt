/*
 * Publishes a batch of work sessions and reports one result per session, in input order. Publish
 * access is checked for every session before any publish runs. A denied session therefore stops
 * the whole batch with nothing published. Three known domain exceptions become per-session error
 * entries with a localized message. Any other throwable propagates and ends the batch, and
 * sessions handled before it stay published.
 */
package io.oblevik.studio.app.worksession.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.errorhandling.LocalizedMessageFactory
import io.oblevik.studio.app.exception.StudioException
import io.oblevik.studio.app.exception.WorkSessionEditDisabledStudioException
import io.oblevik.studio.app.exception.WorkSessionInvalidStatusStudioException
import io.oblevik.studio.app.exception.WorkSessionNotFoundException
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.worksession.dto.PublishMultipleWorkSessionCommand
import io.oblevik.studio.app.worksession.dto.PublishMultipleWorkSessionResult
import io.oblevik.studio.app.worksession.dto.PublishWorkSessionResult
import io.oblevik.studio.app.worksession.out.port.PublishWorkSessionEvent
import io.oblevik.studio.app.worksession.out.port.PublishWorkSessionPort
import io.oblevik.studio.domain.worksession.WorkSessionHeader
import io.oblevik.studio.domain.worksession.action.Status
import java.util.Locale

class PublishMultipleWorkSessionUseCase(
    private val publishWorkSessionPort: PublishWorkSessionPort,
    private val authorizationFacade: AuthorizationFacade,
    private val localizedMessageFactory: LocalizedMessageFactory
) : UseCase<PublishMultipleWorkSessionCommand, PublishMultipleWorkSessionResult> {

    override fun handle(input: PublishMultipleWorkSessionCommand): PublishMultipleWorkSessionResult {
        // All checks finish before the first publish, so an access failure never leaves a partly
        // published batch.
        input.sessions.forEach {
            authorizationFacade.checkPublishWorkSessionAccess(it.id)
        }
        return PublishMultipleWorkSessionResult(input.sessions.map { tryPublishWorkSession(it, input.locale) })
    }

    /**
     * A successful publish yields a result holding only the id. Failures are handed to
     * mapException, which either turns them into an error result or rethrows.
     */
    private fun tryPublishWorkSession(command: WorkSessionHeader, locale: Locale) = try {
        publishWorkSessionPort.handle(PublishWorkSessionEvent(command.id, command.description))
        PublishWorkSessionResult(command.id)
    } catch (e: Throwable) {
        mapException(e, command, locale)
    }

    private fun mapException(
        exception: Throwable,
        command: WorkSessionHeader,
        locale: Locale
    ): PublishWorkSessionResult {
        return when (exception) {
            is WorkSessionEditDisabledStudioException,
            is WorkSessionInvalidStatusStudioException,
            is WorkSessionNotFoundException -> {
                // The cast relies on all three listed types being StudioException. When the
                // exception has no parameters, the session id becomes the single message
                // parameter.
                PublishWorkSessionResult(
                    command.id,
                    localizedMessageFactory.create(
                        (exception as StudioException).messageCode,
                        exception.parameters ?: arrayOf(command.id),
                        locale
                    ),
                    Status.ERROR
                )
            }
            else -> {
                // Rethrowing aborts the map, so no results are returned for the sessions already
                // published in this batch.
                throw exception
            }
        }
    }

}
