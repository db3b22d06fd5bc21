/*
 * Event that names element codes of one type, a region, version numbers and a profile, built from
 * an attach command.
 */
package io.oblevik.studio.app.region.out.port

import io.oblevik.studio.app.region.dto.AttachToRegionCommand
import io.oblevik.studio.domain.commons.ElementType

/**
 * As a data class, two events with equal values in all five fields compare equal.
 */
data class AttachToRegionEvent(
    val type: ElementType,
    val codes: Set<String>,
    val regionCode: String,
    val versionsNumbers: Set<String>,
    val profileCode: String
) {

    enum class Type { DECISION_TABLE, FUNCTION, DOMAIN }

    companion object {
        /**
         * Maps the command field for field; only the command's versions property changes name, to
         * versionsNumbers.
         */
        fun from(command: AttachToRegionCommand) = AttachToRegionEvent(
            type = command.type,
            codes = command.codes,
            regionCode = command.regionCode,
            versionsNumbers = command.versions,
            profileCode = command.profileCode
        )
    }
}
