// Stand-in for the track player's playback service: it holds the player that BackEq reads.
package com.doublesymmetry.trackplayer.service

import android.content.Context
import com.doublesymmetry.kotlinaudio.players.QueuedAudioPlayer

class MusicService(context: Context) {
    val player = QueuedAudioPlayer(context)
}
