/*
 * Declares the Room data-access methods for the six tracked tables: shops, snack items, orders,
 * wholesale sales, batches and expenses. Each table has a list query returned as a Flow, newest
 * first by its date column. Room re-emits such a Flow whenever that table changes, so readers keep
 * collecting rather than re-querying. Writes are suspend functions meant to be called from
 * coroutines. Snack items, orders and batches also have row counts, and snack items have a direct
 * stock update.
 */
package com.example.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.example.data.model.BatchEntity
import com.example.data.model.ExpenseEntity
import com.example.data.model.OrderEntity
import com.example.data.model.ShopEntity
import com.example.data.model.SnackItemEntity
import com.example.data.model.WholesaleSaleEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface BitesDao {
    // Shop Queries
    @Query("SELECT * FROM shops ORDER BY createdAt DESC")
    fun getAllShops(): Flow<List<ShopEntity>>

    /**
     * REPLACE deletes any existing row with the same primary key and inserts the new one, so
     * inserting an edited entity overwrites it. The returned Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertShop(shop: ShopEntity): Long

    /**
     * Matches on primary key; an entity whose key is not in the table changes nothing and raises
     * no error.
     */
    @Update
    suspend fun updateShop(shop: ShopEntity)

    @Delete
    suspend fun deleteShop(shop: ShopEntity)

    // SnackItem Queries
    @Query("SELECT * FROM snack_items ORDER BY createdAt DESC")
    fun getAllSnackItems(): Flow<List<SnackItemEntity>>

    /**
     * Returns 0 on an empty table, so callers can use it to detect a first run or an empty
     * catalog.
     */
    @Query("SELECT COUNT(*) FROM snack_items")
    suspend fun getSnackItemCount(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSnackItem(item: SnackItemEntity): Long

    @Update
    suspend fun updateSnackItem(item: SnackItemEntity)

    @Delete
    suspend fun deleteSnackItem(item: SnackItemEntity)
    
    /**
     * Sets the quantity outright rather than adding to it, so callers must pass the final value,
     * e.g. 12 minus 3 sold gives 9. The timestamp default is evaluated on each call. An unknown id
     * updates no row.
     */
    @Query("UPDATE snack_items SET currentQuantity = :newQuantity, lastEditedTime = :timestamp WHERE id = :id")
    suspend fun updateSnackStock(id: Long, newQuantity: Int, timestamp: Long = System.currentTimeMillis())

    // Order Queries
    @Query("SELECT * FROM orders ORDER BY dateCreated DESC")
    fun getAllOrders(): Flow<List<OrderEntity>>

    @Query("SELECT COUNT(*) FROM orders")
    suspend fun getOrderCount(): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrder(order: OrderEntity): Long

    @Update
    suspend fun updateOrder(order: OrderEntity)

    @Delete
    suspend fun deleteOrder(order: OrderEntity)

    // Wholesale Sale Queries
    @Query("SELECT * FROM wholesale_sales ORDER BY saleDate DESC")
    fun getAllSales(): Flow<List<WholesaleSaleEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSale(sale: WholesaleSaleEntity): Long

    @Update
    suspend fun updateSale(sale: WholesaleSaleEntity)

    @Delete
    suspend fun deleteSale(sale: WholesaleSaleEntity)

    // Batch Queries
    @Query("SELECT * FROM batches ORDER BY dateGiven DESC")
    fun getAllBatches(): Flow<List<BatchEntity>>

    @Query("SELECT COUNT(*) FROM batches")
    suspend fun getBatchCount(): Int

    /**
     * Same REPLACE behaviour as the other inserts: a batch with an existing id replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBatch(batch: BatchEntity): Long

    @Update
    suspend fun updateBatch(batch: BatchEntity)

    @Delete
    suspend fun deleteBatch(batch: BatchEntity)
    
    // Expense Queries
    @Query("SELECT * FROM expenses ORDER BY dateCreated DESC")
    fun getAllExpenses(): Flow<List<ExpenseEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertExpense(expense: ExpenseEntity): Long

    @Update
    suspend fun updateExpense(expense: ExpenseEntity)

    /**
     * Deletes by primary key only, so an entity with a stale copy of other fields still removes
     * the stored row.
     */
    @Delete
    suspend fun deleteExpense(expense: ExpenseEntity)
}
