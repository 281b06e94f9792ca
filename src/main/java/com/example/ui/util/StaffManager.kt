/*
 * Keeps a staff roster as a JSON array string in private SharedPreferences, with the active
 * member's id stored under a separate key. Every read goes through getStaffMembers, which seeds an
 * empty store with DEFAULT_OWNER and puts it back when no parsed entry is an owner. Adding and
 * deleting read that list, change it, and write the whole array back through saveStaffMembers.
 * Failures come back as a Pair of false and a message rather than as exceptions.
 */
package com.example.ui.util

import android.content.Context
import com.example.data.model.StaffMember
import com.example.data.model.UserRole
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

object StaffManager {
    private const val PREFS_NAME = "bites_staff_prefs"
    private const val KEY_STAFF_LIST = "staff_members_json"
    private const val KEY_ACTIVE_STAFF_ID = "active_staff_id"

    // Default Owner
    val DEFAULT_OWNER = StaffMember(
        id = "owner_primary",
        name = "Mmiliki (Meneja Mkuu)",
        role = UserRole.OWNER,
        phone = "",
        pin = "",
        isOwner = true
    )

    /**
     * Reading can also write: a missing or blank stored string is replaced by a one-element list
     * holding DEFAULT_OWNER, and that list is saved before it is returned.
     */
    fun getStaffMembers(context: Context): List<StaffMember> {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val jsonStr = prefs.getString(KEY_STAFF_LIST, null)
        if (jsonStr.isNullOrBlank()) {
            val initialList = listOf(DEFAULT_OWNER)
            saveStaffMembers(context, initialList)
            return initialList
        }
        val list = mutableListOf<StaffMember>()
        try {
            val jsonArray = JSONArray(jsonStr)
            for (i in 0 until jsonArray.length()) {
                val obj = jsonArray.getJSONObject(i)
                // A missing role, or one that is not a UserRole constant, becomes OWNER, so the
                // entry is still loaded.
                val roleStr = obj.optString("role", "OWNER")
                val role = try {
                    UserRole.valueOf(roleStr)
                } catch (e: Exception) {
                    UserRole.OWNER
                }
                // id and name use getString, which throws when a key is absent; that lands in the
                // outer catch, so one bad entry drops the whole list. A missing createdAt gets the
                // current time, which differs on every read.
                list.add(
                    StaffMember(
                        id = obj.getString("id"),
                        name = obj.getString("name"),
                        role = role,
                        phone = obj.optString("phone", ""),
                        pin = obj.optString("pin", ""),
                        isOwner = obj.optBoolean("isOwner", false),
                        createdAt = obj.optLong("createdAt", System.currentTimeMillis())
                    )
                )
            }
            // Ensure at least one owner exists
            if (list.none { it.isOwner }) {
                // Index 0 puts the default owner first, and saving it means later reads do not
                // need to insert it again.
                list.add(0, DEFAULT_OWNER)
                saveStaffMembers(context, list)
            }
        } catch (e: Exception) {
            // Nothing is written on a parse failure, so the stored text stays unchanged and each
            // later read also returns only DEFAULT_OWNER.
            return listOf(DEFAULT_OWNER)
        }
        return list
    }

    /**
     * Replaces the stored array with the given list; apply() updates the in-memory preferences at
     * once and writes to disk in the background.
     */
    private fun saveStaffMembers(context: Context, members: List<StaffMember>) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val jsonArray = JSONArray()
        for (member in members) {
            val obj = JSONObject().apply {
                put("id", member.id)
                put("name", member.name)
                put("role", member.role.name)
                put("phone", member.phone)
                put("pin", member.pin)
                put("isOwner", member.isOwner)
                put("createdAt", member.createdAt)
            }
            jsonArray.put(obj)
        }
        prefs.edit().putString(KEY_STAFF_LIST, jsonArray.toString()).apply()
    }

    fun addStaffMember(
        context: Context,
        name: String,
        role: UserRole,
        phone: String = "",
        pin: String = ""
    ): Pair<Boolean, String?> {
        val cleanName = name.trim()
        if (cleanName.isBlank()) {
            return Pair(false, "Tafadhali weka jina la mfanyakazi.")
        }
        // The limit counts every stored member, owners included. For example, with a limit of 3
        // and three members already stored, the add is refused.
        val maxAllowed = LicenseManager.getMaxUsers(context)
        val currentList = getStaffMembers(context)
        if (currentList.size >= maxAllowed) {
            val tier = LicenseManager.getActiveTier(context)
            return Pair(
                false,
                "Kikomo cha leseni kimefikiwa! Leseni yako ya sasa (${tier.shortLabel}) inaruhusu hadi " +
                        "watumiaji ${tier.maxUsers} pekee. Tafadhali boresha leseni ili kuongeza wafanyakazi zaidi."
            )
        }
        // A random UUID gives each added member a distinct id; added members are never owners, so
        // the owner is never created here.
        val newMember = StaffMember(
            id = UUID.randomUUID().toString(),
            name = cleanName,
            role = role,
            phone = phone.trim(),
            pin = pin.trim(),
            isOwner = false
        )
        val updatedList = currentList + newMember
        saveStaffMembers(context, updatedList)
        return Pair(true, null)
    }

    fun deleteStaffMember(context: Context, memberId: String): Pair<Boolean, String?> {
        val currentList = getStaffMembers(context)
        // Owners cannot be removed, which keeps at least one owner in the list for
        // getStaffMembers.
        val member = currentList.find { it.id == memberId } ?: return Pair(false, "Mfanyakazi hajapatikana.")
        if (member.isOwner) {
            return Pair(false, "Huwezi kufuta akaunti ya Mmiliki Mkuu.")
        }
        val updatedList = currentList.filter { it.id != memberId }
        saveStaffMembers(context, updatedList)

        // If we deleted the active staff, switch back to primary owner
        val activeId = getActiveStaffMemberId(context)
        // The active id is reset only after the roster is saved, so it never points at a deleted
        // member.
        if (activeId == memberId) {
            setActiveStaffMember(context, DEFAULT_OWNER.id)
        }
        return Pair(true, null)
    }

    fun getActiveStaffMemberId(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // With no stored id, the default owner counts as active.
        return prefs.getString(KEY_ACTIVE_STAFF_ID, DEFAULT_OWNER.id) ?: DEFAULT_OWNER.id
    }

    fun getActiveStaffMember(context: Context): StaffMember {
        val activeId = getActiveStaffMemberId(context)
        val members = getStaffMembers(context)
        // If the stored id matches no current member, DEFAULT_OWNER is returned without changing
        // the stored id.
        return members.find { it.id == activeId } ?: DEFAULT_OWNER
    }

    fun setActiveStaffMember(context: Context, memberId: String) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().putString(KEY_ACTIVE_STAFF_ID, memberId).apply()
    }
}
