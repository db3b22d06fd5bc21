package io.oblevik.studio.app.userversion.out.port

/**
 * This has no fields, so the restore request reaches the port without a profile, region or
 * version.
 */
class RestoreSystemVersionEvent {
}
