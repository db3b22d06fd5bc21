/*
 * A shared, unsorted first page sized Int.MAX_VALUE, so one page covers every result up to that
 * count.
 */
package io.oblevik.studio.app.common

import org.springframework.data.domain.PageRequest
import org.springframework.data.domain.Sort

val PAGE_REQUEST_MAX = PageRequest.of(0, Int.MAX_VALUE, Sort.unsorted())
