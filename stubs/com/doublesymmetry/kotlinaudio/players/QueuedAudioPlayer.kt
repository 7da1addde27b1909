// Stand-in for the track player's audio player (kotlin-audio over media3): the audio session sits
// in an object nested below it, and gets a real id from Android once playback starts (0 before).
package com.doublesymmetry.kotlinaudio.players

import android.content.Context
import android.media.AudioManager

class QueuedAudioPlayer(private val context: Context) {
    private val output = AudioOutput()

    fun play() {
        if (output.audioSessionId == 0) {
            val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            output.audioSessionId = audio.generateAudioSessionId()
        }
    }
}

class AudioOutput {
    var audioSessionId: Int = 0
}
