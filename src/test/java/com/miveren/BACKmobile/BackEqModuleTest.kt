/*
 * Checks BackEq against Robolectric's audio effects, with ShadowDeviceEqualizer answering a ±1500
 * mB range and five bands. prepare should describe an equalizer on the first player's session, or
 * on session 0 when none is found, keep it for the same session and replace it for a new one.
 * setBand and setEnabled should change that engine, release should free it, and failures should
 * resolve null or reject with a code. Each test has its own BackEqHost, closed after the test.
 */
package com.miveren.BACKmobile

import android.media.audiofx.Equalizer
import com.doublesymmetry.trackplayer.module.MusicModule
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAudioEffect

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceEqualizer::class])
class BackEqModuleTest {
    /**
     * JUnit makes a new instance for every test, so each test gets its own context, bridge and
     * BackEq.
     */
    private val host = BackEqHost()
    private val eq = host.module

    /**
     * Closing ends the static Arguments mock; if it stayed open, the next mockStatic of Arguments
     * on this thread would throw.
     */
    @After
    fun close() = host.close()

    /// A new player module, first among the native modules, playing on a new session.
    private fun play() = MusicModule(host.context).also {
        // Index 0 puts the newest player ahead of any player added by an earlier play() in the
        // same test.
        host.nativeModules.add(0, it)
        it.setupPlayer()
        it.play()
    }

    /**
     * The cast holds because the host makes Arguments.createMap return JavaOnlyMap; a null resolve
     * stays null.
     */
    private fun prepare() = host.call { eq.prepare(it) } as JavaOnlyMap?
    private fun session() = prepare()!!.getInt("sessionId")
    private fun reason() = host.call { eq.lastReason(it) } as String
    private fun band(map: JavaOnlyMap, i: Int) = map.getArray("bands")!!.getMap(i)!!
    /**
     * Reads BackEqModule's private field eq by reflection; the cast throws when nothing is open.
     */
    private fun engine() = BackEqModule::class.java.getDeclaredField("eq").apply { isAccessible = true }.get(eq) as Equalizer
    /**
     * Marks the open engine uninitialized in Robolectric's shadow, so later calls on it fail.
     */
    private fun breakEngine() = Shadow.extract<ShadowAudioEffect>(engine()).setInitialized(false)

    @Test
    fun registersBackEq() {
        assertEquals(listOf("BackEq"), BackEqPackage().createNativeModules(host.context).map { it.name })
        assertTrue(BackEqPackage().createViewManagers(host.context).isEmpty())
    }

    @Test
    fun prepareDescribesAnEqualizerOnThePlayersSession() {
        play()
        val map = prepare()!!
        assertTrue(map.getInt("sessionId") > 0)
        assertEquals(listOf(-1500, 1500), listOf(map.getInt("minMb"), map.getInt("maxMb")))
        assertTrue(map.getBoolean("enabled"))
        assertEquals(5, map.getArray("bands")!!.size())
        // The shadow's centres in millihertz divided by 1000, for example 14_000_000 mHz gives
        // 14000 Hz; levels start flat at 0.
        val hz = listOf(60, 230, 910, 3600, 14000)
        assertEquals(hz.indices.map { listOf(it, hz[it], 0) },
            hz.indices.map { band(map, it).run { listOf(getInt("index"), getInt("hz"), getInt("levelMb")) } })
    }

    @Test
    fun lastReasonIsClearedByASuccessfulPrepare() {
        assertEquals("ещё не пробовали", reason())
        // This prepare succeeds with no player registered, so it opens on session 0.
        prepare()
        assertEquals("", reason())
    }

    @Test
    fun setBandSetsOneBandsLevel() {
        prepare()
        assertEquals(true, host.call { eq.setBand(2, -700, it) })
        // Band 1 stays at 0 while band 2 holds -700, so only the named band changes.
        assertEquals(listOf<Short>(0, -700), listOf(engine().getBandLevel(1), engine().getBandLevel(2)))
    }

    @Test
    fun setEnabledSwitchesTheEqualizer() {
        prepare()
        assertEquals(true, host.call { eq.setEnabled(false, it) })
        assertEquals(false, engine().enabled)
    }

    @Test
    fun releaseFreesTheEqualizerAndPrepareOpensAFreshOne() {
        play()
        prepare()
        val first = engine()
        host.call { eq.setBand(0, 400, it) }
        assertEquals(true, host.call { eq.release(it) })
        // Reading enabled on a released Equalizer throws IllegalStateException, which shows that
        // release freed it.
        assertThrows(IllegalStateException::class.java) { first.enabled }
        assertEquals(true, host.call { eq.setBand(0, 100, it) })
        // The fresh equalizer starts flat, so the 400 set before release is not carried over.
        assertEquals(0, band(prepare()!!, 0).getInt("levelMb"))
        assertNotSame(first, engine())
    }

    /// A player module whose session sits only in objects of another package.
    class ForeignMusicModule(ctx: ReactApplicationContext) : ReactContextBaseJavaModule(ctx) {
        val musicService = object { val player = object { val output = object { val audioSessionId = 77 } } }
        override fun getName() = "ForeignMusicModule"
    }

    @Test
    fun withoutThePlayersSessionPrepareOpensSessionZero() {
        assertEquals(0, session()) // no player module
        val player = MusicModule(host.context).also { host.nativeModules.add(0, it) }
        assertEquals(0, session()) // no service yet
        player.setupPlayer()
        assertEquals(0, session()) // not playing
        // The session 77 sits in anonymous objects, and prepare still opens session 0.
        host.nativeModules[0] = ForeignMusicModule(host.context)
        assertEquals(0, session())
    }

    @Test
    fun theSameSessionKeepsItsEqualizerANewOneReplacesIt() {
        play()
        val first = session()
        val kept = engine()
        host.call { eq.setBand(3, 900, it) }
        // For the same session, the earlier level is still reported and the same Equalizer object
        // is kept.
        assertEquals(900, band(prepare()!!, 3).getInt("levelMb"))
        assertSame(kept, engine())

        // A second player at index 0 gets a newly generated session, so prepare opens a new
        // equalizer and frees the old one.
        play()
        val map = prepare()!!
        assertTrue(map.getInt("sessionId") != first)
        assertEquals(0, band(map, 3).getInt("levelMb"))
        assertThrows(IllegalStateException::class.java) { kept.enabled }
    }

    @Test
    fun aFailureToOpenOrDescribeResolvesNullAndTellsWhy() {
        play()
        prepare()
        // The new session forces the next prepare to construct an Equalizer instead of reusing
        // one.
        play()
        // Every Equalizer constructed inside this block throws, so opening fails.
        Mockito.mockConstruction(Equalizer::class.java) { _, _ -> throw RuntimeException("занято") }.use {
            assertNull(prepare())
        }
        assertTrue(reason(), reason().startsWith("система не дала эквалайзер"))
        assertNotNull(prepare()) // nothing half-opened is kept

        // The open engine for this session is kept by the next prepare, so describing it fails,
        // which gives a different reason prefix.
        breakEngine()
        assertNull(prepare())
        assertTrue(reason(), reason().startsWith("сбой открытия"))
    }

    @Test
    fun setBandAndSetEnabledResolveTrueWithNothingOpenAndRejectEngineErrors() {
        // Nothing has been prepared yet, so there is no engine and both calls resolve true.
        assertEquals(true, host.call { eq.setBand(0, 100, it) })
        assertEquals(true, host.call { eq.setEnabled(false, it) })
        prepare()
        breakEngine()
        assertEquals("reject EQ_BAND", host.call { eq.setBand(0, 100, it) })
        assertEquals("reject EQ_ENABLE", host.call { eq.setEnabled(false, it) })
    }
}
