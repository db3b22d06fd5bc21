/*
 * Comparator that sorts GetAccessInfoUseCase.Grant values by their name field.
 */
package io.oblevik.studio.app.security.usecase

import kotlin.comparisons.compareValues

// Orders grants by name
internal class SpecialSortedByComparator<T> : Comparator<GetAccessInfoUseCase.Grant> {
    /**
     * compareValues uses natural order and puts a null name before any non-null one.
     */
    override fun compare(a: GetAccessInfoUseCase.Grant, b: GetAccessInfoUseCase.Grant): Int = compareValues(a.name, b.name)
}
