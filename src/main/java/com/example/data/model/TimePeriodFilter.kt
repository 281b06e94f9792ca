/*
 * Filter periods that pair a display label with a day span; ALL has none.
 */
package com.example.data.model

enum class TimePeriodFilter(val label: String, val days: Int?) {
    ALL("Muda Wote", null),
    THIS_MONTH("Mwezi Huu (Siku 30)", 30),
    THIS_WEEK("Wiki Hii (Siku 7)", 7),
    TODAY("Leo", 1)
}
