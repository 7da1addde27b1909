// Stand-in for the device's equalizer engine: Robolectric's ShadowEqualizer knows only the band
// and preset counts. This shadow answers a phone's level range, five centre frequencies and flat
// band levels; the levels that are set Robolectric keeps itself.
package com.miveren.BACKmobile

import android.media.audiofx.Equalizer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Optional
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowEqualizer

@Implements(Equalizer::class)
class ShadowDeviceEqualizer : ShadowEqualizer() {
    override fun getDefaultParameter(parameter: ByteBuffer): Optional<ByteBuffer> {
        val p = parameter.duplicate().order(ByteOrder.nativeOrder())
        val value = when (p.getInt(0)) {
            Equalizer.PARAM_LEVEL_RANGE -> value(4).putShort(-1500).putShort(1500)
            Equalizer.PARAM_CENTER_FREQ -> value(4).putInt(CENTRES_MHZ[p.getInt(4)])
            Equalizer.PARAM_BAND_LEVEL -> value(2).putShort(0)
            else -> return super.getDefaultParameter(parameter)
        }
        return Optional.of(value.rewind())
    }

    private fun value(size: Int) = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder())

    companion object {
        /// Centre frequencies of the five bands, in millihertz.
        val CENTRES_MHZ = intArrayOf(60_000, 230_000, 910_000, 3_600_000, 14_000_000)
    }
}
