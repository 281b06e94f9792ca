package com.example

import android.app.Application
import android.os.Looper
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import com.example.data.db.BitesDatabase
import com.example.ui.BitesViewModel
import kotlinx.coroutines.launch
import org.robolectric.Shadows.shadowOf

val app: Application get() = ApplicationProvider.getApplicationContext()

/** Drops the database singleton, which outlives Robolectric's per-test application and files. */
fun resetDatabase() {
    val field = BitesDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as BitesDatabase?)?.close()
    field.set(null, null)
}

/** Runs the main looper until [read] gives a value that passes [until]; Room works on its own threads. */
fun <T> awaitValue(timeoutMs: Long = 10_000, read: () -> T, until: (T) -> Boolean): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        val value = read()
        if (until(value)) return value
        if (System.currentTimeMillis() > end) throw AssertionError("timed out; last value: $value")
        Thread.sleep(10)
    }
}

/** A view model on a fresh database, its flows kept subscribed as the screens keep them, seeded. */
fun seededViewModel(): BitesViewModel {
    resetDatabase()
    val vm = BitesViewModel(app)
    vm.viewModelScope.launch { vm.summary.collect {} }
    listOf(vm.allShops, vm.overdueSales, vm.pendingOrders).forEach { flow ->
        vm.viewModelScope.launch { flow.collect {} }
    }
    awaitValue(read = { vm.allOrders.value.size }) { it == 2 }
    return vm
}
