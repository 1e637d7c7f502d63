/*
 * Orders UIFilter items so those with a positive totalNum come before those without. Each count is
 * reduced to 1 or 0, so any two items in the same group compare as equal.
 */
package ch.mitaza.android.search.presentation.filters.common

class NoMatchesLastComparator : Comparator<UIFilter> {
    override fun compare(first : UIFilter?, second : UIFilter?): Int {

        var firstTotalNum =  0

        if (first != null) {
            firstTotalNum = first.totalNum?.let { Integer.parseInt(it) } ?: 0
        }
        val firstNum = if(firstTotalNum > 0) 1 else 0

        var secondTotalNum =  0
        if (second != null) {
            secondTotalNum = second.totalNum?.let { Integer.parseInt(it) } ?: 0
        }
        val secondNum = if(secondTotalNum > 0) 1 else 0

        // For example, first "0" and second "3" give 1 - 0 = 1, so first sorts after second. A
        // null item or a null total counts as 0.
        return secondNum - firstNum
    }
}
