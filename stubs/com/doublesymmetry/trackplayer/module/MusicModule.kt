// Stand-in for the track player's native module (react-native-track-player), which can't be had
// here: only what BackEq reads. Its musicService is there once the player is set up.
package com.doublesymmetry.trackplayer.module

import com.doublesymmetry.trackplayer.service.MusicService
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

class MusicModule(ctx: ReactApplicationContext) : ReactContextBaseJavaModule(ctx) {
    var musicService: MusicService? = null
        private set

    override fun getName(): String = "TrackPlayerModule"

    fun setupPlayer() {
        musicService = MusicService(reactApplicationContext)
    }

    fun play() {
        musicService?.player?.play()
    }
}
