/*
 * Holds one produced batch of a snack; id defaults to 0 and createdAt to the construction time.
 */
package com.example.data.model

data class BatchEntity(
    val id: Long = 0,
    val batchCode: String,
    val snackType: String,
    val quantityProduced: Int,
    val unitPackage: String = "Pakiti",
    val wholesalePricePerUnit: Double,
    val notes: String = "",
    val createdAt: Long = System.currentTimeMillis()
)
