// Stand-in for the media player library's timestamp adjuster, written from d.java's use of it.
package com.google.android.exoplayer2.j;

public final class q_2 {

    /** A 90 kHz timestamp in microseconds; the unset time passes through. */
    public long b(long pts90Khz) {
        return pts90Khz == -9223372036854775807L ? pts90Khz : pts90Khz * 1000000L / 90000L;
    }
}
