// Stands in for the device's equalizer effect: a Robolectric shadow of android.media.audiofx.
// Equalizer giving a device's 5 bands, band level range -1500..1500 mB, centre frequencies
// and flat (0 mB) levels until the app sets them. Registered in
// src/test/resources/robolectric.properties.
package phone;

import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {

    public static final short MIN_LEVEL = -1500, MAX_LEVEL = 1500;
    /** Centre frequencies in milliHertz: 60 Hz, 230 Hz, 910 Hz, 3.6 kHz, 14 kHz. */
    public static final int[] CENTER_MHZ = {60000, 230000, 910000, 3600000, 14000000};
    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
        ByteBuffer k = key.duplicate().order(ByteOrder.nativeOrder());
        int param = k.getInt(0);
        int arg = k.limit() >= 8 ? k.getInt(4) : -1;
        short bands = (short) CENTER_MHZ.length;
        boolean band = arg >= 0 && arg < bands;
        switch (param) {
            case Equalizer.PARAM_NUM_BANDS:
                return shorts(bands);
            case Equalizer.PARAM_LEVEL_RANGE:
                return shorts(MIN_LEVEL, MAX_LEVEL);
            case Equalizer.PARAM_BAND_LEVEL:
                return band ? shorts((short) 0) : Optional.empty();
            case Equalizer.PARAM_CENTER_FREQ:
                return band ? ints(CENTER_MHZ[arg]) : Optional.empty();
            default:
                return super.getDefaultParameter(key);
        }
    }

    private static Optional<ByteBuffer> shorts(short... values) {
        ByteBuffer b = ByteBuffer.allocate(values.length * 2).order(ByteOrder.nativeOrder());
        for (short v : values) b.putShort(v);
        b.flip();
        return Optional.of(b);
    }

    private static Optional<ByteBuffer> ints(int... values) {
        ByteBuffer b = ByteBuffer.allocate(values.length * 4).order(ByteOrder.nativeOrder());
        for (int v : values) b.putInt(v);
        b.flip();
        return Optional.of(b);
    }
}
