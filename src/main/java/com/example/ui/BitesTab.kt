/*
 * Defines the six navigation tabs, each pairing a display title with a test tag.
 */
package com.example.ui

enum class BitesTab(val title: String, val testTag: String) {
    OVERVIEW("Dashboard", "nav_overview"),
    SNACKS("Stoo", "nav_snacks"),
    ORDERS("Oda & Mauzo", "nav_orders"),
    EXPENSES("Gharama", "nav_expenses"),
    SHOPS("Wateja", "nav_shops"),
    REPORTS("Ripoti", "nav_reports")
}
