package com.example.data.repository

import com.example.data.db.BitesDao
import com.example.data.model.BatchEntity
import com.example.data.model.ExpenseEntity
import com.example.data.model.OrderEntity
import com.example.data.model.ShopEntity
import com.example.data.model.SnackItemEntity
import com.example.data.model.WholesaleSaleEntity
import kotlinx.coroutines.flow.Flow

/**
 * Thin pass-through over BitesDao: each method forwards one call, and no validation or mapping
 * happens here.
 */
class BitesRepository(private val dao: BitesDao) {

    /**
     * These Flows are obtained once, when the repository is built, and shared by every collector
     * that reads them.
     */
    val allSnackItems: Flow<List<SnackItemEntity>> = dao.getAllSnackItems()
    val allOrders: Flow<List<OrderEntity>> = dao.getAllOrders()
    val allBatches: Flow<List<BatchEntity>> = dao.getAllBatches()
    val allExpenses: Flow<List<ExpenseEntity>> = dao.getAllExpenses()
    val allShops: Flow<List<ShopEntity>> = dao.getAllShops()
    val allSales: Flow<List<WholesaleSaleEntity>> = dao.getAllSales()

    /**
     * The returned Long is the DAO's result for the insert, used in the seeding below as the new
     * row's id.
     */
    suspend fun insertSnackItem(item: SnackItemEntity): Long = dao.insertSnackItem(item)

    suspend fun updateSnackItem(item: SnackItemEntity) = dao.updateSnackItem(item)

    suspend fun deleteSnackItem(item: SnackItemEntity) = dao.deleteSnackItem(item)

    suspend fun updateSnackStock(id: Long, newQuantity: Int) = dao.updateSnackStock(id, newQuantity)

    suspend fun insertOrder(order: OrderEntity): Long = dao.insertOrder(order)

    suspend fun updateOrder(order: OrderEntity) = dao.updateOrder(order)

    suspend fun deleteOrder(order: OrderEntity) = dao.deleteOrder(order)

    suspend fun insertBatch(batch: BatchEntity): Long = dao.insertBatch(batch)

    suspend fun updateBatch(batch: BatchEntity) = dao.updateBatch(batch)

    suspend fun deleteBatch(batch: BatchEntity) = dao.deleteBatch(batch)

    suspend fun insertExpense(expense: ExpenseEntity): Long = dao.insertExpense(expense)

    suspend fun updateExpense(expense: ExpenseEntity) = dao.updateExpense(expense)

    suspend fun deleteExpense(expense: ExpenseEntity) = dao.deleteExpense(expense)

    suspend fun insertShop(shop: ShopEntity): Long = dao.insertShop(shop)

    suspend fun updateShop(shop: ShopEntity) = dao.updateShop(shop)

    suspend fun deleteShop(shop: ShopEntity) = dao.deleteShop(shop)

    suspend fun insertSale(sale: WholesaleSaleEntity): Long = dao.insertSale(sale)

    suspend fun updateSale(sale: WholesaleSaleEntity) = dao.updateSale(sale)

    suspend fun deleteSale(sale: WholesaleSaleEntity) = dao.deleteSale(sale)

    /**
     * Three separate guards decide what gets seeded. Snack items are seeded only when there are
     * none. Shops, batches, expenses and sales are seeded only when there are no batches. Orders
     * are seeded only when there are no orders, and only on a run that passed the batch guard.
     * Nothing here wraps these inserts in one transaction, so a run that stops part way keeps the
     * rows already written.
     */
    suspend fun seedInitialDataIfEmpty() {
        // Captured once so every seeded date is an offset from the same instant. Sales, expenses
        // and batches then keep their relative order, for example a batch at now - 6 days and its
        // sale at now - 4 days.
        val now = System.currentTimeMillis()
        // 24 * 60 * 60 * 1000 = 86,400,000 ms. The Long literal keeps products like 6L * oneDay =
        // 518,400,000 in Long arithmetic.
        val oneDay = 24L * 60 * 60 * 1000

        // This check is independent of the batch check below. Existing snack items do not stop the
        // rest from seeding, and existing batches do not stop snack items.
        val countItems = dao.getSnackItemCount()

        if (countItems == 0) {
            // The category text recurs verbatim below as a batch snackType, an expense target and a
            // sale snackType. sellingPrice 800.0 equals that batch's wholesalePricePerUnit and the
            // sales' unitPrice.
            dao.insertSnackItem(
                SnackItemEntity(
                    name = "Chipsi za Viazi (Pakiti Kubwa)",
                    category = "Chipsi za Viazi",
                    quantity = 70,
                    costPrice = 450.0,
                    sellingPrice = 800.0,
                    unitPackage = "Pakiti Kubwa",
                    minStockAlert = 20,
                    notes = "Viazi mviringo vya Njombe, vilivyokolezwa chumvi na kukaushwa."
                )
            )
            // The same pattern applies here: sellingPrice 400.0 equals batch BAT-KRN-02's
            // wholesalePricePerUnit and the unitPrice of its sale.
            dao.insertSnackItem(
                SnackItemEntity(
                    name = "Karanga za Kukaanga (Pakiti ya Kati)",
                    category = "Karanga za Kukaanga",
                    quantity = 120,
                    costPrice = 220.0,
                    sellingPrice = 400.0,
                    unitPackage = "Pakiti ya Kati",
                    minStockAlert = 25,
                    notes = "Karanga safi za Dodoma, ladha ya pilipili na chumvi safi."
                )
            )
            // The same pattern applies here: sellingPrice 700.0 equals batch BAT-VIK-03's
            // wholesalePricePerUnit and the unitPrice of both of its sales.
            dao.insertSnackItem(
                SnackItemEntity(
                    name = "Vikokoto vya Bites (Pakiti ya Kati)",
                    category = "Vikokoto vya Bites",
                    quantity = 55,
                    costPrice = 380.0,
                    sellingPrice = 700.0,
                    unitPackage = "Pakiti ya Kati",
                    minStockAlert = 15,
                    notes = "Vikokoto vyepesi na vitamu vya iliki na sukari."
                )
            )
        }

        if (dao.getBatchCount() > 0) return // The rest is only seeded while there are no batches

        // 1. Insert Shops (Dukas za Kuuza Jumla) - Swahili localized
        val mangiId = dao.insertShop(
            ShopEntity(
                shopName = "Duka la Mangi",
                ownerName = "Bwana Aloyce",
                phone = "0754 112 233",
                location = "Sinza Kijiweni",
                notes = "Hununua pakiti 50 kila wiki, mlipaji mzuri."
            )
        )
        // Each returned shop id is reused below as shopId in sales and orders, so the shops must
        // be inserted before those rows.
        val mamaAshaId = dao.insertShop(
            ShopEntity(
                shopName = "Mama Asha Minimarket",
                ownerName = "Mama Asha",
                phone = "0713 445 566",
                location = "Mwenge Mlalakuwa",
                notes = "Anapenda chipsi za viazi na karanga kwa wingi."
            )
        )
        // This id feeds both Sale 4 and the second order.
        val barakaKioskId = dao.insertShop(
            ShopEntity(
                shopName = "Kiosk ya Baraka",
                ownerName = "Baraka",
                phone = "0768 778 899",
                location = "Ubungo Maji",
                notes = "Huchukua vikokoto vya bites vya bei ndogo."
            )
        )
        // This id is used only by Sale 5.
        val bimaSupermarketId = dao.insertShop(
            ShopEntity(
                shopName = "Bima Supermarket",
                ownerName = "Meneja Davis",
                phone = "0655 990 011",
                location = "Kijitonyama",
                notes = "Hulipa kwa mwezi baada ya kuhesabu mzigo."
            )
        )

        // 2. Insert Production Batches (Mabechi ya Uzalishaji)
        // Batch 1: Chipsi za Viazi
        val batch1 = dao.insertBatch(
            BatchEntity(
                batchCode = "BAT-CHIP-01",
                snackType = "Chipsi za Viazi",
                quantityProduced = 120,
                unitPackage = "Pakiti Kubwa",
                wholesalePricePerUnit = 800.0,
                notes = "Viazi vipya vya Njombe, vilikauka vizuri sana.",
                createdAt = now - (6L * oneDay)
            )
        )
        // Batch 2: Karanga za Kukaanga
        val batch2 = dao.insertBatch(
            BatchEntity(
                batchCode = "BAT-KRN-02",
                snackType = "Karanga za Kukaanga",
                quantityProduced = 150,
                unitPackage = "Pakiti ya Kati",
                wholesalePricePerUnit = 400.0,
                notes = "Karanga za Dodoma zilizokolezwa pilipili na chumvi.",
                createdAt = now - (4L * oneDay)
            )
        )
        // Batch 3: Vikokoto vya Bites
        val batch3 = dao.insertBatch(
            BatchEntity(
                batchCode = "BAT-VIK-03",
                snackType = "Vikokoto vya Bites",
                quantityProduced = 90,
                unitPackage = "Pakiti ya Kati",
                wholesalePricePerUnit = 700.0,
                notes = "Vikokoto vitamu vya unga wa ngano, maziwa na iliki.",
                createdAt = now - (2L * oneDay)
            )
        )

        // 3. Insert Itemized Batch Expenses (Gharama za Uzalishaji)
        // --- Expenses for Batch 1 (Chipsi za Viazi) ---
        dao.insertExpense(ExpenseEntity(0L, "Gunia 1 la Viazi Mviringo", "Malighafi (Viazi, Karanga, Unga, Mafuta)", "Chipsi za Viazi", 45000.0, batch1, now - 6L * oneDay, "Kutoka sokoni Kariakoo"))
        // The constructor is called positionally here, so argument order must match
        // ExpenseEntity's declaration. A null batch id with target "Zote / Jumla" marks a cost
        // that is not tied to one batch, unlike the three batch-specific rows that pass batch1,
        // batch2 or batch3. In the sales that follow, totalAmount is stored rather than derived
        // and must equal quantity * unitPrice, for example 50 * 800.0 = 40000.0 and 35 * 700.0 =
        // 24500.0. Unpaid balance is totalAmount - paidAmount, for example 32000.0 - 15000.0 =
        // 17000.0, which is the figure in Sale 3's notes.
        dao.insertExpense(ExpenseEntity(0L, "Ndoo ya Mafuta ya Kupikia (Lita 10)", "Malighafi (Viazi, Karanga, Unga, Mafuta)", "Zote / Jumla", 38000.0, null, now - 5L * oneDay, "Yalitumika kwa chipsi na karanga"))
        
        // --- Expenses for Batch 2 (Karanga za Kukaanga) ---
        dao.insertExpense(ExpenseEntity(0L, "Karanga Mbichi (Kilo 15)", "Malighafi (Viazi, Karanga, Unga, Mafuta)", "Karanga za Kukaanga", 35000.0, batch2, now - 5L * oneDay, "Kilo 15 safi zisizo na mawe"))
        
        // --- Expenses for Batch 3 (Vikokoto vya Bites) ---
        dao.insertExpense(ExpenseEntity(0L, "Unga wa Ngano, Sukari & Iliki", "Malighafi (Viazi, Karanga, Unga, Mafuta)", "Vikokoto vya Bites", 22000.0, batch3, now - 3L * oneDay, "Kutengeneza vikokoto vya bites"))

        // --- Operational General Expenses (Itemized for groups) ---
        // Packaging (Vifungashio & Lebo)
        dao.insertExpense(ExpenseEntity(0L, "Mifuko ya nailoni, lebo & Sealer", "Vifungashio & Lebo (Mifuko, Maboksi)", "Zote / Jumla", 18000.0, null, now - 4L * oneDay, "Vifungashio 400 na vibandiko vya nembo"))
        
        // Energy (Nishati)
        dao.insertExpense(ExpenseEntity(0L, "Mtungi wa Gesi ya Kupikia", "Nishati (Gesi, Mkaa, Umeme)", "Zote / Jumla", 25000.0, null, now - 4L * oneDay, "Kujaza mtungi kilo 15"))
        
        // Labor (Leba & Wasaidizi wa Jikoni)
        dao.insertExpense(ExpenseEntity(0L, "Mshahara wa Msaidizi (Kukaanga & Kupakia)", "Leba & Wasaidizi wa Jikoni", "Zote / Jumla", 20000.0, null, now - 3L * oneDay, "Kazi ya siku 2 ya kumenya na kupakia"))
        
        // Transport (Usafiri & Usambazaji Madukani)
        dao.insertExpense(ExpenseEntity(0L, "Nauli & Mafuta ya Pikipiki (Usambazaji)", "Usafiri & Usambazaji Madukani", "Zote / Jumla", 12000.0, null, now - 2L * oneDay, "Kuzunguka madukani Sinza, Mwenge na Ubungo"))

        // 4. Insert Wholesale Sales records (Rekodi za Mauzo)
        // Sale 1: Duka la Mangi buys chips (paid in full)
        dao.insertSale(
            WholesaleSaleEntity(
                shopId = mangiId,
                shopName = "Duka la Mangi",
                snackType = "Chipsi za Viazi",
                batchId = batch1,
                quantity = 50,
                unitPackage = "Pakiti Kubwa",
                unitPrice = 800.0,
                totalAmount = 40000.0,
                paidAmount = 40000.0,
                paymentStatus = "Imelipwa Yote",
                saleDate = now - 4L * oneDay,
                notes = "Alilipa taslimu wakati wa kupokea mzigo"
            )
        )
        // Sale 2: Mama Asha Minimarket buys nuts (paid in full)
        dao.insertSale(
            WholesaleSaleEntity(
                shopId = mamaAshaId,
                shopName = "Mama Asha Minimarket",
                snackType = "Karanga za Kukaanga",
                batchId = batch2,
                quantity = 80,
                unitPackage = "Pakiti ya Kati",
                unitPrice = 400.0,
                totalAmount = 32000.0,
                paidAmount = 32000.0,
                paymentStatus = "Imelipwa Yote",
                saleDate = now - 3L * oneDay,
                notes = "Amelipa kwa M-Pesa kamili"
            )
        )
        // Sale 3: Mama Asha also buys chips (partially paid)
        dao.insertSale(
            WholesaleSaleEntity(
                shopId = mamaAshaId,
                shopName = "Mama Asha Minimarket",
                snackType = "Chipsi za Viazi",
                batchId = batch1,
                quantity = 40,
                unitPackage = "Pakiti Kubwa",
                unitPrice = 800.0,
                totalAmount = 32000.0,
                paidAmount = 15000.0,
                paymentStatus = "Amelipa Nusu",
                saleDate = now - 3L * oneDay,
                notes = "Amelipa nusu (Tsh 15,000), bado Tsh 17,000"
            )
        )
        // Sale 4: Kiosk ya Baraka buys bites (unpaid / on debt)
        dao.insertSale(
            WholesaleSaleEntity(
                shopId = barakaKioskId,
                shopName = "Kiosk ya Baraka",
                snackType = "Vikokoto vya Bites",
                batchId = batch3,
                quantity = 40,
                unitPackage = "Pakiti ya Kati",
                unitPrice = 700.0,
                totalAmount = 28000.0,
                paidAmount = 0.0,
                paymentStatus = "Deni (Bado)",
                saleDate = now - 2L * oneDay,
                notes = "Deni: Atalipa Alhamisi atakapomaliza kuuza"
            )
        )
        // Sale 5: Bima Supermarket buys bites (paid in full)
        dao.insertSale(
            WholesaleSaleEntity(
                shopId = bimaSupermarketId,
                shopName = "Bima Supermarket",
                snackType = "Vikokoto vya Bites",
                batchId = batch3,
                quantity = 35,
                unitPackage = "Pakiti ya Kati",
                unitPrice = 700.0,
                totalAmount = 24500.0,
                paidAmount = 24500.0,
                paymentStatus = "Imelipwa Yote",
                saleDate = now - 1L * oneDay,
                notes = "Ililipwa mara moja"
            )
        )
        // Sale 6: Duka la Mangi buys chips (unpaid / on debt)
        dao.insertSale(
            WholesaleSaleEntity(
                shopId = mangiId,
                shopName = "Duka la Mangi",
                snackType = "Chipsi za Viazi",
                batchId = batch1,
                quantity = 30,
                unitPackage = "Pakiti Kubwa",
                unitPrice = 800.0,
                totalAmount = 24000.0,
                paidAmount = 0.0,
                paymentStatus = "Deni (Bado)",
                saleDate = now - 6L * oneDay,
                notes = "Deni la siku 6 zilizopita: Aliahidi kulipa ndani ya siku 5."
            )
        )

        // 5. Seed Order records
        if (dao.getOrderCount() == 0) {
            // Stored totalAmount must equal quantity * unitPrice: 40 * 800.0 = 32000.0. 43,200,000
            // ms is 12 hours, so delivery falls 12 hours after now and one day after orderDate.
            // shopId comes from shops inserted in this same run, which is why the order block sits
            // after the batch guard.
            dao.insertOrder(
                OrderEntity(
                    shopId = mamaAshaId,
                    shopName = "Mama Asha Minimarket",
                    customerPhone = "0713 445 566",
                    snackName = "Chipsi za Viazi (Pakiti Kubwa)",
                    quantity = 40,
                    unitPackage = "Pakiti Kubwa",
                    unitPrice = 800.0,
                    totalAmount = 32000.0,
                    status = "Inasubiri Kupelekwa",
                    orderDate = now - 43200000L, // 12 hours ago
                    dueDate = now + 43200000L,
                    notes = "Anahitaji asubuhi kwa ajili ya wateja wa shule na ofisi."
                )
            )
            // 50 * 400.0 = 20000.0. 21,600,000 ms is 6 hours.
            dao.insertOrder(
                OrderEntity(
                    shopId = barakaKioskId,
                    shopName = "Kiosk ya Baraka",
                    customerPhone = "0768 778 899",
                    snackName = "Karanga za Kukaanga (Pakiti ya Kati)",
                    quantity = 50,
                    unitPackage = "Pakiti ya Kati",
                    unitPrice = 400.0,
                    totalAmount = 20000.0,
                    status = "Inasubiri Kupelekwa",
                    orderDate = now - 21600000L, // 6 hours ago
                    dueDate = now + oneDay, // Tomorrow
                    notes = "Mzigo wa wikendi, anataka zilizowekwa pilipili nyingi."
                )
            )
        }
    }
}
