package io.oblevik.studio.app.flow.usecase

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioResourceNotFoundException

public class FlowNotFoundStudioException : StudioResourceNotFoundException {

    /**
     * The message keeps the code as given. The message argument has its prefix removed by
     * FlowPrefix.withoutPrefix.
     */
    constructor(code : String) : super(
        "Flow with code: $code not found",
        MessageCode.FLOW_NOT_FOUND,
        FlowPrefix.withoutPrefix(code)
    )
    constructor(id : Int) : super(
        "Flow with id: $id not found",
        MessageCode.FLOW_NOT_FOUND,
        id
    )
    /**
     * Uses its own message code, and the four arguments are passed in the same order as in the
     * text; the code argument, as in the first constructor, without its prefix.
     */
    constructor(code: String, regionCode: String, versionNumber: String, profileCode: String) : super(
            "Flow with code: $code regionCode: $regionCode versionNumber: $versionNumber profileCode: $profileCode not found!",
            MessageCode.FLOW_NOT_FOUND_BY_REGION_VERSION,
            FlowPrefix.withoutPrefix(code), regionCode, versionNumber, profileCode
    )
}
