package com.example.ui.util

import android.content.Context
import android.provider.Settings
import java.security.MessageDigest
import java.util.UUID

object LicenseManager {
    private const val PREFS_NAME = "bites_license_prefs"
    private const val KEY_ACTIVATION_CODE = "license_key"
    private const val KEY_CACHED_DEVICE_ID = "cached_device_id"
    private const val KEY_ACTIVATED_TIER = "activated_tier"

    // Secret salt used to generate and verify keys
    private const val SECRET_SALT = "CHANGE_ME_SECRET_SALT"

    /**
     * Generates or retrieves a stable unique Device ID based on Android Secure ID.
     */
    fun getDeviceId(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val cached = prefs.getString(KEY_CACHED_DEVICE_ID, null)
        if (!cached.isNullOrBlank()) return cached

        // Try to get the actual Android ID
        val androidId = try {
            Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        } catch (e: Exception) {
            null
        }

        val seed = if (androidId.isNullOrBlank() || androidId == "9774d56d682e549c") {
            // Fallback for standard emulators or blank settings
            UUID.randomUUID().toString().replace("-", "")
        } else {
            androidId
        }

        // Hash it with SHA-256 to get a clean, short unique tracker ID
        val hash = hashString(seed)
        val shortHash = hash.substring(0, 4).uppercase() + "-" + hash.substring(4, 8).uppercase()
        val deviceId = "BT-$shortHash"

        prefs.edit().putString(KEY_CACHED_DEVICE_ID, deviceId).apply()
        return deviceId
    }

    /**
     * Generates the expected License Key for a specific Device ID and Tier.
     * Format: LIC-{TIER_CODE}-{SHORT_HASH}
     * Example Starter key: LIC-U03-A1B2-C3D4-E5F6
     */
    fun generateLicenseKeyForDevice(deviceId: String, tier: LicenseTier = LicenseTier.STARTER): String {
        val cleanDevice = deviceId.trim().uppercase()
        val combined = "$cleanDevice-${tier.code}-$SECRET_SALT"
        val hash = hashString(combined)
        return "LIC-${tier.code}-${hash.substring(0, 4).uppercase()}-${hash.substring(4, 8).uppercase()}-${hash.substring(8, 12).uppercase()}"
    }

    /**
     * Robust verification validation for both new versioned tiered codes and old 4-segment legacy codes.
     */
    fun verifyLicenseKeyWithTier(deviceId: String, inputKey: String): Pair<Boolean, LicenseTier?> {
        val cleanKey = inputKey.trim().uppercase()
        val cleanDevice = deviceId.trim().uppercase()

        // 1. Try check versioned format (LIC-U03-XXXX-XXXX-XXXX)
        val parts = cleanKey.split("-")
        if (parts.size == 5 && parts[0] == "LIC") {
            val code = parts[1]
            val tier = LicenseTier.fromCode(code)
            val expected = generateLicenseKeyForDevice(cleanDevice, tier)
            if (cleanKey == expected) {
                return Pair(true, tier)
            }
        }

        // 2. Try check legacy old format (LIC-XXXX-XXXX-XXXX)
        if (parts.size == 4 && parts[0] == "LIC") {
            val combined = "$cleanDevice-$SECRET_SALT"
            val hash = hashString(combined)
            val legacyExpected = "LIC-${hash.substring(0, 4).uppercase()}-${hash.substring(4, 8).uppercase()}-${hash.substring(8, 12).uppercase()}"
            if (cleanKey == legacyExpected) {
                // Legacy licenses default to STARTER.
                return Pair(true, LicenseTier.STARTER)
            }
        }

        return Pair(false, null)
    }

    /**
     * Boolean helper for basic activation checks.
     */
    fun verifyLicenseKey(deviceId: String, inputKey: String): Boolean {
        return verifyLicenseKeyWithTier(deviceId, inputKey).first
    }

    /**
     * Verifies if the app is currently activated stored inside SharedPreferences.
     */
    fun isActivated(context: Context): Boolean {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val activationKey = prefs.getString(KEY_ACTIVATION_CODE, null) ?: return false
        val deviceId = getDeviceId(context)
        return verifyLicenseKey(deviceId, activationKey)
    }

    /**
     * Retrieves the currently active license tier based on saved codes.
     */
    fun getActiveTier(context: Context): LicenseTier {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        
        // Derive the tier from the saved key and keep the stored tier in step with it
        val activationKey = prefs.getString(KEY_ACTIVATION_CODE, null)
        if (!activationKey.isNullOrBlank()) {
            val deviceId = getDeviceId(context)
            val (isVerified, tier) = verifyLicenseKeyWithTier(deviceId, activationKey)
            if (isVerified && tier != null) {
                val savedTierCode = prefs.getString(KEY_ACTIVATED_TIER, null)
                if (savedTierCode != tier.code) {
                    prefs.edit().putString(KEY_ACTIVATED_TIER, tier.code).apply()
                }
                return tier
            }
        }

        // Default tier for unactivated users
        return LicenseTier.SOLO
    }

    /**
     * Helper to retrieve the maximum allowed workers for the active tier.
     */
    fun getMaxUsers(context: Context): Int {
        return getActiveTier(context).maxUsers
    }

    /**
     * Records an activation key along with correct tier settings.
     */
    fun activateWithTier(context: Context, key: String): Pair<Boolean, LicenseTier?> {
        val deviceId = getDeviceId(context)
        val (isVerified, tier) = verifyLicenseKeyWithTier(deviceId, key)
        if (isVerified && tier != null) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_ACTIVATION_CODE, key.trim().uppercase())
                .putString(KEY_ACTIVATED_TIER, tier.code)
                .apply()
            return Pair(true, tier)
        }
        return Pair(false, null)
    }

    /**
     * Records an activation key if correct.
     */
    fun activate(context: Context, key: String): Boolean {
        return activateWithTier(context, key).first
    }

    /**
     * Deactivates the app.
     */
    fun deactivate(context: Context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .remove(KEY_ACTIVATION_CODE)
            .remove(KEY_ACTIVATED_TIER)
            .apply()
    }

    private fun hashString(input: String): String {
        val bytes = MessageDigest.getInstance("SHA-256").digest(input.toByteArray(Charsets.UTF_8))
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
