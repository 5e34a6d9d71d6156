// Stand-in for the media player library's byte reader, written from d.java's use of it.
package com.google.android.exoplayer2.j;

public final class k {
    private final byte[] data;
    private int position;

    public k(byte[] data) {
        this.data = data;
    }

    /** An unsigned byte. */
    public int g() {
        return data[position++] & 0xFF;
    }

    /** An unsigned big-endian short. */
    public int h() {
        return (g() << 8) | g();
    }

    /** An unsigned big-endian 32-bit value. */
    public long l() {
        return ((long) h() << 16) | h();
    }
}
