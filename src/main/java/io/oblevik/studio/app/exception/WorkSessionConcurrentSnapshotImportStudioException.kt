/*
 * Reports that a work session action stopped because a snapshot import is running. The constructor
 * takes any message and code, while the three companion factories fix the message and code for
 * publishing, rejecting a session and rejecting one element. Every variant passes only the work
 * session id as parameter and carries no cause.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

/**
 * Message and code are used as given, with no check that they belong together; the factories below
 * pair them for each action.
 */
class WorkSessionConcurrentSnapshotImportStudioException(
    message: String,
    workSessionId: Int,
    messageCode: MessageCode
) : StudioException(
    message,
    messageCode,
    arrayOf(workSessionId)
) {
    companion object {
        /**
         * Publishing case; for id 7 it gives code
         * WORK_SESSION_CONCURRENT_SNAPSHOT_IMPORT_WHEN_PUBLISHING and parameters [7].
         */
        fun forPublishing(workSessionId: Int): WorkSessionConcurrentSnapshotImportStudioException {
            return WorkSessionConcurrentSnapshotImportStudioException(
                    "Work session with id: $workSessionId publishing interrupted! Currently, a snapshot is imported.",
                workSessionId,
                MessageCode.WORK_SESSION_CONCURRENT_SNAPSHOT_IMPORT_WHEN_PUBLISHING
            )
        }
        /**
         * Rejecting-a-session case, with the matching WHEN_REJECTING code.
         */
        fun forRejecting(workSessionId: Int): WorkSessionConcurrentSnapshotImportStudioException {
            return WorkSessionConcurrentSnapshotImportStudioException(
                "Work session with id: $workSessionId rejecting interrupted! Currently, a snapshot is imported.",
                workSessionId,
                MessageCode.WORK_SESSION_CONCURRENT_SNAPSHOT_IMPORT_WHEN_REJECTING
            )
        }
        /**
         * Rejecting-one-element case; only the session id is recorded, not the element.
         */
        fun forRejectingElement(workSessionId: Int): WorkSessionConcurrentSnapshotImportStudioException {
            return WorkSessionConcurrentSnapshotImportStudioException(
                "Work session with id: $workSessionId rejecting element interrupted! Currently, a snapshot is imported.",
                workSessionId,
                MessageCode.WORK_SESSION_CONCURRENT_SNAPSHOT_IMPORT_WHEN_REJECTING_ELEMENT
            )
        }
    }
}
