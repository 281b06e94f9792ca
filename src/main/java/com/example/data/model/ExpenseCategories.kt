/*
 * Defines a fixed set of expense category labels as string constants, and gathers them into list.
 */
package com.example.data.model

object ExpenseCategories {
    const val MALIGHAFI = "Malighafi (Viazi, Karanga, Unga, Mafuta)"
    const val VIFUNGASHIO = "Vifungashio & Lebo (Mifuko, Maboksi)"
    const val NISHATI = "Nishati (Gesi, Mkaa, Umeme)"
    const val LEBA = "Leba & Wasaidizi wa Jikoni"
    const val USAFIRI = "Usafiri & Usambazaji Madukani"
    const val MENGINEYO = "Gharama Nyinginezo"

    /**
     * Add each new category here as well as a constant, or it will not appear in list.
     */
    val list = listOf(
        MALIGHAFI,
        VIFUNGASHIO,
        NISHATI,
        LEBA,
        USAFIRI,
        MENGINEYO
    )
}
