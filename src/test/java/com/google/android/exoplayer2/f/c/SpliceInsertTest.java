/*
 * Feeds hand-written byte sequences to d.a, together with an adjustment and a new q_2, and checks
 * the fields of the d it returns. The bytes run as the case comments spell out: a four-byte id, a
 * byte whose top bit marks cancellation, a flag byte, then times, components or a duration as the
 * flags call for, a two-byte value and two single bytes. Each case sets different flags to show
 * which parts are read and which fields stay UNSET; the last one writes a d to a Parcel and reads
 * it back through CREATOR.
 */
package com.google.android.exoplayer2.f.c;

import android.os.Parcel;

import com.google.android.exoplayer2.j.k;
import com.google.android.exoplayer2.j.q_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpliceInsertTest {
    private static final long UNSET = -9223372036854775807L;

    /**
     * Takes ints so that bytes above 0x7F need no casts; the narrowing cast keeps the low eight
     * bits, so 0xFF is stored as -1.
     */
    private static d parse(long ptsAdjustment, int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        return d.a(new k(data), ptsAdjustment, new q_2());
    }

    @Test
    public void cancelledEventReadsNothingMore() {
        // only the id and the flag byte are there: a further read would run off the end
        d event = parse(0, 0x00, 0x00, 0x01, 0x02, 0x80);
        assertEquals(0x0102, event.a_4);
        assertTrue(event.b);
        assertFalse(event.c);
        assertTrue(event.h.isEmpty());
        assertEquals(UNSET, event.f);
        assertEquals(UNSET, event.g_4);
        assertEquals(UNSET, event.j);
        assertEquals(0, event.k);
    }

    @Test
    public void programSpliceWithATimeAndTheTrailingValues() {
        // out of network + program splice; time 90000 ticks (1 s) plus an adjustment of 9000; id 0x1234, 3 of 4
        d event = parse(9000, 0xFF, 0xFF, 0xFF, 0xFF, 0x7F, 0xC0, 0xFE, 0x00, 0x01, 0x5F, 0x90, 0x12, 0x34, 3, 4);
        // Four 0xFF bytes give 4294967295, not -1, so the id is read unsigned into a long.
        assertEquals(0xFFFFFFFFL, event.a_4);
        assertFalse(event.b);
        assertTrue(event.c);
        assertTrue(event.d_4);
        assertFalse(event.e);
        // In 0xFE 00 01 5F 90, bit 32 (the low bit of 0xFE) is 0, which leaves 0x00015F90 = 90000
        // ticks; 90000 + 9000 = 99000, and 99000 × 1,000,000 / 90,000 = 1,100,000 microseconds.
        assertEquals(99000, event.f);
        assertEquals(1100000, event.g_4);
        assertTrue(event.h.isEmpty());
        assertEquals(UNSET, event.j);
        assertEquals(0x1234, event.k);
        assertEquals(3, event.l);
        assertEquals(4, event.m);
    }

    @Test
    public void componentSpliceReadsEachComponentsTime() {
        // two components: tag 5 at 90 ticks, tag 6 with no time specified
        d event = parse(0, 0, 0, 0, 7, 0x00, 0x00, 2,
                5, 0x80, 0x00, 0x00, 0x00, 0x5A,
                6, 0x7F,
                0x00, 0x01, 1, 1);
        assertFalse(event.d_4);
        assertEquals(UNSET, event.f);
        assertEquals(2, event.h.size());
        assertEquals(5, event.h.get(0).a);
        assertEquals(90, event.h.get(0).b);
        // 0x5A is 90 ticks: 90 × 1,000,000 / 90,000 = 1000 microseconds. The 0x7F of tag 6 has no
        // time bit and takes up a single byte.
        assertEquals(1000, event.h.get(0).c);
        assertEquals(6, event.h.get(1).a);
        assertEquals(UNSET, event.h.get(1).b);
        assertEquals(UNSET, event.h.get(1).c);
        assertEquals(1, event.k);
    }

    @Test
    public void immediateSpliceReadsNoTime() {
        // program splice, immediate: no time; an immediate component splice reads tags only
        d program = parse(0, 0, 0, 0, 1, 0x00, 0x50, 0x00, 0x02, 0, 0);
        assertTrue(program.e);
        assertEquals(UNSET, program.f);
        assertEquals(UNSET, program.g_4);
        assertEquals(2, program.k);

        // 0x10 is immediate without program splice, so only the tags 8 and 9 follow the count,
        // with no time bytes.
        d components = parse(0, 0, 0, 0, 1, 0x00, 0x10, 2, 8, 9, 0x00, 0x03, 0, 0);
        assertEquals(2, components.h.size());
        assertEquals(9, components.h.get(1).a);
        assertEquals(UNSET, components.h.get(0).b);
        assertEquals(3, components.k);
    }

    @Test
    public void durationIsInMicrosecondsWithAutoReturn() {
        // program splice, immediate, with a duration: auto-return and bit 32, then 5: 4294967301 ticks of 90 kHz
        d event = parse(0, 0, 0, 0, 1, 0x00, 0x70, 0x81, 0x00, 0x00, 0x00, 0x05, 0x00, 0x09, 1, 2);
        assertTrue(event.i);
        // 0x81 sets auto-return and bit 32, giving 2^32 + 5 = 4294967301 ticks; 4294967301 × 100 /
        // 9 = 47721858900 microseconds.
        assertEquals(47721858900L, event.j);
        assertEquals(9, event.k);
        assertEquals(1, event.l);
        assertEquals(2, event.m);

        d noReturn = parse(0, 0, 0, 0, 1, 0x00, 0x70, 0x7E, 0x00, 0x01, 0x5F, 0x90, 0, 0, 0, 0);
        assertFalse(noReturn.i);
        // 0x7E clears auto-return and bit 32, leaving 90000 ticks, which is 1,000,000
        // microseconds.
        assertEquals(1000000, noReturn.j);
    }

    @Test
    public void parcelRoundTripKeepsEveryField() {
        d event = parse(0, 0, 0, 0x30, 0x39, 0x00, 0xA0, 2,
                5, 0x80, 0x00, 0x00, 0x00, 0x5A,
                6, 0x81, 0x00, 0x00, 0x00, 0x00,
                0x80, 0x00, 0x00, 0x00, 0x5A, 0x01, 0x02, 3, 4);
        Parcel parcel = Parcel.obtain();
        event.writeToParcel(parcel, 0);
        // Rewinds to the start, because after the writes the position sits at the end, where
        // CREATOR would find nothing to read.
        parcel.setDataPosition(0);
        d copy = d.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(event.a_4, copy.a_4);
        assertEquals(event.b, copy.b);
        assertEquals(event.c, copy.c);
        assertEquals(event.d_4, copy.d_4);
        assertEquals(event.e, copy.e);
        assertEquals(event.f, copy.f);
        assertEquals(event.g_4, copy.g_4);
        assertEquals(2, copy.h.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(event.h.get(i).a, copy.h.get(i).a);
            assertEquals(event.h.get(i).b, copy.h.get(i).b);
            assertEquals(event.h.get(i).c, copy.h.get(i).c);
        }
        // 0x81 followed by four zero bytes sets only bit 32.
        assertEquals(0x100000000L, copy.h.get(1).b);
        assertTrue(copy.i);
        assertEquals(1000, copy.j);
        assertEquals(event.k, copy.k);
        assertEquals(3, copy.l);
        assertEquals(4, copy.m);
        assertEquals(0, copy.describeContents());
    }
}
