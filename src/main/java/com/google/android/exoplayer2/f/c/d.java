/*
 * Parses one flag-driven event record from an input reader into an immutable value and carries it
 * through Android Parcels. The static factory takes an event id and a cancel flag; only for an
 * event that is not cancelled does it take a header whose bits decide whether one time, a list of
 * per-component times and a duration follow, and then three trailing integers. Fields it does not
 * read keep the unset-time sentinel, false, zero or an empty list. The Parcel constructor and
 * writeToParcel must keep the same field order, and the nested component type does the same for
 * its three values.
 */
package com.google.android.exoplayer2.f.c;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.j.k;
import com.google.android.exoplayer2.j.q_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class d extends b {

    /**
     * Android rebuilds instances from a Parcel through this static field, which delegates to the
     * private Parcel constructor.
     */
    public static final Parcelable.Creator<d> CREATOR =
            new Parcelable.Creator<d>() {

                @Override
                public d createFromParcel(Parcel in) {
                    return new d(in);
                }

                @Override
                public d[] newArray(int size) {
                    return new d[size];
                }
            };

    /**
     * The fields hold, in order, the event id, the cancel, out-of-network, program and immediate
     * flags, the raw time and its adjusted form, the components, auto-return, break duration,
     * program id and the two avail counts.
     */
    public final long a_4;
    public final boolean b;
    public final boolean c;
    public final boolean d_4;
    public final boolean e;
    public final long f;
    public final long g_4;
    public final List<a> h;
    public final boolean i;
    public final long j;
    public final int k;
    public final int l;
    public final int m;

    /**
     * Callers get the component list only as a read-only view.
     */
    private d(
            long eventId,
            boolean eventCancelled,
            boolean outOfNetwork,
            boolean programSplice,
            boolean spliceImmediate,
            long programSpliceTimeUs,
            long ptsTimeUs,
            List<a> components,
            boolean autoReturn,
            long breakDurationUs,
            int uniqueProgramId,
            int availNum,
            int availsExpected) {
        this.a_4 = eventId;
        this.b = eventCancelled;
        this.c = outOfNetwork;
        this.d_4 = programSplice;
        this.e = spliceImmediate;
        this.f = programSpliceTimeUs;
        this.g_4 = ptsTimeUs;
        this.h =
                Collections.unmodifiableList(components);
        this.i = autoReturn;
        this.j = breakDurationUs;
        this.k = uniqueProgramId;
        this.l = availNum;
        this.m = availsExpected;
    }

    private d(Parcel in) {
        a_4 = in.readLong();
        b = in.readByte() == 1;
        c = in.readByte() == 1;
        d_4 = in.readByte() == 1;
        e = in.readByte() == 1;
        f = in.readLong();
        g_4 = in.readLong();
        // The count written by writeToParcel tells how many component entries follow; each entry
        // consumes one int and two longs.
        int componentCount = in.readInt();
        List<a> components =
                new ArrayList<>(componentCount);
        for (int i = 0; i < componentCount; i++) {
            components.add(a.b(in));
        }
        this.h = Collections.unmodifiableList(components);
        this.i = in.readByte() == 1;
        j = in.readLong();
        k = in.readInt();
        l = in.readInt();
        m = in.readInt();
    }

    /* package */
    static d a(
            k input, long ptsAdjustment, q_2 timestampAdjuster) {
        long eventId = input.l();
        // Bit 0x80 of the value right after the event id marks a cancelled event, in which case
        // nothing more is taken from the input.
        boolean eventCancelled = (input.g() & 0x80) != 0;
        boolean outOfNetwork = false;
        List<a> components = Collections.emptyList();
        boolean autoReturn = false;
        // -9223372036854775807L marks an unset time
        long ptsTimeUs = -9223372036854775807L;
        long breakDurationUs = -9223372036854775807L;
        int uniqueProgramId = 0;
        int availNum = 0;
        int availsExpected = 0;
        boolean programSpliceFlag = false;
        boolean spliceImmediateFlag = false;
        if (!eventCancelled) {
            int headerByte = input.g();
            // Header bits: 0x80 out of network, 0x40 program-wide time, 0x20 duration present,
            // 0x10 immediate. For example, a header of 0xC0 sets out of network and program splice
            // with no duration, so one time is read and no component list.
            outOfNetwork = (headerByte & 0x80) != 0;
            programSpliceFlag = (headerByte & 0x40) != 0;
            boolean hasDuration = (headerByte & 0x20) != 0;
            spliceImmediateFlag = (headerByte & 0x10) != 0;
            if (programSpliceFlag && !spliceImmediateFlag) {
                ptsTimeUs = g.a(input, ptsAdjustment);
            }
            // A component list is read only when the event is not program-wide; when it is
            // immediate, each component keeps the unset time and no time is read for it.
            if (!programSpliceFlag) {
                int componentCount = input.g();
                components = new ArrayList<>(componentCount);
                for (int i = 0; i < componentCount; i++) {
                    int componentTag = input.g();
                    long componentTimeUs = -9223372036854775807L;
                    if (!spliceImmediateFlag) {
                        componentTimeUs = g.a(input, ptsAdjustment);
                    }
                    components.add(
                            new a(
                                    componentTag, componentTimeUs, timestampAdjuster.b(componentTimeUs)));
                }
            }
            // Multiplying by 1000 before dividing by 90 keeps the fraction until one final
            // truncation: 45 ticks give 45000 / 90 = 500 µs, whereas dividing first would give 0.
            if (hasDuration) {
                long firstByte = input.g();
                // firstByte is a long so the shift by 32 does not wrap, as an int shift would. The
                // 0x01 mask keeps the auto-return bit out of the duration. Example: first value
                // 0x81 and next value 5 give autoReturn true and 4294967301 ticks of 90 kHz, so
                // breakDurationUs 47721858900.
                autoReturn = (firstByte & 0x80) != 0;
                // lowest bit of the first byte is bit 32 of the duration, which is in 90 kHz ticks
                breakDurationUs = (((firstByte & 0x01) << 32) | input.l()) * 1000 / 90;
            }
            // These three values follow the optional parts in the input, so they must be read last
            // and in this order.
            uniqueProgramId = input.h();
            availNum = input.g();
            availsExpected = input.g();
        }
        // The raw time is stored as is and also passed through the timestamp adjuster for the
        // adjusted field.
        return new d(
                eventId,
                eventCancelled,
                outOfNetwork,
                programSpliceFlag,
                spliceImmediateFlag,
                ptsTimeUs,
                timestampAdjuster.b(ptsTimeUs),
                components,
                autoReturn,
                breakDurationUs,
                uniqueProgramId,
                availNum,
                availsExpected);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field, with booleans written
        // as the bytes 1 and 0.
        dest.writeLong(a_4);
        dest.writeByte((byte) (b ? 1 : 0));
        dest.writeByte((byte) (c ? 1 : 0));
        dest.writeByte((byte) (d_4 ? 1 : 0));
        dest.writeByte((byte) (e ? 1 : 0));
        dest.writeLong(f);
        dest.writeLong(g_4);
        int componentCount = h.size();
        dest.writeInt(componentCount);
        for (int index = 0; index < componentCount; index++) {
            h.get(index).a(dest);
        }
        dest.writeByte((byte) (this.i ? 1 : 0));
        dest.writeLong(j);
        dest.writeInt(k);
        dest.writeInt(l);
        dest.writeInt(m);
    }

    /**
     * Holds one component's tag, its raw time and its adjusted time.
     */
    public static final class a {

        public final int a;
        public final long b;
        public final long c;

        private a(int componentTag, long pts, long ptsTimeUs) {
            this.a = componentTag;
            this.b = pts;
            this.c = ptsTimeUs;
        }

        /**
         * Writes int, long, long; b must read the same three values in the same order.
         */
        public void a(Parcel dest) {
            dest.writeInt(a);
            dest.writeLong(b);
            dest.writeLong(c);
        }

        public static a b(Parcel in) {
            return new a(in.readInt(), in.readLong(), in.readLong());
        }
    }
}
