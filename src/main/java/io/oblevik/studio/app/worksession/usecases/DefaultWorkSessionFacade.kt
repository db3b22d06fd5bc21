/*
 * Gives callers one entry point to the work-session operations. Each override passes its query or
 * command unchanged to the matching injected use case and returns that use case's answer
 * untouched, adding no checks, mapping or error handling of its own. The only state is the eight
 * use-case references fixed at construction, so no call depends on another having run first.
 * Because @Transactional sits on the class, Spring applies it to every public method when the
 * facade is reached through a Spring proxy.
 */
package io.oblevik.studio.app.worksession.usecases

import io.oblevik.studio.app.worksession.dto.GetOpenWorkSessionsContainingElementQuery
import io.oblevik.studio.app.worksession.dto.GetOpenWorkSessionsContainingElementResult
import io.oblevik.studio.app.worksession.dto.GetWorkSessionElementsQuery
import io.oblevik.studio.app.worksession.dto.GetWorkSessionElementsResult
import io.oblevik.studio.app.worksession.dto.GetWorkSessionListingQuery
import io.oblevik.studio.app.worksession.dto.GetWorkSessionListingResult
import io.oblevik.studio.app.worksession.dto.GetWorkSessionQuery
import io.oblevik.studio.app.worksession.dto.GetWorkSessionResult
import io.oblevik.studio.app.worksession.dto.PublishMultipleWorkSessionCommand
import io.oblevik.studio.app.worksession.dto.PublishMultipleWorkSessionResult
import io.oblevik.studio.app.worksession.dto.RejectMultipleWorkSessionCommand
import io.oblevik.studio.app.worksession.dto.RejectMultipleWorkSessionResult
import io.oblevik.studio.app.worksession.dto.RemoveElementsFromWorkSessionCommand
import io.oblevik.studio.app.worksession.dto.RemoveElementsFromWorkSessionResult
import io.oblevik.studio.app.worksession.dto.VerifyWorkSessionCohesionCommand
import io.oblevik.studio.domain.worksession.WorkSessionCohesionStatus
import org.springframework.transaction.annotation.Transactional

/**
 * Default implementation of the WorkSessionFacade interface.
 * <p>
 * This class delegates all operations to the appropriate use cases for work session operations.
 * Each call runs in one transaction: the use cases are built by hand, so their own transaction
 * annotations take no effect. Publishing and rejecting end each session in a transaction of its
 * own, so one session's failure leaves the others' outcome standing.
 */
@Transactional
class DefaultWorkSessionFacade(
  private val getWorkSessionUseCase: GetWorkSessionUseCase,
  private val getWorkSessionElementsUseCase: GetWorkSessionElementsUseCase,
  private val getWorkSessionListingUseCase: GetWorkSessionListingUseCase,
  private val publishMultipleWorkSessionUseCase: PublishMultipleWorkSessionUseCase,
  private val rejectMultipleWorkSessionUseCase: RejectMultipleWorkSessionUseCase,
  private val removeElementsFromWorkSessionUseCase: RemoveElementsFromWorkSessionUseCase,
  private val verifyWorkSessionCohesionUseCase: VerifyWorkSessionCohesionUseCase,
  private val getOpenWorkSessionsContainingElementUseCase: GetOpenWorkSessionsContainingElementUseCase
) : WorkSessionFacade {

  override fun getWorkSession(query: GetWorkSessionQuery): GetWorkSessionResult {
    return getWorkSessionUseCase.handle(query)
  }

  override fun getWorkSessionElements(query: GetWorkSessionElementsQuery): GetWorkSessionElementsResult {
    return getWorkSessionElementsUseCase.handle(query)
  }

  override fun getWorkSessionListing(query: GetWorkSessionListingQuery): GetWorkSessionListingResult {
    return getWorkSessionListingUseCase.handle(query)
  }

  /**
   * One command covers several sessions; how a failure in one affects the rest is decided inside
   * the use case, not here.
   */
  override fun publishMultipleWorkSession(command: PublishMultipleWorkSessionCommand): PublishMultipleWorkSessionResult {
    return publishMultipleWorkSessionUseCase.handle(command)
  }

  override fun rejectMultipleWorkSession(command: RejectMultipleWorkSessionCommand): RejectMultipleWorkSessionResult {
    return rejectMultipleWorkSessionUseCase.handle(command)
  }

  /**
   * The command reaches the use case as is; this facade does not check that the element ids belong
   * to the session.
   */
  override fun removeElementsFromWorkSession(command: RemoveElementsFromWorkSessionCommand): RemoveElementsFromWorkSessionResult {
    return removeElementsFromWorkSessionUseCase.handle(command)
  }

  /**
   * Unlike the other operations, this returns the domain WorkSessionCohesionStatus directly rather
   * than a result object.
   */
  override fun verifyWorkSessionCohesion(command: VerifyWorkSessionCohesionCommand): WorkSessionCohesionStatus {
    return verifyWorkSessionCohesionUseCase.handle(command)
  }

  /**
   * The list comes back exactly as the use case builds it; the facade neither filters nor sorts
   * it.
   */
  override fun getOpenWorkSessionsContainingElement(query: GetOpenWorkSessionsContainingElementQuery): List<GetOpenWorkSessionsContainingElementResult> {
    return getOpenWorkSessionsContainingElementUseCase.handle(query)
  }
}
