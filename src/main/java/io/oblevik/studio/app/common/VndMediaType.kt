/*
 * Holds one vendor media type string naming octet-stream content with a JSON suffix.
 */
package io.oblevik.studio.app.common

object VndMediaType {
    const val APPLICATION_OCTET_JSON = "application/studio.octet-stream+json"
}
