/*
 * Wraps one domain tag to be handed to the import port.
 */
package io.oblevik.studio.app.tag.out.port

import io.oblevik.studio.domain.tag.Tag

class ImportTagEvent(val tag: Tag)
