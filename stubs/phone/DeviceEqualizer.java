// Stands in for the device's equalizer effect: a Robolectric shadow of android.media.audiofx.
// Equalizer giving a device's 5 bands, band level range -1500..1500 mB, centre frequencies and
// band edges, and flat (0 mB) levels until the app sets them. Registered in
// src/test/resources/robolectric.properties.
package phone;

import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEqualizer;

@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {

    public static final short MIN_LEVEL = -1500, MAX_LEVEL = 1500;
    /** Centre frequencies in milliHertz: 60 Hz, 230 Hz, 910 Hz, 3.6 kHz, 14 kHz. */
    public static final int[] CENTER_MHZ = {60000, 230000, 910000, 3600000, 14000000};
    /** Band edges in milliHertz: band b spans EDGES_MHZ[b] + (b > 0 ? 1 : 0) .. EDGES_MHZ[b + 1]. */
    public static final int[] EDGES_MHZ = {30000, 120000, 460000, 1800000, 7000000, 20000000};

    /** Equalizer.PARAM_PROPERTIES (private there): the whole settings in one parameter. */
    private static final int PARAM_PROPERTIES = 9;

    @RealObject private Equalizer equalizer;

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
            case Equalizer.PARAM_BAND_FREQ_RANGE:
                return band ? ints(EDGES_MHZ[arg] + (arg > 0 ? 1 : 0), EDGES_MHZ[arg + 1])
                        : Optional.empty();
            case Equalizer.PARAM_GET_BAND:
                for (short b = 0; b < bands; b++) {
                    if (arg <= EDGES_MHZ[b + 1]) return shorts(b);
                }
                return shorts((short) (bands - 1));
            case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                return shorts((short) 0);
            case Equalizer.PARAM_CURRENT_PRESET:
                return shorts((short) -1);
            case PARAM_PROPERTIES: {  // current preset, band count, each band's level
                short[] p = new short[2 + bands];
                p[0] = equalizer.getCurrentPreset();
                p[1] = bands;
                for (short b = 0; b < bands; b++) p[2 + b] = equalizer.getBandLevel(b);
                return shorts(p);
            }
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
