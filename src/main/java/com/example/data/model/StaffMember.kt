/*
 * One staff account: string id, name, permission-bearing role, optional phone and pin, and an
 * owner flag.
 */
package com.example.data.model

data class StaffMember(
    val id: String,
    val name: String,
    val role: UserRole,
    val phone: String = "",
    val pin: String = "",
    val isOwner: Boolean = false,
    val createdAt: Long = System.currentTimeMillis()
)
