package com.example.data.model

data class SnackItemEntity(
    val id: Long = 0,
    val name: String,
    val category: String = "Chipsi za Viazi", // Chipsi za Viazi, Karanga, Vikokoto vya Bites
    val quantity: Int = 0,
    val costPrice: Double = 0.0,      // Gharama ya malighafi / uzalishaji kwa kila kipimo
    val sellingPrice: Double = 0.0,   // Bei ya kuuza kwa mauzo halisi (oda)
    val unitPackage: String = "Pakiti", // e.g. pakiti, kilo, sahani, batch
    val minStockAlert: Int = 20,      // Kizingiti cha hifadhi ya bidhaa ichochee onyo la "Low Stock"
    val notes: String = "",
    val updatedAt: Long = System.currentTimeMillis()
) {
    /**
     * Clamped at zero: selling 100 with cost 120 gives 0, not -20.
     */
    val profitPerUnit: Double get() = (sellingPrice - costPrice).coerceAtLeast(0.0)
    
    /**
     * Not clamped: selling 200, cost 150 gives 25%; cost above price gives a negative margin.
     */
    val profitMarginPercent: Double get() = if (sellingPrice > 0) {
        ((sellingPrice - costPrice) / sellingPrice) * 100.0
    } else 0.0
    
    val totalInventoryCostValue: Double get() = quantity * costPrice
    
    /**
     * Inclusive: quantity equal to minStockAlert already counts as low.
     */
    val isLowStock: Boolean get() = quantity <= minStockAlert
}
