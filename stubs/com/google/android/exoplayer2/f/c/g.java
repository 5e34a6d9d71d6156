// Stand-in for the media player library's splice time reader, written from d.java's use of it.
package com.google.android.exoplayer2.f.c;

import com.google.android.exoplayer2.j.k;

public final class g {

    private g() {
    }

    /**
     * Reads a splice time: a byte whose bit 0x80 says a time follows and whose bit 0x01 is bit 32 of it,
     * then the low 32 bits. Gives the 33-bit 90 kHz time plus the adjustment, or the unset time.
     */
    static long a(k input, long ptsAdjustment) {
        long firstByte = input.g();
        if ((firstByte & 0x80) == 0) {
            return -9223372036854775807L;
        }
        long pts = ((firstByte & 0x01) << 32) | input.l();
        return (pts + ptsAdjustment) & 0x1FFFFFFFFL;
    }
}
