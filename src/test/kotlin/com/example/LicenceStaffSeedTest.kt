/*
 * Calls LicenseManager, StaffManager and BitesRepository's seeding directly, without a view model.
 * The licence and staff state sit in shared preferences, which the tests write with commit to set
 * up stored keys and staff lists before reading them back. The seeding test runs the seed twice
 * and then again after deletions to show which tables it refills.
 */
package com.example

import com.example.data.db.BitesDatabase
import com.example.data.repository.BitesRepository
import com.example.data.model.UserRole
import com.example.ui.util.LicenseManager
import com.example.ui.util.LicenseTier
import com.example.ui.util.StaffManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The licence check, the staff rules and the seed's guards. */
@RunWith(RobolectricTestRunner::class)
class LicenceStaffSeedTest {
    @After fun tearDown() = resetDatabase()

    @Test
    fun theLicenceRefusesKeysThatAreNotThisDevicesOwn() {
        val id = LicenseManager.getDeviceId(app)
        // The device id is "BT-" followed by two groups of four uppercase hex digits, and it is
        // the same on a second call.
        assertTrue(id, Regex("BT-[0-9A-F]{4}-[0-9A-F]{4}").matches(id))
        assertEquals(id, LicenseManager.getDeviceId(app))
        assertFalse(LicenseManager.isActivated(app))

        // Every one of these keys is refused, whether empty, malformed, lowercase or well formed
        // but not valid for this device.
        for (key in listOf("", "LIC-U03-0000-0000-0000", "LIC-UNL-ABCD-EF01-2345", "LIC-ABCD-EF01-2345", "lic-u10-1111-2222-3333", "KEY")) {
            assertFalse(key, LicenseManager.activate(app, key))
        }
        assertFalse(LicenseManager.isActivated(app))
        assertEquals(LicenseTier.SOLO, LicenseManager.getActiveTier(app))

        // A stored key that does not verify unlocks nothing
        app.getSharedPreferences("bites_license_prefs", 0).edit()
            .putString("license_key", "LIC-U10-0000-0000-0000").putString("activated_tier", "U10").commit()
        // A stored key and tier that do not verify leave the app inactive with the one user of
        // SOLO.
        assertFalse(LicenseManager.isActivated(app))
        assertEquals(1, LicenseManager.getMaxUsers(app))
    }

    @Test
    fun staffListsAlwaysKeepAnOwner() {
        val prefs = app.getSharedPreferences("bites_staff_prefs", 0)
        // With nothing stored, the list is the default owner alone.
        assertEquals(listOf(StaffManager.DEFAULT_OWNER), StaffManager.getStaffMembers(app))

        prefs.edit().putString("staff_members_json", """[{"id":"a","name":"Asha","role":"SALES_AGENT"}]""").commit()
        // A stored list without an owner gets the default owner put first.
        assertEquals(listOf(StaffManager.DEFAULT_OWNER.id, "a"), StaffManager.getStaffMembers(app).map { it.id })

        prefs.edit().putString("staff_members_json", "not json").commit()
        // Text that is not JSON falls back to the default owner alone.
        assertEquals(listOf(StaffManager.DEFAULT_OWNER), StaffManager.getStaffMembers(app))

        // A blank name and an unknown id are each refused with a message.
        assertEquals(Pair(false, "Tafadhali weka jina la mfanyakazi."), StaffManager.addStaffMember(app, "  ", UserRole.PRODUCTION))
        assertEquals(Pair(false, "Mfanyakazi hajapatikana."), StaffManager.deleteStaffMember(app, "nobody"))

        // Deleting the active member hands the app back to the owner
        prefs.edit().putString("staff_members_json", """[{"id":"a","name":"Asha","role":"PRODUCTION"}]""").commit()
        // The active member is set to "a" so that deleting it can be seen to reset the active
        // member.
        StaffManager.setActiveStaffMember(app, "a")
        assertEquals(UserRole.PRODUCTION, StaffManager.getActiveStaffMember(app).role)
        assertEquals(Pair(true, null), StaffManager.deleteStaffMember(app, "a"))
        assertEquals(StaffManager.DEFAULT_OWNER, StaffManager.getActiveStaffMember(app))
    }

    @Test
    fun seedingFillsOnlyWhatIsEmpty() = runBlocking {
        resetDatabase()
        val dao = BitesDatabase.getInstance(app).bitesDao()
        val repository = BitesRepository(dao)
        // The second call adds nothing, so the counts stay at 3 snacks, 3 batches, 2 orders, 4
        // shops and 6 sales.
        repository.seedInitialDataIfEmpty()
        repository.seedInitialDataIfEmpty()
        assertEquals(3, dao.getSnackItemCount())
        assertEquals(3, dao.getBatchCount())
        assertEquals(2, dao.getOrderCount())
        assertEquals(4, repository.allShops.first().size)
        assertEquals(6, repository.allSales.first().size)

        // With batches present only missing snack items come back
        repository.allSnackItems.first().forEach { repository.deleteSnackItem(it) }
        repository.allOrders.first().forEach { repository.deleteOrder(it) }
        // With batches still present, seeding again restores the 3 snack items but not the 2
        // deleted orders, and the expenses stay at 8.
        repository.seedInitialDataIfEmpty()
        assertEquals(3, dao.getSnackItemCount())
        assertEquals(0, dao.getOrderCount())
        assertEquals(8, repository.allExpenses.first().size)
        // firstOrNull finds nothing, so every sale's snack type is one of the three seeded snack
        // names.
        assertNull(repository.allSales.first().firstOrNull { it.snackType !in listOf("Chipsi za Viazi", "Karanga za Kukaanga", "Vikokoto vya Bites") })
    }
}
