/*
 * Fixed snack category labels, plus a filter list that puts the catch-all ALL first.
 */
package com.example.data.model

object SnackTypes {
    const val CHIPSI = "Chipsi za Viazi"
    const val KARANGA = "Karanga za Kukaanga"
    const val VIKOKOTO = "Vikokoto vya Bites"
    const val ALL = "Zote / Jumla"

    /**
     * Leaves out ALL, so it holds only real categories.
     */
    val list = listOf(CHIPSI, KARANGA, VIKOKOTO)
    
    val filterList = listOf(ALL, CHIPSI, KARANGA, VIKOKOTO)
}
