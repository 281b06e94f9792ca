/*
 * Records one wholesale snack sale to a shop; remaining debt, days since sale and the five-day
 * overdue flag are recomputed from the stored fields on every read.
 */
package com.example.data.model

data class WholesaleSaleEntity(
    val id: Long = 0,
    val shopId: Long,
    val shopName: String,
    val snackType: String,
    val batchId: Long? = null,
    val quantity: Int,
    val unitPackage: String = "Pakiti",
    val unitPrice: Double,
    val totalAmount: Double,
    val paidAmount: Double,
    val paymentStatus: String,
    val saleDate: Long = System.currentTimeMillis(),
    val notes: String = ""
) {
    val remainingDebt: Double
        get() = (totalAmount - paidAmount).coerceAtLeast(0.0)

    val daysSinceSale: Int
        get() {
            val now = System.currentTimeMillis()
            val diff = now - saleDate
            // Integer division by 86,400,000 ms truncates, so 47 hours gives 1 day; a future
            // saleDate is clamped to 0 below.
            val days = diff / (1000 * 60 * 60 * 24)
            return days.toInt().coerceAtLeast(0)
        }

    val isOverdue5Days: Boolean
        get() = remainingDebt > 0 && daysSinceSale >= 5
}
