/*
 * Builds two business reports from a FinancialSummary and the app's record lists, and hands them
 * to other apps through Android share intents. generateTextSummary renders a sectioned plain-text
 * report with emoji headings. generateCsvReport renders a multi-section CSV in which each section
 * has its own header row. The caller then passes the resulting string to shareTextReport or
 * exportAndShareCsv, which wrap it in an ACTION_SEND chooser. The only shared state is the three
 * date formatters, which every call reuses.
 */
package com.example.ui.util

import android.content.Context
import android.content.Intent
import android.widget.Toast

import androidx.core.content.FileProvider

import com.example.data.model.BatchEntity
import com.example.data.model.ExpenseEntity
import com.example.data.model.ShopEntity
import com.example.data.model.SnackItemEntity
import com.example.data.model.WholesaleSaleEntity
import com.example.ui.FinancialSummary

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Utility object designed to perform:
 * 1. Formatted plain-text summaries of all metrics (for sharing over chat apps).
 * 2. CSV (Excel/Google Sheets) exports with multiple sections.
 */
object ReportExporter {

    /**
     * All three formatters use the device's default locale and time zone and are shared across
     * every report built by this object.
     */
    private val dateFormatter = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault())
    private val simpleDate = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
    /**
     * Produces names such as year-month-day_hour-minute, so files sort by time; two exports within
     * the same minute get the same name.
     */
    private val fileDate = SimpleDateFormat("yyyyMMdd_HHmm", Locale.getDefault())

    /**
     * Generates a plain-text summary designed for direct sharing over chat apps.
     */
    fun generateTextSummary(
        summary: FinancialSummary,
        batches: List<BatchEntity>,
        sales: List<WholesaleSaleEntity>,
        expenses: List<ExpenseEntity>,
        shops: List<ShopEntity>,
        snackItems: List<SnackItemEntity>
    ): String {
        // This stamps when the report was generated, not the start or end of the reported period.
        val nowStr = dateFormatter.format(Date())
        val periodName = summary.timeFilter.label

        return buildString {
            appendLine("========================================")
            appendLine("📊 TAARIFA YA BIASHARA YA BITES & CHIPSI")
            appendLine("========================================")
            appendLine("📅 Tarehe ya Kutengenezwa: $nowStr")
            appendLine("⏱️ Kipindi: ${periodName}")
            appendLine("")

            appendLine("💰 1. HALI YA FEDHA NA FAIDA")
            appendLine("----------------------------------------")
            appendLine("• Jumla ya Mauzo: ${formatTsh(summary.totalRevenue)}")
            appendLine("• Pesa Taslimu Iliyokusanywa: ${formatTsh(summary.totalCashCollected)}")
            appendLine("• Madeni ya Madukani: ${formatTsh(summary.totalOutstandingDebt)}")
            appendLine("• Gharama Zote za Uzalishaji: ${formatTsh(summary.totalExpenses)}")
            appendLine("• FAIDA HALISI (Net Profit): ${formatTsh(summary.netProfit)}")
            // Locale.US forces a dot as the decimal separator whatever the device locale is, so a
            // margin of 23.456 prints as "23.5".
            appendLine("• Asilimia ya Faida: ${String.format(Locale.US, "%.1f", summary.profitMarginPercent)}%")
            appendLine("")

            appendLine("📦 2. UZALISHAJI NA USAMBAZAJI")
            appendLine("----------------------------------------")
            appendLine("• Pakiti Zilizozalishwa: ${summary.totalUnitsProduced} pakiti")
            appendLine("• Pakiti Zilizosambazwa/Kuuza: ${summary.totalUnitsSold} pakiti")
            appendLine("• Thamani ya Stoo Iliyopo: ${formatTsh(summary.totalInventoryValue)}")
            appendLine("")

            appendLine("🍿 3. MCHANGANUO WA BITES (MAUZO)")
            appendLine("----------------------------------------")
            if (summary.revenueBySnack.isEmpty()) {
                appendLine("  Hakuna mauzo yaliyorekodiwa katika kipindi hiki.")
            } else {
                // Lines follow the map's own iteration order. A snack that has revenue but no
                // entry in productionBySnack shows 0 packets rather than failing.
                summary.revenueBySnack.forEach { (name, revenue) ->
                    val qty = summary.productionBySnack[name] ?: 0
                    appendLine("• $name: ${formatTsh(revenue)} (Uzalishaji: $qty pakiti)")
                }
            }
            appendLine("")

            appendLine("🛒 4. GHARAMA KUU ZA UZALISHAJI")
            appendLine("----------------------------------------")
            if (summary.expensesByCategory.isEmpty()) {
                appendLine("  Hakuna matumizi yaliyorekodiwa katika kipindi hiki.")
            } else {
                summary.expensesByCategory.forEach { (category, amount) ->
                    appendLine("• $category: ${formatTsh(amount)}")
                }
            }
            appendLine("")

            // The whole debt-warning section is emitted only when at least one sale carries the
            // overdue flag. The flag comes from the entity; no threshold is computed here.
            val overdueAlerts = sales.filter { it.isOverdue5Days }
            if (overdueAlerts.isNotEmpty()) {
                appendLine("⚠️ 5. TAHADHARI: MADUKA YENYE MADENI YA SIKU 5+")
                appendLine("----------------------------------------")
                // Only the unpaid remainder of each flagged sale is summed, not its full total.
                val totalOverdueDebt = overdueAlerts.sumOf { it.remainingDebt }
                appendLine("Jumla ya Madeni Yaliyopitiliza: ${formatTsh(totalOverdueDebt)}")
                overdueAlerts.forEach { sale ->
                    val daysOverdue = ((System.currentTimeMillis() - sale.saleDate) / (24L * 60 * 60 * 1000)).toInt()
                    appendLine("• ${sale.shopName}: Anadaiwa ${formatTsh(sale.remainingDebt)} (Zimepita siku $daysOverdue)")
                }
                appendLine("")
            }

            // The closing banner is always appended, even when every section above reported no
            // data.
            appendLine("========================================")
            appendLine("Imeandaliwa kiotomatiki na DiraBites App")
            appendLine("========================================")
        }
    }

    /**
     * Generates a CSV report for export to Google Drive / Excel.
     */
    fun generateCsvReport(
        summary: FinancialSummary,
        sales: List<WholesaleSaleEntity>,
        expenses: List<ExpenseEntity>,
        batches: List<BatchEntity>,
        snackItems: List<SnackItemEntity>
    ): String {
        // Sections are separated by blank lines. Money values pass through toLong(), which drops
        // the fractional part, so 1500.75 is written as 1500.
        return buildString {
            // Header and financial overview
            appendLine("RIPOTI YA BIASHARA YA BITES NA CHIPSI")
            // The timestamp is the second field of a two-column row, so it lands in its own
            // spreadsheet cell.
            appendLine("Tarehe,${dateFormatter.format(Date())}")
            appendLine("Kipindi,${summary.timeFilter.label}")
            appendLine("")
            
            appendLine("MUHTASARI WA FEDHA")
            appendLine("Kipengele,Kiasi (TZS)")
            appendLine("Jumla ya Mauzo,${summary.totalRevenue.toLong()}")
            appendLine("Pesa Taslimu Zilizopokewa,${summary.totalCashCollected.toLong()}")
            appendLine("Madeni ya Madukani,${summary.totalOutstandingDebt.toLong()}")
            appendLine("Gharama za Uzalishaji,${summary.totalExpenses.toLong()}")
            appendLine("Faida Halisi (Net Profit),${summary.netProfit.toLong()}")
            // Formatted with Locale.US so that a locale's decimal comma cannot be read as an extra
            // column separator.
            appendLine("Asilimia ya Faida,${String.format(Locale.US, "%.1f", summary.profitMarginPercent)}%")
            appendLine("Jumla ya Pakiti Zilizozalishwa,${summary.totalUnitsProduced}")
            appendLine("Jumla ya Pakiti Zilizouzwa,${summary.totalUnitsSold}")
            appendLine("Thamani ya Mtaji wa Stoo,${summary.totalInventoryValue.toLong()}")
            appendLine("")

            // Sales Logs
            appendLine("REKODI ZA MAUZO YA JUMLA KWA MADUKA")
            // This header has nine columns, and the row format below must keep the same order and
            // count.
            appendLine("Tarehe,Duka / Mteja,Aina ya Snack,Idadi ya Pakiti,Bei ya Pakiti,Jumla ya Mauzo,Kiasi Kilicholipwa,Deni Lililobaki,Hali ya Malipo")
            sales.forEach { s ->
                val date = simpleDate.format(Date(s.saleDate))
                // Commas in free-text fields become spaces so that a value like "Duka, Kariakoo"
                // cannot shift later values into the wrong columns.
                val shop = s.shopName.replace(",", " ")
                val type = s.snackType.replace(",", " ")
                // paymentStatus is written as its string form without comma replacement.
                appendLine("$date,$shop,$type,${s.quantity},${s.unitPrice.toLong()},${s.totalAmount.toLong()},${s.paidAmount.toLong()},${s.remainingDebt.toLong()},${s.paymentStatus}")
            }
            appendLine("")

            // Expenses
            appendLine("REKODI ZA GHARAMA NA MATUMIZI")
            // The field order here must match the interpolation in the row below: date, category,
            // title, snack type, amount.
            appendLine("Tarehe,Kundi la Gharama,Maelezo,Aina ya Snack Husika,Kiasi (TZS)")
            expenses.forEach { e ->
                val date = simpleDate.format(Date(e.date))
                val cat = e.category.replace(",", " ")
                val title = e.title.replace(",", " ")
                val sType = e.snackType.replace(",", " ")
                appendLine("$date,$cat,$title,$sType,${e.amount.toLong()}")
            }
            appendLine("")

            // Production Batches
            appendLine("REKODI ZA UZALISHAJI WA BATCHES")
            appendLine("Tarehe,Namba ya Batch,Aina ya Snack,Idadi Zilizopikwa,Bei ya Jumla kwa Pakiti,Thamani ya Batch,Maelezo")
            // Batch rows are dated by createdAt, unlike sales and expenses, which use their own
            // date fields.
            batches.forEach { b ->
                val date = simpleDate.format(Date(b.createdAt))
                val code = b.batchCode.replace(",", " ")
                val type = b.snackType.replace(",", " ")
                // Newlines are flattened as well because notes are the only multi-line-prone
                // field, and a raw newline would split the row in two.
                val notes = b.notes.replace(",", " ").replace("\n", " ")
                // The batch value is computed before truncation, so 120 packets at 1500.0 gives
                // 180000.0, which is then written as 180000.
                val value = b.quantityProduced * b.wholesalePricePerUnit
                // Notes are the only field wrapped in double quotes.
                appendLine("$date,$code,$type,${b.quantityProduced},${b.wholesalePricePerUnit.toLong()},${value.toLong()},\"$notes\"")
            }
            appendLine("")

            // Inventory current status
            appendLine("HALI YA SASA YA STOO NA VIFUNGASHIO")
            appendLine("Jina la Bidhaa,Aina,Kiasi Kilichopo,Kifungashio,Bei ya Mtaji,Bei ya Jumla,Thamani ya Stoo")
            // The inventory section reflects the current stock items passed in and comes last, so
            // no trailing blank line follows it.
            snackItems.forEach { item ->
                val name = item.name.replace(",", " ")
                val cat = item.category.replace(",", " ")
                val pkg = item.unitPackage.replace(",", " ")
                // The stock value is read from the entity's totalInventoryCostValue rather than
                // being recomputed from quantity and price.
                appendLine("$name,$cat,${item.quantity},$pkg,${item.costPrice.toLong()},${item.sellingPrice.toLong()},${item.totalInventoryCostValue.toLong()}")
            }
        }
    }

    /**
     * Fires off a chooser Intent to share the plain-text report.
     */
    fun shareTextReport(context: Context, reportText: String) {
        // Any failure to launch, such as no app handling the intent, is reported to the user as a
        // short toast instead of propagating.
        try {
            val sendIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, "Ripoti ya Biashara - DiraBites")
                putExtra(Intent.EXTRA_TEXT, reportText)
            }
            // Wrapping the intent in a chooser makes the user pick a target every time, with no
            // remembered default.
            val shareIntent = Intent.createChooser(sendIntent, "Tuma Ripoti (WhatsApp / SMS / Drive)")
            context.startActivity(shareIntent)
        } catch (e: Exception) {
            Toast.makeText(context, "Haikuweza kufungua program za kutuma: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Saves CSV into a file in the cache directory and shares it through FileProvider.
     */
    fun exportAndShareCsv(context: Context, csvContent: String) {
        try {
            // The file is written under the app's cache directory, which the system may clear, so
            // the export is meant as a temporary hand-off.
            val reportDir = File(context.cacheDir, "reports")
            if (!reportDir.exists()) {
                // The directory is created only on first use. Later calls reuse it.
                reportDir.mkdirs()
            }
            val fileName = "Ripoti_DiraBites_${fileDate.format(Date())}.csv"
            val file = File(reportDir, fileName)
            // writeText replaces any existing file of the same name and encodes the content as
            // UTF-8 so non-ASCII text survives.
            file.writeText(csvContent, Charsets.UTF_8)

            // This authority must match a FileProvider declared for the package with the
            // ".provider" suffix. getUriForFile throws if the authority or the reports path is not
            // configured, and the catch below turns that into a toast.
            val authority = "${context.packageName}.provider"
            val contentUri = FileProvider.getUriForFile(context, authority, file)

            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/csv"
                putExtra(Intent.EXTRA_STREAM, contentUri)
                putExtra(Intent.EXTRA_SUBJECT, "Ripoti ya Hesabu ya Bites & Chipsi ($fileName)")
                // The read grant lets the receiving app open the content URI even though the file
                // sits in private storage.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            val chooser = Intent.createChooser(shareIntent, "Hifadhi Ripoti kwenye Google Drive au Fungua Sheets...")
            context.startActivity(chooser)
        } catch (e: Exception) {
            // A long toast is used here, presumably so the longer error text stays readable.
            Toast.makeText(context, "Hitilafu wakati wa kutengeneza faili ya CSV: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }
}
