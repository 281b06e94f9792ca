/*
 * Implements the Room database behind BitesDatabase. It creates, drops and checks six tables:
 * snack items, customer orders, batches, expenses, shops and wholesale sales. It also hands out
 * one shared BitesDao. When Room opens the file it asks createOpenDelegate for a delegate, which
 * builds the tables on a fresh database, starts change tracking on open, and checks each live
 * table against the expected columns. The six table names appear in the CREATE and DROP
 * statements, the validation blocks, the invalidation tracker and clearAllTables, so any table
 * change must be made in all five places together.
 */
package com.example.data.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Suppresses the warnings that this kind of Room database code normally raises for casts,
 * deprecated calls and projections; the suppression has no effect at runtime.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION"])
public class BitesDatabase_Impl : BitesDatabase() {
  /**
   * The DAO is built at most once, on the first bitesDao() call, and is reused after that. It gets
   * this database as its owner, so every query goes through the same connection pool and
   * invalidation tracker.
   */
  private val _bitesDao: Lazy<BitesDao> = lazy {
    BitesDao_Impl(this)
  }

  /**
   * Room calls this when it opens the database file. The returned delegate decides whether to
   * create tables, run migration hooks or reject the existing schema.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument, 2, is the schema version; Room compares it with the version stored in
    // the file to decide whether migrations must run. The first hash string is also written into
    // room_master_table below, so the two copies must stay identical or Room treats the schema as
    // changed.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2,
        "17a44d44938fe865d8f944de0230e4db", "3184ee3aae0c209c22a4a6f30740dbe4") {
      // Runs only on an empty database. IF NOT EXISTS stops a table that is already there from
      // raising an error, but it also means an older table with a different shape is left
      // unchanged; onValidateSchema is what catches that case.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Every column is NOT NULL here. The id uses AUTOINCREMENT, so SQLite never reuses the ids
        // of deleted rows.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `snack_items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `category` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `costPrice` REAL NOT NULL, `sellingPrice` REAL NOT NULL, `unitPackage` TEXT NOT NULL, `minStockAlert` INTEGER NOT NULL, `notes` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `customer_orders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `shopId` INTEGER NOT NULL, `shopName` TEXT NOT NULL, `customerPhone` TEXT NOT NULL, `snackName` TEXT NOT NULL, `quantity` INTEGER NOT NULL, `unitPackage` TEXT NOT NULL, `unitPrice` REAL NOT NULL, `totalAmount` REAL NOT NULL, `status` TEXT NOT NULL, `orderDate` INTEGER NOT NULL, `dueDate` INTEGER NOT NULL, `notes` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `batches` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `batchCode` TEXT NOT NULL, `snackType` TEXT NOT NULL, `quantityProduced` INTEGER NOT NULL, `unitPackage` TEXT NOT NULL, `wholesalePricePerUnit` REAL NOT NULL, `notes` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)")
        // batchId is the only column in expenses without NOT NULL, so an expense may have no
        // batch. This table has no foreign key, so SQLite does not check that a non-null batchId
        // matches a row in batches.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `expenses` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `category` TEXT NOT NULL, `snackType` TEXT NOT NULL, `amount` REAL NOT NULL, `batchId` INTEGER, `date` INTEGER NOT NULL, `notes` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `shops` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `shopName` TEXT NOT NULL, `ownerName` TEXT NOT NULL, `phone` TEXT NOT NULL, `location` TEXT NOT NULL, `notes` TEXT NOT NULL, `createdAt` INTEGER NOT NULL)")
        // batchId is nullable here as in expenses. shopId is required but is not a foreign key, so
        // the database does not keep shopName in step with the shops table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `wholesale_sales` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `shopId` INTEGER NOT NULL, `shopName` TEXT NOT NULL, `snackType` TEXT NOT NULL, `batchId` INTEGER, `quantity` INTEGER NOT NULL, `unitPackage` TEXT NOT NULL, `unitPrice` REAL NOT NULL, `totalAmount` REAL NOT NULL, `paidAmount` REAL NOT NULL, `paymentStatus` TEXT NOT NULL, `saleDate` INTEGER NOT NULL, `notes` TEXT NOT NULL)")
        // Room uses this bookkeeping table to record which schema the file was built with.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one row, so running this again
        // overwrites the stored hash instead of adding a second row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '17a44d44938fe865d8f944de0230e4db')")
      }

      // Drops only the six app tables, leaving room_master_table in place. Room calls this before
      // createAllTables when it rebuilds the database from scratch, for example during a
      // destructive migration.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `snack_items`")
        connection.execSQL("DROP TABLE IF EXISTS `customer_orders`")
        connection.execSQL("DROP TABLE IF EXISTS `batches`")
        connection.execSQL("DROP TABLE IF EXISTS `expenses`")
        connection.execSQL("DROP TABLE IF EXISTS `shops`")
        connection.execSQL("DROP TABLE IF EXISTS `wholesale_sales`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Registers the tables with the invalidation tracker on each open. Without this, observable
      // queries from the DAO would not refresh after writes.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Removes any full-text-search sync triggers before migrations run. This database declares
      // no full-text tables, so the call normally has nothing to drop.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the six tables in a fixed order and returns at the first mismatch. The error
      // message therefore names only one table, and any later tables are not checked on that run.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        // Each Column takes the name, the declared SQL type, whether it is NOT NULL, its position
        // in the primary key (0 means not part of it) and a default value (null means none). For
        // example, id is ("INTEGER", true, 1), meaning it is the sole primary key column.
        val _columnsSnackItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSnackItems.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSnackItems.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSnackItems.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSnackItems.put("quantity", TableInfo.Column("quantity", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSnackItems.put("costPrice", TableInfo.Column("costPrice", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSnackItems.put("sellingPrice", TableInfo.Column("sellingPrice", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSnackItems.put("unitPackage", TableInfo.Column("unitPackage", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSnackItems.put("minStockAlert", TableInfo.Column("minStockAlert", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSnackItems.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSnackItems.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // The foreign key and index sets are empty because the CREATE statement declares neither.
        // If an index or foreign key is added to that statement, it must also be added here or
        // validation will fail.
        val _foreignKeysSnackItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSnackItems: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSnackItems: TableInfo = TableInfo("snack_items", _columnsSnackItems,
            _foreignKeysSnackItems, _indicesSnackItems)
        // Reads the table's live shape from the open connection. If the table is missing, the
        // result has no columns, so the comparison below fails and reports the expected shape next
        // to an empty one.
        val _existingSnackItems: TableInfo = read(connection, "snack_items")
        // TableInfo equality compares the table name, columns, foreign keys and indices. A column
        // that differs only in nullability, such as a batchId that became NOT NULL, is enough to
        // fail.
        if (!_infoSnackItems.equals(_existingSnackItems)) {
          // A false result makes Room stop opening the database with an error. The message shows
          // the expected table info and the found table info one after the other, so the
          // difference can be read off directly.
          return ValidationResult(false,
              """
              |snack_items(com.example.data.model.SnackItemEntity).
              | Expected:
              |""".trimMargin() + _infoSnackItems + """
              |
              | Found:
              |""".trimMargin() + _existingSnackItems)
        }
        // Same check for customer_orders. Its thirteen columns must match the CREATE statement
        // exactly, including that every one of them is NOT NULL.
        val _columnsCustomerOrders: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCustomerOrders.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomerOrders.put("shopId", TableInfo.Column("shopId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomerOrders.put("shopName", TableInfo.Column("shopName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomerOrders.put("customerPhone", TableInfo.Column("customerPhone", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomerOrders.put("snackName", TableInfo.Column("snackName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomerOrders.put("quantity", TableInfo.Column("quantity", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomerOrders.put("unitPackage", TableInfo.Column("unitPackage", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomerOrders.put("unitPrice", TableInfo.Column("unitPrice", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomerOrders.put("totalAmount", TableInfo.Column("totalAmount", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomerOrders.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomerOrders.put("orderDate", TableInfo.Column("orderDate", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomerOrders.put("dueDate", TableInfo.Column("dueDate", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomerOrders.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCustomerOrders: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCustomerOrders: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCustomerOrders: TableInfo = TableInfo("customer_orders", _columnsCustomerOrders,
            _foreignKeysCustomerOrders, _indicesCustomerOrders)
        val _existingCustomerOrders: TableInfo = read(connection, "customer_orders")
        if (!_infoCustomerOrders.equals(_existingCustomerOrders)) {
          return ValidationResult(false,
              """
              |customer_orders(com.example.data.model.OrderEntity).
              | Expected:
              |""".trimMargin() + _infoCustomerOrders + """
              |
              | Found:
              |""".trimMargin() + _existingCustomerOrders)
        }
        // Same check for batches. The column list has eight entries, matching the CREATE statement
        // for this table.
        val _columnsBatches: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsBatches.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBatches.put("batchCode", TableInfo.Column("batchCode", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBatches.put("snackType", TableInfo.Column("snackType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBatches.put("quantityProduced", TableInfo.Column("quantityProduced", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBatches.put("unitPackage", TableInfo.Column("unitPackage", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBatches.put("wholesalePricePerUnit", TableInfo.Column("wholesalePricePerUnit",
            "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBatches.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBatches.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBatches: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBatches: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBatches: TableInfo = TableInfo("batches", _columnsBatches, _foreignKeysBatches,
            _indicesBatches)
        val _existingBatches: TableInfo = read(connection, "batches")
        if (!_infoBatches.equals(_existingBatches)) {
          return ValidationResult(false,
              """
              |batches(com.example.data.model.BatchEntity).
              | Expected:
              |""".trimMargin() + _infoBatches + """
              |
              | Found:
              |""".trimMargin() + _existingBatches)
        }
        // Same check for expenses. The only difference in pattern is that batchId must be
        // nullable.
        val _columnsExpenses: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsExpenses.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenses.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenses.put("category", TableInfo.Column("category", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenses.put("snackType", TableInfo.Column("snackType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenses.put("amount", TableInfo.Column("amount", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // The third argument is false here because the column has no NOT NULL constraint. If it
        // were set to true, validation would fail against a table created by createAllTables.
        _columnsExpenses.put("batchId", TableInfo.Column("batchId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenses.put("date", TableInfo.Column("date", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsExpenses.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExpenses: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesExpenses: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoExpenses: TableInfo = TableInfo("expenses", _columnsExpenses, _foreignKeysExpenses,
            _indicesExpenses)
        val _existingExpenses: TableInfo = read(connection, "expenses")
        if (!_infoExpenses.equals(_existingExpenses)) {
          return ValidationResult(false,
              """
              |expenses(com.example.data.model.ExpenseEntity).
              | Expected:
              |""".trimMargin() + _infoExpenses + """
              |
              | Found:
              |""".trimMargin() + _existingExpenses)
        }
        // Same check for shops, which has seven required columns.
        val _columnsShops: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsShops.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsShops.put("shopName", TableInfo.Column("shopName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsShops.put("ownerName", TableInfo.Column("ownerName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsShops.put("phone", TableInfo.Column("phone", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsShops.put("location", TableInfo.Column("location", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsShops.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsShops.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysShops: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesShops: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoShops: TableInfo = TableInfo("shops", _columnsShops, _foreignKeysShops,
            _indicesShops)
        val _existingShops: TableInfo = read(connection, "shops")
        if (!_infoShops.equals(_existingShops)) {
          return ValidationResult(false,
              """
              |shops(com.example.data.model.ShopEntity).
              | Expected:
              |""".trimMargin() + _infoShops + """
              |
              | Found:
              |""".trimMargin() + _existingShops)
        }
        // Same check for wholesale_sales, the widest table here with thirteen columns.
        val _columnsWholesaleSales: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsWholesaleSales.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWholesaleSales.put("shopId", TableInfo.Column("shopId", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWholesaleSales.put("shopName", TableInfo.Column("shopName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWholesaleSales.put("snackType", TableInfo.Column("snackType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Nullable, matching the CREATE statement, so a sale can be recorded without a batch.
        _columnsWholesaleSales.put("batchId", TableInfo.Column("batchId", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWholesaleSales.put("quantity", TableInfo.Column("quantity", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWholesaleSales.put("unitPackage", TableInfo.Column("unitPackage", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWholesaleSales.put("unitPrice", TableInfo.Column("unitPrice", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWholesaleSales.put("totalAmount", TableInfo.Column("totalAmount", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWholesaleSales.put("paidAmount", TableInfo.Column("paidAmount", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWholesaleSales.put("paymentStatus", TableInfo.Column("paymentStatus", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsWholesaleSales.put("saleDate", TableInfo.Column("saleDate", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWholesaleSales.put("notes", TableInfo.Column("notes", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysWholesaleSales: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesWholesaleSales: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoWholesaleSales: TableInfo = TableInfo("wholesale_sales", _columnsWholesaleSales,
            _foreignKeysWholesaleSales, _indicesWholesaleSales)
        val _existingWholesaleSales: TableInfo = read(connection, "wholesale_sales")
        // This is the last table checked, so getting past this comparison means all six tables
        // matched.
        if (!_infoWholesaleSales.equals(_existingWholesaleSales)) {
          return ValidationResult(false,
              """
              |wholesale_sales(com.example.data.model.WholesaleSaleEntity).
              | Expected:
              |""".trimMargin() + _infoWholesaleSales + """
              |
              | Found:
              |""".trimMargin() + _existingWholesaleSales)
        }
        // This is reached only when every table matched. A true result lets Room finish opening
        // the database and call onOpen.
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Builds the tracker that lets the DAO's observable queries know when any of the six tables has
   * changed.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Both maps are left empty because the schema has no full-text shadow tables and no views that
    // would need to be mapped onto base tables.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    // Only tables listed here are tracked. A new table added to the schema without being listed
    // here would never cause observers to refresh.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "snack_items", "customer_orders",
        "batches", "expenses", "shops", "wholesale_sales")
  }

  /**
   * Deletes every row from all six tables but keeps the tables themselves and the schema hash.
   */
  public override fun clearAllTables() {
    // The false argument tells Room that the schema has no foreign keys to handle during the
    // clear. That matches the empty foreign key sets in validation.
    super.performClear(false, "snack_items", "customer_orders", "batches", "expenses", "shops",
        "wholesale_sales")
  }

  /**
   * Maps each DAO to the converter classes it needs, so Room can check that the database builder
   * supplied those converters. BitesDao is the only DAO listed.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(BitesDao::class, BitesDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set because no auto-migration needs a specification class.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so no automatic migrations are registered here. Moving from an earlier
   * schema version to version 2 relies on whatever migrations the database builder is given.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the same instance on every call, created lazily the first time it is needed.
   */
  public override fun bitesDao(): BitesDao = _bitesDao.value
}
