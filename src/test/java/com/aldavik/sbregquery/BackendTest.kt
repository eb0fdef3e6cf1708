package com.aldavik.sbregquery

import com.bratatra.a86sblibrary.http.BaseRemoteDataSource
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.shadows.ShadowLooper
import sbbackend.Backend

/** Starts the backend stand-in for each test, points the app at it, and waits for its answers. */
abstract class BackendTest {
    val backend = Backend()

    @Before
    fun startBackend() {
        backend.start()
        System.setProperty(BaseRemoteDataSource.HOST_PROPERTY, backend.url())
    }

    @After
    fun stopBackend() {
        System.clearProperty(BaseRemoteDataSource.HOST_PROPERTY)
        backend.stop()
    }

    /** Runs the main looper, where network answers arrive, until done() holds. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            ShadowLooper.idleMainLooper()
        }
        assertTrue(done())
    }
}
