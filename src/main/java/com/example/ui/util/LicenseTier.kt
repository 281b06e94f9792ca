/*
 * Lists the license tiers, each pairing a three-character code with a user limit, Swahili display
 * texts and a ready-formatted price label. fromCode turns a stored or typed code back into a tier,
 * so the code strings must stay unique.
 */
package com.example.ui.util

/**
 * Defines license tiers limiting total active workers (sub-users + owners) allowed.
 */
enum class LicenseTier(
    val code: String,
    val maxUsers: Int,
    val title: String,
    val shortLabel: String,
    val description: String,
    val recommendedPriceTzs: String
) {
    /**
     * This is the lowest tier, allowing one user, and fromCode returns it when no code matches.
     */
    SOLO(
        code = "U01",
        maxUsers = 1,
        title = "Mtumiaji 1 (Solo / Mmiliki Pekee)",
        shortLabel = "Mtumiaji 1 (Solo)",
        description = "Inafaa kwa mjasiriamali anayeendesha biashara peke yake bila wafanyakazi.",
        recommendedPriceTzs = "TSh 30,000"
    ),
    STARTER(
        code = "U03",
        maxUsers = 3,
        title = "Watumiaji 3 (Starter / Biashara Ndogo)",
        shortLabel = "Watumiaji 3 (Starter)",
        description = "Mmiliki + wafanyakazi 2 (mfano: Mzalishaji 1 jikoni + Msambazaji 1 madukani).",
        recommendedPriceTzs = "TSh 60,000"
    ),
    GROWTH(
        code = "U05",
        maxUsers = 5,
        title = "Watumiaji 5 (Growth / Biashara ya Kati)",
        shortLabel = "Watumiaji 5 (Growth)",
        description = "Mmiliki + wafanyakazi 4 (mfano: Wazalishaji 2 + Wasambazaji 2).",
        recommendedPriceTzs = "TSh 100,000"
    ),
    PRO(
        code = "U10",
        maxUsers = 10,
        title = "Watumiaji 10 (Pro / Kampuni)",
        shortLabel = "Watumiaji 10 (Pro)",
        description = "Hadi watumiaji 10 kwa ajili ya timu kubwa za uzalishaji na usambazaji.",
        recommendedPriceTzs = "TSh 180,000"
    ),
    /**
     * maxUsers is Int.MAX_VALUE, so every Int user count is within this tier's limit.
     */
    UNLIMITED(
        code = "UNL",
        maxUsers = Int.MAX_VALUE,
        title = "Bila Kikomo (Unlimited)",
        shortLabel = "Bila Kikomo (Unlimited)",
        description = "Watumiaji na wafanyakazi wote bila kikomo chochote.",
        recommendedPriceTzs = "TSh 250,000"
    );

    companion object {
        /**
         * Matches codes without regard to case, e.g. "u05" gives GROWTH. An unknown or empty code
         * yields SOLO instead of null, so callers always get a tier.
         */
        fun fromCode(code: String): LicenseTier {
            return values().firstOrNull { it.code.equals(code, ignoreCase = true) } ?: SOLO
        }
    }
}
