package com.example.data.model

/**
 * totalAmount is computed once, at construction; copy() with a new quantity keeps the old total
 * (10 × 1500.0 = 15000.0).
 */
data class OrderEntity(
    val id: Long = 0,
    val shopId: Long = 0,
    val shopName: String,
    val customerPhone: String = "",
    val snackName: String,
    val quantity: Int,
    val unitPackage: String = "Pakiti",
    val unitPrice: Double,
    val totalAmount: Double = quantity * unitPrice,
    val status: String = "Inasubiri Kupelekwa", // Pending Delivery, Delivered & Paid, Delivered on Credit, Cancelled
    val orderDate: Long = System.currentTimeMillis(),
    val dueDate: Long = System.currentTimeMillis() + 24 * 60 * 60 * 1000L, // Due 1 day later by default
    val notes: String = ""
)
