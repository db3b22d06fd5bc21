/*
 * Outbound port that answers an ExistFlowEvent with an optional string result.
 */
package io.oblevik.studio.app.flow.out.port

import java.util.Optional

interface ExistFlowPort {
  fun handle(event: ExistFlowEvent): Optional<String>
}
