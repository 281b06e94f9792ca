/*
 * Defines three staff roles, each with a title, labels and a fixed set of boolean permission
 * flags. Callers read the flags to gate actions, and isAllowedTab decides by tab name whether the
 * role may open a tab.
 */
package com.example.data.model

enum class UserRole(
    val title: String,
    val shortLabel: String,
    val description: String,
    val canViewProfits: Boolean,
    val canViewAllExpenses: Boolean,
    val canAddExpenses: Boolean,
    val canManageBatches: Boolean,
    val canManageSnacks: Boolean,
    val canDeliverOrders: Boolean,
    val canRecordSales: Boolean,
    val canCollectDebt: Boolean,
    val canDeleteRecords: Boolean,
    val canViewReports: Boolean
) {
    /**
     * OWNER sets every flag true and passes any tab name.
     */
    OWNER(
        title = "Mmiliki / Meneja",
        shortLabel = "Mmiliki",
        description = "Uwezo kamili: Faida halisi, asilimia ya faida, ripoti, uhariri wa bei, stoo na usambazaji.",
        canViewProfits = true,
        canViewAllExpenses = true,
        canAddExpenses = true,
        canManageBatches = true,
        canManageSnacks = true,
        canDeliverOrders = true,
        canRecordSales = true,
        canCollectDebt = true,
        canDeleteRecords = true,
        canViewReports = true
    ),
    /**
     * Can deliver, record sales and collect debt, but sees no profits, full expenses or reports.
     */
    SALES_AGENT(
        title = "Msambazaji / Mauzo",
        shortLabel = "Msambazaji",
        description = "Kusambaza mzigo madukani, kupokea oda, kurekodi mauzo, kusajili maduka na kukusanya madeni.",
        canViewProfits = false,
        canViewAllExpenses = false,
        canAddExpenses = false,
        canManageBatches = false,
        canManageSnacks = false,
        canDeliverOrders = true,
        canRecordSales = true,
        canCollectDebt = true,
        canDeleteRecords = false,
        canViewReports = false
    ),
    /**
     * Handles expenses, batches and snacks, but not sales, deliveries or debt.
     */
    PRODUCTION(
        title = "Mzalishaji / Jikoni",
        shortLabel = "Mzalishaji",
        description = "Kupika batches za chipsi, karanga na vikokoto, kuangalia stoo, na kuingiza gharama za malighafi.",
        canViewProfits = false,
        canViewAllExpenses = true,
        canAddExpenses = true,
        canManageBatches = true,
        canManageSnacks = true,
        canDeliverOrders = false,
        canRecordSales = false,
        canCollectDebt = false,
        canDeleteRecords = false,
        canViewReports = false
    );

    /**
     * Matching is exact and case-sensitive, so "orders" is refused; unknown names fail for every
     * role except OWNER.
     */
    fun isAllowedTab(tabName: String): Boolean {
        return when(this) {
            OWNER -> true
            // These tab lists are independent of the permission flags, so changing a flag does not
            // change tab access.
            SALES_AGENT -> tabName in listOf("OVERVIEW", "ORDERS", "SHOPS", "SNACKS")
            PRODUCTION -> tabName in listOf("OVERVIEW", "SNACKS", "EXPENSES")
        }
    }
}
