/*
 * Defines the Room database over the six entity tables and exposes its DAO. Access goes through
 * getInstance, which builds one process-wide instance lazily and returns it on every later call.
 */
package com.example.data.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.example.data.model.BatchEntity
import com.example.data.model.ExpenseEntity
import com.example.data.model.OrderEntity
import com.example.data.model.ShopEntity
import com.example.data.model.SnackItemEntity
import com.example.data.model.WholesaleSaleEntity

/**
 * Raising version without a migration wipes all tables, because the builder uses destructive
 * fallback.
 */
@Database(
    entities = [
        ShopEntity::class,
        SnackItemEntity::class,
        OrderEntity::class,
        WholesaleSaleEntity::class,
        BatchEntity::class,
        ExpenseEntity::class
    ],
    version = 4,
    exportSchema = false
)
abstract class BitesDatabase : RoomDatabase() {
    abstract fun bitesDao(): BitesDao

    companion object {
        /**
         * Volatile makes a write from one thread visible to the unlocked read in getInstance on
         * other threads.
         */
        @Volatile
        private var INSTANCE: BitesDatabase? = null

        fun getInstance(context: Context): BitesDatabase {
            return INSTANCE ?: synchronized(this) {
                // Rechecks inside the lock so two threads that both saw null do not build two
                // databases.
                INSTANCE?.let { return it }
                // The application context is used so the singleton never holds an activity.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    BitesDatabase::class.java,
                    "bites_tracker.db"
                )
                .fallbackToDestructiveMigration()
                .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
