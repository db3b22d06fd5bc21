/*
 * Wraps a failed validation result of the open-work-sessions query as a business validation
 * exception.
 */
package io.oblevik.studio.app.worksession.usecases

import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.app.validation.ValidationResult

class GetOpenWorkSessionsContainingElementValidationException(result: ValidationResult) : BusinessValidationException(result)
