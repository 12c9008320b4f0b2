package com.garvobex.galileo

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun appStartsFromItsManifestWithItsResources() {
        val app: Application = RuntimeEnvironment.getApplication()
        assertTrue(app is GalileoApp)
        assertEquals("Galileo", app.getString(R.string.app_name))
    }
}
