/*
 * Drives BackEq under Robolectric through BackEqHost, with ShadowDeviceEqualizer as the device's
 * equalizer, and prints what each promise gives. The steps go from having no player, to a playing
 * session, band and switch changes, a second prepare, release, and a setBand after release.
 */
package com.miveren.BACKmobile

import com.doublesymmetry.trackplayer.module.MusicModule
import com.facebook.react.bridge.Promise
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/// Calls BackEq as JS would and prints what each promise gives:
/// mvn -q test -Dtest=BackEqExample -Dsurefire.failIfNoSpecifiedTests=false
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowDeviceEqualizer::class])
class BackEqExample {
    @Test
    fun run() = BackEqHost().use { host ->
        val eq = host.module
        // Added to the host's native modules, the list that the bridge behind the context returns,
        // next to BackEq.
        val player = MusicModule(host.context).also { host.nativeModules += it }
        fun show(what: String, method: (Promise) -> Unit) =
            println("$what -> ${host.call(method)}")

        show("lastReason()") { eq.lastReason(it) }
        show("prepare(), no player yet") { eq.prepare(it) }
        player.setupPlayer()
        player.play()
        show("prepare(), playing") { eq.prepare(it) }
        show("setBand(0, 600)") { eq.setBand(0, 600, it) }
        show("setBand(4, -900)") { eq.setBand(4, -900, it) }
        show("setEnabled(false)") { eq.setEnabled(false, it) }
        show("prepare() again") { eq.prepare(it) }
        show("release()") { eq.release(it) }
        // With nothing open, setBand still resolves true rather than rejecting.
        show("setBand(1, 300), nothing open") { eq.setBand(1, 300, it) }
    }
}
