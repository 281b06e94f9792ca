/*
 * Holds one shop's name, owner, phone, location and notes, with createdAt defaulting to
 * construction time.
 */
package com.example.data.model

data class ShopEntity(
    val id: Long = 0,
    val shopName: String,
    val ownerName: String = "",
    val phone: String = "",
    val location: String = "",
    val notes: String = "",
    val createdAt: Long = System.currentTimeMillis()
)
