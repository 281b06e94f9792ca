package com.example.data.model

/**
 * date defaults to when the object is constructed.
 */
data class ExpenseEntity(
    val id: Long = 0,
    val title: String,
    val category: String, // Raw materials, Transport, etc.
    val snackType: String = "Zote / Jumla",
    val amount: Double,
    val batchId: Long? = null, // Optional reference to a BatchEntity
    val date: Long = System.currentTimeMillis(),
    val notes: String = ""
)
