/*
 * Implements BitesDao on top of one RoomDatabase for six tables: snack items, customer orders,
 * batches, expenses, shops and wholesale sales. The constructor builds one insert, delete and
 * update adapter per entity type, and the suspending write methods reuse them. Each adapter pairs
 * a fixed SQL statement with a bind step that copies entity fields into numbered parameters. Each
 * write runs through performSuspending inside a transaction. List reads return Flows from
 * createFlow that query their table again after it changes. The count reads and updateSnackStock
 * prepare their own statements and always close them in a finally block.
 */
package com.example.data.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.model.BatchEntity
import com.example.data.model.ExpenseEntity
import com.example.data.model.OrderEntity
import com.example.data.model.ShopEntity
import com.example.data.model.SnackItemEntity
import com.example.data.model.WholesaleSaleEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * The suppressed warnings cover unchecked casts, redundant type projections and name shadowing.
 * The shadowing warning is raised because the constructor parameter and the field are both called
 * __db.
 */
@Suppress("UNCHECKED_CAST", "REDUNDANT_PROJECTION", "NAME_SHADOWING")
public class BitesDao_Impl(
  __db: RoomDatabase,
) : BitesDao {
  /**
   * Every method passes this database to performSuspending or createFlow, which supply the
   * connection each statement is prepared on. It is assigned once in init and never replaced.
   */
  private val __db: RoomDatabase

  /**
   * Insert adapters hold a fixed INSERT statement and its bind step. insertAndReturnId runs both
   * on the connection it is given and returns the new row id. One adapter per entity type is built
   * in init and reused by every insert call.
   */
  private val __insertAdapterOfSnackItemEntity: EntityInsertAdapter<SnackItemEntity>

  private val __insertAdapterOfOrderEntity: EntityInsertAdapter<OrderEntity>

  private val __insertAdapterOfBatchEntity: EntityInsertAdapter<BatchEntity>

  private val __insertAdapterOfExpenseEntity: EntityInsertAdapter<ExpenseEntity>

  private val __insertAdapterOfShopEntity: EntityInsertAdapter<ShopEntity>

  private val __insertAdapterOfWholesaleSaleEntity: EntityInsertAdapter<WholesaleSaleEntity>

  /**
   * Delete adapters bind only the entity's id, so every other field of the passed object is
   * ignored. An entity whose id matches no row deletes nothing and raises no error.
   */
  private val __deleteAdapterOfSnackItemEntity: EntityDeleteOrUpdateAdapter<SnackItemEntity>

  private val __deleteAdapterOfOrderEntity: EntityDeleteOrUpdateAdapter<OrderEntity>

  private val __deleteAdapterOfBatchEntity: EntityDeleteOrUpdateAdapter<BatchEntity>

  private val __deleteAdapterOfExpenseEntity: EntityDeleteOrUpdateAdapter<ExpenseEntity>

  private val __deleteAdapterOfShopEntity: EntityDeleteOrUpdateAdapter<ShopEntity>

  private val __deleteAdapterOfWholesaleSaleEntity: EntityDeleteOrUpdateAdapter<WholesaleSaleEntity>

  /**
   * Update adapters write every column of the row whose id equals the entity's id, with no column
   * skipped. Any stale value left in the passed object overwrites the stored one.
   */
  private val __updateAdapterOfSnackItemEntity: EntityDeleteOrUpdateAdapter<SnackItemEntity>

  private val __updateAdapterOfOrderEntity: EntityDeleteOrUpdateAdapter<OrderEntity>

  private val __updateAdapterOfBatchEntity: EntityDeleteOrUpdateAdapter<BatchEntity>

  private val __updateAdapterOfExpenseEntity: EntityDeleteOrUpdateAdapter<ExpenseEntity>

  private val __updateAdapterOfShopEntity: EntityDeleteOrUpdateAdapter<ShopEntity>

  private val __updateAdapterOfWholesaleSaleEntity: EntityDeleteOrUpdateAdapter<WholesaleSaleEntity>
  /**
   * All adapter fields are non-null vals that are assigned only in this block. Each one is
   * therefore set before any DAO method can run.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfSnackItemEntity = object : EntityInsertAdapter<SnackItemEntity>() {
      // OR ABORT means a constraint violation, such as an id that already exists, cancels this
      // statement's changes and throws out of the calling method. nullif(?, 0) sends NULL in place
      // of an id of 0, so the database picks the key. An item with id 0 gets a fresh id, while an
      // item with id 12 is inserted as 12.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `snack_items` (`id`,`name`,`category`,`quantity`,`costPrice`,`sellingPrice`,`unitPackage`,`minStockAlert`,`notes`,`updatedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      // Parameter indexes start at 1 and must follow the column order written in createQuery.
      // Adding or reordering a column means renumbering every bind call after it.
      protected override fun bind(statement: SQLiteStatement, entity: SnackItemEntity) {
        // The id is bound even when it is 0, because the nullif in the statement is what turns 0
        // into NULL.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.category)
        // Int fields are widened to Long because SQLite integers are bound as 64-bit values. The
        // readers below narrow them back with toInt.
        statement.bindLong(4, entity.quantity.toLong())
        statement.bindDouble(5, entity.costPrice)
        statement.bindDouble(6, entity.sellingPrice)
        statement.bindText(7, entity.unitPackage)
        statement.bindLong(8, entity.minStockAlert.toLong())
        statement.bindText(9, entity.notes)
        statement.bindLong(10, entity.updatedAt)
      }
    }
    this.__insertAdapterOfOrderEntity = object : EntityInsertAdapter<OrderEntity>() {
      // This follows the same id-0 rule as the snack insert. shopId and shopName are both stored
      // as passed, so this class never looks the name up from the shops table.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `customer_orders` (`id`,`shopId`,`shopName`,`customerPhone`,`snackName`,`quantity`,`unitPackage`,`unitPrice`,`totalAmount`,`status`,`orderDate`,`dueDate`,`notes`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: OrderEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.shopId)
        statement.bindText(3, entity.shopName)
        statement.bindText(4, entity.customerPhone)
        statement.bindText(5, entity.snackName)
        statement.bindLong(6, entity.quantity.toLong())
        statement.bindText(7, entity.unitPackage)
        statement.bindDouble(8, entity.unitPrice)
        // totalAmount is stored exactly as given. Nothing here checks it against quantity times
        // unitPrice.
        statement.bindDouble(9, entity.totalAmount)
        statement.bindText(10, entity.status)
        statement.bindLong(11, entity.orderDate)
        statement.bindLong(12, entity.dueDate)
        statement.bindText(13, entity.notes)
      }
    }
    this.__insertAdapterOfBatchEntity = object : EntityInsertAdapter<BatchEntity>() {
      // Thirteen fewer moving parts than the sales insert: eight placeholders, with the id again
      // passed through nullif so that 0 requests a new key.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `batches` (`id`,`batchCode`,`snackType`,`quantityProduced`,`unitPackage`,`wholesalePricePerUnit`,`notes`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BatchEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.batchCode)
        statement.bindText(3, entity.snackType)
        // The quantity produced is an Int on the entity and a 64-bit integer in the statement.
        statement.bindLong(4, entity.quantityProduced.toLong())
        statement.bindText(5, entity.unitPackage)
        statement.bindDouble(6, entity.wholesalePricePerUnit)
        statement.bindText(7, entity.notes)
        statement.bindLong(8, entity.createdAt)
      }
    }
    this.__insertAdapterOfExpenseEntity = object : EntityInsertAdapter<ExpenseEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `expenses` (`id`,`title`,`category`,`snackType`,`amount`,`batchId`,`date`,`notes`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ExpenseEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.category)
        statement.bindText(4, entity.snackType)
        statement.bindDouble(5, entity.amount)
        // batchId is nullable. A null value is bound as SQL NULL so the expense is tied to no
        // batch, while a value such as 4 is stored as 4. Copying the property into a local val
        // lets the compiler smart-cast it to Long in the else branch.
        val _tmpBatchId: Long? = entity.batchId
        if (_tmpBatchId == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpBatchId)
        }
        statement.bindLong(7, entity.date)
        statement.bindText(8, entity.notes)
      }
    }
    this.__insertAdapterOfShopEntity = object : EntityInsertAdapter<ShopEntity>() {
      // Seven placeholders. Every shop field except id and createdAt is bound as text.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `shops` (`id`,`shopName`,`ownerName`,`phone`,`location`,`notes`,`createdAt`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ShopEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.shopName)
        statement.bindText(3, entity.ownerName)
        statement.bindText(4, entity.phone)
        statement.bindText(5, entity.location)
        statement.bindText(6, entity.notes)
        statement.bindLong(7, entity.createdAt)
      }
    }
    // This is the widest insert, with thirteen placeholders. It also stores a shop reference and
    // an optional batch reference on each sale row.
    this.__insertAdapterOfWholesaleSaleEntity = object : EntityInsertAdapter<WholesaleSaleEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `wholesale_sales` (`id`,`shopId`,`shopName`,`snackType`,`batchId`,`quantity`,`unitPackage`,`unitPrice`,`totalAmount`,`paidAmount`,`paymentStatus`,`saleDate`,`notes`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: WholesaleSaleEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.shopId)
        statement.bindText(3, entity.shopName)
        statement.bindText(4, entity.snackType)
        // The optional batch is handled as in the expense insert, but here it is bound at index 5.
        val _tmpBatchId: Long? = entity.batchId
        if (_tmpBatchId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpBatchId)
        }
        statement.bindLong(6, entity.quantity.toLong())
        statement.bindText(7, entity.unitPackage)
        statement.bindDouble(8, entity.unitPrice)
        statement.bindDouble(9, entity.totalAmount)
        // paidAmount and paymentStatus are bound independently of each other. Nothing here derives
        // one from the other or from totalAmount.
        statement.bindDouble(10, entity.paidAmount)
        statement.bindText(11, entity.paymentStatus)
        statement.bindLong(12, entity.saleDate)
        statement.bindText(13, entity.notes)
      }
    }
    this.__deleteAdapterOfSnackItemEntity = object : EntityDeleteOrUpdateAdapter<SnackItemEntity>() {
      // Only the key selects the row, and deleting an id that is not present is a no-op.
      protected override fun createQuery(): String = "DELETE FROM `snack_items` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SnackItemEntity) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__deleteAdapterOfOrderEntity = object : EntityDeleteOrUpdateAdapter<OrderEntity>() {
      // The order row is removed by id alone. Its shop and snack values play no part in the match.
      protected override fun createQuery(): String = "DELETE FROM `customer_orders` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: OrderEntity) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__deleteAdapterOfBatchEntity = object : EntityDeleteOrUpdateAdapter<BatchEntity>() {
      // Removes a single batch row by id. This class never touches expense or sale rows that carry
      // that batch id.
      protected override fun createQuery(): String = "DELETE FROM `batches` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: BatchEntity) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__deleteAdapterOfExpenseEntity = object : EntityDeleteOrUpdateAdapter<ExpenseEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `expenses` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ExpenseEntity) {
        statement.bindLong(1, entity.id)
      }
    }
    // Removes a single shop row by id. This class never touches order or sale rows that carry that
    // shopId.
    this.__deleteAdapterOfShopEntity = object : EntityDeleteOrUpdateAdapter<ShopEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `shops` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ShopEntity) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__deleteAdapterOfWholesaleSaleEntity = object : EntityDeleteOrUpdateAdapter<WholesaleSaleEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `wholesale_sales` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: WholesaleSaleEntity) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfSnackItemEntity = object : EntityDeleteOrUpdateAdapter<SnackItemEntity>() {
      // The id appears twice in this statement. SET id = ? rewrites the key with the same value,
      // and WHERE id = ? selects the row to change, so bind fills index 1 and the last index with
      // the same id. An id of 0, or one that is absent from the table, matches nothing, and the
      // update silently changes no row.
      protected override fun createQuery(): String = "UPDATE OR ABORT `snack_items` SET `id` = ?,`name` = ?,`category` = ?,`quantity` = ?,`costPrice` = ?,`sellingPrice` = ?,`unitPackage` = ?,`minStockAlert` = ?,`notes` = ?,`updatedAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SnackItemEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.category)
        statement.bindLong(4, entity.quantity.toLong())
        statement.bindDouble(5, entity.costPrice)
        statement.bindDouble(6, entity.sellingPrice)
        statement.bindText(7, entity.unitPackage)
        statement.bindLong(8, entity.minStockAlert.toLong())
        statement.bindText(9, entity.notes)
        statement.bindLong(10, entity.updatedAt)
        // Index 11 feeds the WHERE clause. If it were left unbound, SQLite would treat it as NULL,
        // and id = NULL matches no row.
        statement.bindLong(11, entity.id)
      }
    }
    this.__updateAdapterOfOrderEntity = object : EntityDeleteOrUpdateAdapter<OrderEntity>() {
      // This uses fourteen placeholders: thirteen columns in SET, plus the id again in WHERE.
      protected override fun createQuery(): String = "UPDATE OR ABORT `customer_orders` SET `id` = ?,`shopId` = ?,`shopName` = ?,`customerPhone` = ?,`snackName` = ?,`quantity` = ?,`unitPackage` = ?,`unitPrice` = ?,`totalAmount` = ?,`status` = ?,`orderDate` = ?,`dueDate` = ?,`notes` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: OrderEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.shopId)
        statement.bindText(3, entity.shopName)
        statement.bindText(4, entity.customerPhone)
        statement.bindText(5, entity.snackName)
        statement.bindLong(6, entity.quantity.toLong())
        statement.bindText(7, entity.unitPackage)
        statement.bindDouble(8, entity.unitPrice)
        statement.bindDouble(9, entity.totalAmount)
        statement.bindText(10, entity.status)
        statement.bindLong(11, entity.orderDate)
        statement.bindLong(12, entity.dueDate)
        statement.bindText(13, entity.notes)
        // The key for WHERE goes last, after all thirteen column values.
        statement.bindLong(14, entity.id)
      }
    }
    this.__updateAdapterOfBatchEntity = object : EntityDeleteOrUpdateAdapter<BatchEntity>() {
      // Eight columns are rewritten. The id is bound again at index 9 to select the row.
      protected override fun createQuery(): String = "UPDATE OR ABORT `batches` SET `id` = ?,`batchCode` = ?,`snackType` = ?,`quantityProduced` = ?,`unitPackage` = ?,`wholesalePricePerUnit` = ?,`notes` = ?,`createdAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: BatchEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.batchCode)
        statement.bindText(3, entity.snackType)
        statement.bindLong(4, entity.quantityProduced.toLong())
        statement.bindText(5, entity.unitPackage)
        statement.bindDouble(6, entity.wholesalePricePerUnit)
        statement.bindText(7, entity.notes)
        statement.bindLong(8, entity.createdAt)
        // The WHERE id is bound last, at index 9.
        statement.bindLong(9, entity.id)
      }
    }
    this.__updateAdapterOfExpenseEntity = object : EntityDeleteOrUpdateAdapter<ExpenseEntity>() {
      // The batchId column can be set to NULL here, which detaches an existing expense from its
      // batch.
      protected override fun createQuery(): String = "UPDATE OR ABORT `expenses` SET `id` = ?,`title` = ?,`category` = ?,`snackType` = ?,`amount` = ?,`batchId` = ?,`date` = ?,`notes` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ExpenseEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindText(3, entity.category)
        statement.bindText(4, entity.snackType)
        statement.bindDouble(5, entity.amount)
        // Nullable handling matches the expense insert, so a null batchId clears the stored value.
        val _tmpBatchId: Long? = entity.batchId
        if (_tmpBatchId == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpBatchId)
        }
        statement.bindLong(7, entity.date)
        statement.bindText(8, entity.notes)
        statement.bindLong(9, entity.id)
      }
    }
    this.__updateAdapterOfShopEntity = object : EntityDeleteOrUpdateAdapter<ShopEntity>() {
      // Seven columns are written. The row is then chosen by the id bound at index 8.
      protected override fun createQuery(): String = "UPDATE OR ABORT `shops` SET `id` = ?,`shopName` = ?,`ownerName` = ?,`phone` = ?,`location` = ?,`notes` = ?,`createdAt` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ShopEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.shopName)
        statement.bindText(3, entity.ownerName)
        statement.bindText(4, entity.phone)
        statement.bindText(5, entity.location)
        statement.bindText(6, entity.notes)
        statement.bindLong(7, entity.createdAt)
        // This is the WHERE key for the shop update.
        statement.bindLong(8, entity.id)
      }
    }
    this.__updateAdapterOfWholesaleSaleEntity = object : EntityDeleteOrUpdateAdapter<WholesaleSaleEntity>() {
      // The statement rewrites all thirteen sale columns, and a null batchId clears the stored
      // batch link.
      protected override fun createQuery(): String = "UPDATE OR ABORT `wholesale_sales` SET `id` = ?,`shopId` = ?,`shopName` = ?,`snackType` = ?,`batchId` = ?,`quantity` = ?,`unitPackage` = ?,`unitPrice` = ?,`totalAmount` = ?,`paidAmount` = ?,`paymentStatus` = ?,`saleDate` = ?,`notes` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: WholesaleSaleEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.shopId)
        statement.bindText(3, entity.shopName)
        statement.bindText(4, entity.snackType)
        // A null batchId is bound as SQL NULL at index 5, and any other value is stored as given.
        val _tmpBatchId: Long? = entity.batchId
        if (_tmpBatchId == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpBatchId)
        }
        statement.bindLong(6, entity.quantity.toLong())
        statement.bindText(7, entity.unitPackage)
        statement.bindDouble(8, entity.unitPrice)
        statement.bindDouble(9, entity.totalAmount)
        statement.bindDouble(10, entity.paidAmount)
        statement.bindText(11, entity.paymentStatus)
        statement.bindLong(12, entity.saleDate)
        statement.bindText(13, entity.notes)
        // Index 14 selects the row. Indexes 1 to 13 are the new column values.
        statement.bindLong(14, entity.id)
      }
    }
  }

  /**
   * The arguments false and true to performSuspending run the insert on a writable connection
   * inside a transaction. The returned Long is the id the database assigned, which callers need
   * because the passed entity still holds 0.
   */
  public override suspend fun insertSnackItem(item: SnackItemEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSnackItemEntity.insertAndReturnId(_connection, item)
  }

  /**
   * Returns the row id of the new order, which is the database-chosen key when order.id was 0.
   */
  public override suspend fun insertOrder(order: OrderEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfOrderEntity.insertAndReturnId(_connection, order)
  }

  /**
   * Returns the new batch's row id. A caller that wants to link expenses or sales to this batch
   * must use this value, not batch.id.
   */
  public override suspend fun insertBatch(batch: BatchEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfBatchEntity.insertAndReturnId(_connection, batch)
  }

  /**
   * Returns the expense's row id. A duplicate non-zero id throws from the OR ABORT insert instead
   * of returning.
   */
  public override suspend fun insertExpense(expense: ExpenseEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfExpenseEntity.insertAndReturnId(_connection, expense)
  }

  /**
   * Returns the new shop's row id. Orders and sales refer to shops through this number as shopId.
   */
  public override suspend fun insertShop(shop: ShopEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfShopEntity.insertAndReturnId(_connection, shop)
  }

  /**
   * Returns the row id of the new sale. The insert runs in its own transaction, separate from any
   * stock update.
   */
  public override suspend fun insertSale(sale: WholesaleSaleEntity): Long = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfWholesaleSaleEntity.insertAndReturnId(_connection, sale)
  }

  /**
   * handle counts the rows deleted, but the count is discarded here. Callers therefore cannot tell
   * whether the id existed.
   */
  public override suspend fun deleteSnackItem(item: SnackItemEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfSnackItemEntity.handle(_connection, item)
  }

  /**
   * Only order.id matters. Passing a copy with other fields changed still deletes the stored row.
   */
  public override suspend fun deleteOrder(order: OrderEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfOrderEntity.handle(_connection, order)
  }

  /**
   * Deletes the batch row only. Expenses and sales keep whatever batchId they stored.
   */
  public override suspend fun deleteBatch(batch: BatchEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfBatchEntity.handle(_connection, batch)
  }

  public override suspend fun deleteExpense(expense: ExpenseEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfExpenseEntity.handle(_connection, expense)
  }

  /**
   * Deletes the shop row only. This class leaves orders and sales that carry its shopId in place.
   */
  public override suspend fun deleteShop(shop: ShopEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfShopEntity.handle(_connection, shop)
  }

  public override suspend fun deleteSale(sale: WholesaleSaleEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfWholesaleSaleEntity.handle(_connection, sale)
  }

  /**
   * All columns are replaced from the passed item in one transaction. To change only the stock
   * count and timestamp, use updateSnackStock.
   */
  public override suspend fun updateSnackItem(item: SnackItemEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfSnackItemEntity.handle(_connection, item)
  }

  /**
   * The whole order row is rewritten from the passed object, including status and dueDate.
   */
  public override suspend fun updateOrder(order: OrderEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfOrderEntity.handle(_connection, order)
  }

  /**
   * The update matches on batch.id. If nothing matches, no row changes and no error is raised.
   */
  public override suspend fun updateBatch(batch: BatchEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfBatchEntity.handle(_connection, batch)
  }

  public override suspend fun updateExpense(expense: ExpenseEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfExpenseEntity.handle(_connection, expense)
  }

  /**
   * The whole shop row is replaced, including createdAt, so callers must pass the stored value to
   * keep it.
   */
  public override suspend fun updateShop(shop: ShopEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfShopEntity.handle(_connection, shop)
  }

  /**
   * Rewrites every column of the sale, so paidAmount and paymentStatus are replaced together with
   * the rest.
   */
  public override suspend fun updateSale(sale: WholesaleSaleEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfWholesaleSaleEntity.handle(_connection, sale)
  }

  /**
   * createFlow runs the whole query again each time a write to snack_items is reported, and emits
   * a new list each time. The false argument means each query runs without a transaction. Writes
   * from updateSnackStock touch the same table, so they also cause an emission.
   */
  public override fun getAllSnackItems(): Flow<List<SnackItemEntity>> {
    // Items are sorted by name in ascending order.
    val _sql: String = "SELECT * FROM snack_items ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("snack_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are looked up by name because SELECT * returns them in table order. If a column
        // is missing, getColumnIndexOrThrow throws rather than reading the wrong slot.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfCostPrice: Int = getColumnIndexOrThrow(_stmt, "costPrice")
        val _columnIndexOfSellingPrice: Int = getColumnIndexOrThrow(_stmt, "sellingPrice")
        val _columnIndexOfUnitPackage: Int = getColumnIndexOrThrow(_stmt, "unitPackage")
        val _columnIndexOfMinStockAlert: Int = getColumnIndexOrThrow(_stmt, "minStockAlert")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // An empty table produces an empty list, never null.
        val _result: MutableList<SnackItemEntity> = mutableListOf()
        // Each call to step moves to the next row, and it returns false after the last row.
        while (_stmt.step()) {
          val _item: SnackItemEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpQuantity: Int
          // Integer columns come back as Long and are narrowed to the entity's Int field.
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpCostPrice: Double
          _tmpCostPrice = _stmt.getDouble(_columnIndexOfCostPrice)
          val _tmpSellingPrice: Double
          _tmpSellingPrice = _stmt.getDouble(_columnIndexOfSellingPrice)
          val _tmpUnitPackage: String
          _tmpUnitPackage = _stmt.getText(_columnIndexOfUnitPackage)
          val _tmpMinStockAlert: Int
          _tmpMinStockAlert = _stmt.getLong(_columnIndexOfMinStockAlert).toInt()
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // The arguments are positional, so their order must match the SnackItemEntity
          // constructor.
          _item = SnackItemEntity(_tmpId,_tmpName,_tmpCategory,_tmpQuantity,_tmpCostPrice,_tmpSellingPrice,_tmpUnitPackage,_tmpMinStockAlert,_tmpNotes,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed even when reading a row throws.
        _stmt.close()
      }
    }
  }

  /**
   * The arguments true and false run this as a read-only query outside a transaction. This is a
   * one-shot value, not a Flow, so it does not refresh when rows change.
   */
  public override suspend fun getSnackItemCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM snack_items"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) returns exactly one row, which holds 0 when the table is empty. The else branch
        // only covers the case where no row comes back.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllOrders(): Flow<List<OrderEntity>> {
    // Orders come out newest first by orderDate, so the latest order is at index 0.
    val _sql: String = "SELECT * FROM customer_orders ORDER BY orderDate DESC"
    // Observes only customer_orders. Changing a shop's name leaves the stored shopName here as it
    // is and triggers no new emission.
    return createFlow(__db, false, arrayOf("customer_orders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfShopId: Int = getColumnIndexOrThrow(_stmt, "shopId")
        val _columnIndexOfShopName: Int = getColumnIndexOrThrow(_stmt, "shopName")
        val _columnIndexOfCustomerPhone: Int = getColumnIndexOrThrow(_stmt, "customerPhone")
        val _columnIndexOfSnackName: Int = getColumnIndexOrThrow(_stmt, "snackName")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfUnitPackage: Int = getColumnIndexOrThrow(_stmt, "unitPackage")
        val _columnIndexOfUnitPrice: Int = getColumnIndexOrThrow(_stmt, "unitPrice")
        val _columnIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "totalAmount")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfOrderDate: Int = getColumnIndexOrThrow(_stmt, "orderDate")
        val _columnIndexOfDueDate: Int = getColumnIndexOrThrow(_stmt, "dueDate")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _result: MutableList<OrderEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: OrderEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpShopId: Long
          _tmpShopId = _stmt.getLong(_columnIndexOfShopId)
          val _tmpShopName: String
          _tmpShopName = _stmt.getText(_columnIndexOfShopName)
          val _tmpCustomerPhone: String
          _tmpCustomerPhone = _stmt.getText(_columnIndexOfCustomerPhone)
          val _tmpSnackName: String
          _tmpSnackName = _stmt.getText(_columnIndexOfSnackName)
          val _tmpQuantity: Int
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpUnitPackage: String
          _tmpUnitPackage = _stmt.getText(_columnIndexOfUnitPackage)
          val _tmpUnitPrice: Double
          _tmpUnitPrice = _stmt.getDouble(_columnIndexOfUnitPrice)
          val _tmpTotalAmount: Double
          _tmpTotalAmount = _stmt.getDouble(_columnIndexOfTotalAmount)
          val _tmpStatus: String
          _tmpStatus = _stmt.getText(_columnIndexOfStatus)
          val _tmpOrderDate: Long
          _tmpOrderDate = _stmt.getLong(_columnIndexOfOrderDate)
          val _tmpDueDate: Long
          _tmpDueDate = _stmt.getLong(_columnIndexOfDueDate)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          // Thirteen positional arguments must follow the OrderEntity constructor order exactly.
          _item = OrderEntity(_tmpId,_tmpShopId,_tmpShopName,_tmpCustomerPhone,_tmpSnackName,_tmpQuantity,_tmpUnitPackage,_tmpUnitPrice,_tmpTotalAmount,_tmpStatus,_tmpOrderDate,_tmpDueDate,_tmpNotes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getOrderCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM customer_orders"
    // Same read-only, non-transactional one-shot pattern as getSnackItemCount.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllBatches(): Flow<List<BatchEntity>> {
    // Batches come out newest first by createdAt.
    val _sql: String = "SELECT * FROM batches ORDER BY createdAt DESC"
    return createFlow(__db, false, arrayOf("batches")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfBatchCode: Int = getColumnIndexOrThrow(_stmt, "batchCode")
        val _columnIndexOfSnackType: Int = getColumnIndexOrThrow(_stmt, "snackType")
        val _columnIndexOfQuantityProduced: Int = getColumnIndexOrThrow(_stmt, "quantityProduced")
        val _columnIndexOfUnitPackage: Int = getColumnIndexOrThrow(_stmt, "unitPackage")
        val _columnIndexOfWholesalePricePerUnit: Int = getColumnIndexOrThrow(_stmt,
            "wholesalePricePerUnit")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<BatchEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: BatchEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpBatchCode: String
          _tmpBatchCode = _stmt.getText(_columnIndexOfBatchCode)
          val _tmpSnackType: String
          _tmpSnackType = _stmt.getText(_columnIndexOfSnackType)
          val _tmpQuantityProduced: Int
          _tmpQuantityProduced = _stmt.getLong(_columnIndexOfQuantityProduced).toInt()
          val _tmpUnitPackage: String
          _tmpUnitPackage = _stmt.getText(_columnIndexOfUnitPackage)
          val _tmpWholesalePricePerUnit: Double
          _tmpWholesalePricePerUnit = _stmt.getDouble(_columnIndexOfWholesalePricePerUnit)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          // The constructor order is id, code, type, quantity, package, price, notes and creation
          // time.
          _item = BatchEntity(_tmpId,_tmpBatchCode,_tmpSnackType,_tmpQuantityProduced,_tmpUnitPackage,_tmpWholesalePricePerUnit,_tmpNotes,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllExpenses(): Flow<List<ExpenseEntity>> {
    // Expenses come out newest first by date.
    val _sql: String = "SELECT * FROM expenses ORDER BY date DESC"
    return createFlow(__db, false, arrayOf("expenses")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfSnackType: Int = getColumnIndexOrThrow(_stmt, "snackType")
        val _columnIndexOfAmount: Int = getColumnIndexOrThrow(_stmt, "amount")
        val _columnIndexOfBatchId: Int = getColumnIndexOrThrow(_stmt, "batchId")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _result: MutableList<ExpenseEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExpenseEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          val _tmpSnackType: String
          _tmpSnackType = _stmt.getText(_columnIndexOfSnackType)
          val _tmpAmount: Double
          _tmpAmount = _stmt.getDouble(_columnIndexOfAmount)
          val _tmpBatchId: Long?
          if (_stmt.isNull(_columnIndexOfBatchId)) {
            _tmpBatchId = null
          } else {
            _tmpBatchId = _stmt.getLong(_columnIndexOfBatchId)
          }
          val _tmpDate: Long
          _tmpDate = _stmt.getLong(_columnIndexOfDate)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          // batchId reaches the entity as null, or as the stored number, according to the check
          // above.
          _item = ExpenseEntity(_tmpId,_tmpTitle,_tmpCategory,_tmpSnackType,_tmpAmount,_tmpBatchId,_tmpDate,_tmpNotes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllShops(): Flow<List<ShopEntity>> {
    // Shops are sorted by shopName in ascending order.
    val _sql: String = "SELECT * FROM shops ORDER BY shopName ASC"
    return createFlow(__db, false, arrayOf("shops")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfShopName: Int = getColumnIndexOrThrow(_stmt, "shopName")
        val _columnIndexOfOwnerName: Int = getColumnIndexOrThrow(_stmt, "ownerName")
        val _columnIndexOfPhone: Int = getColumnIndexOrThrow(_stmt, "phone")
        val _columnIndexOfLocation: Int = getColumnIndexOrThrow(_stmt, "location")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<ShopEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ShopEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpShopName: String
          _tmpShopName = _stmt.getText(_columnIndexOfShopName)
          val _tmpOwnerName: String
          _tmpOwnerName = _stmt.getText(_columnIndexOfOwnerName)
          val _tmpPhone: String
          _tmpPhone = _stmt.getText(_columnIndexOfPhone)
          val _tmpLocation: String
          _tmpLocation = _stmt.getText(_columnIndexOfLocation)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = ShopEntity(_tmpId,_tmpShopName,_tmpOwnerName,_tmpPhone,_tmpLocation,_tmpNotes,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAllSales(): Flow<List<WholesaleSaleEntity>> {
    // Sales come out newest first by saleDate.
    val _sql: String = "SELECT * FROM wholesale_sales ORDER BY saleDate DESC"
    return createFlow(__db, false, arrayOf("wholesale_sales")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfShopId: Int = getColumnIndexOrThrow(_stmt, "shopId")
        val _columnIndexOfShopName: Int = getColumnIndexOrThrow(_stmt, "shopName")
        val _columnIndexOfSnackType: Int = getColumnIndexOrThrow(_stmt, "snackType")
        val _columnIndexOfBatchId: Int = getColumnIndexOrThrow(_stmt, "batchId")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfUnitPackage: Int = getColumnIndexOrThrow(_stmt, "unitPackage")
        val _columnIndexOfUnitPrice: Int = getColumnIndexOrThrow(_stmt, "unitPrice")
        val _columnIndexOfTotalAmount: Int = getColumnIndexOrThrow(_stmt, "totalAmount")
        val _columnIndexOfPaidAmount: Int = getColumnIndexOrThrow(_stmt, "paidAmount")
        val _columnIndexOfPaymentStatus: Int = getColumnIndexOrThrow(_stmt, "paymentStatus")
        val _columnIndexOfSaleDate: Int = getColumnIndexOrThrow(_stmt, "saleDate")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _result: MutableList<WholesaleSaleEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: WholesaleSaleEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpShopId: Long
          _tmpShopId = _stmt.getLong(_columnIndexOfShopId)
          val _tmpShopName: String
          _tmpShopName = _stmt.getText(_columnIndexOfShopName)
          val _tmpSnackType: String
          _tmpSnackType = _stmt.getText(_columnIndexOfSnackType)
          val _tmpBatchId: Long?
          if (_stmt.isNull(_columnIndexOfBatchId)) {
            _tmpBatchId = null
          } else {
            _tmpBatchId = _stmt.getLong(_columnIndexOfBatchId)
          }
          val _tmpQuantity: Int
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpUnitPackage: String
          _tmpUnitPackage = _stmt.getText(_columnIndexOfUnitPackage)
          val _tmpUnitPrice: Double
          _tmpUnitPrice = _stmt.getDouble(_columnIndexOfUnitPrice)
          val _tmpTotalAmount: Double
          _tmpTotalAmount = _stmt.getDouble(_columnIndexOfTotalAmount)
          val _tmpPaidAmount: Double
          _tmpPaidAmount = _stmt.getDouble(_columnIndexOfPaidAmount)
          val _tmpPaymentStatus: String
          _tmpPaymentStatus = _stmt.getText(_columnIndexOfPaymentStatus)
          val _tmpSaleDate: Long
          _tmpSaleDate = _stmt.getLong(_columnIndexOfSaleDate)
          val _tmpNotes: String
          _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          // The entity receives paidAmount and paymentStatus exactly as stored. No value is
          // recalculated while reading.
          _item = WholesaleSaleEntity(_tmpId,_tmpShopId,_tmpShopName,_tmpSnackType,_tmpBatchId,_tmpQuantity,_tmpUnitPackage,_tmpUnitPrice,_tmpTotalAmount,_tmpPaidAmount,_tmpPaymentStatus,_tmpSaleDate,_tmpNotes)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getBatchCount(): Int {
    val _sql: String = "SELECT COUNT(*) FROM batches"
    // One-shot count of batch rows, read without a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Changes only quantity and updatedAt on the row with this id, and leaves every other column
   * unchanged. newQuantity replaces the stored count rather than adding to it. For example,
   * passing 40 for a row holding 55 leaves 40. The write runs in a transaction, and an unknown id
   * changes no row.
   */
  public override suspend fun updateSnackStock(
    id: Long,
    newQuantity: Int,
    timestamp: Long,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE snack_items SET quantity = ?, updatedAt = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // The arguments are bound in placeholder order: the quantity first, then the timestamp, then
      // the id for WHERE.
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, newQuantity.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, timestamp)
      _argIndex = 3
      _stmt.bindLong(_argIndex, id)
      // One call to step executes the UPDATE. It returns no rows, and its result is not read.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * getRequiredConverters returns an empty list because every field maps directly to a Long, Int,
   * Double or String column, so no type converter is needed.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
