// Stand-in for the media player library's splice command base, written from d.java's use of it.
package com.google.android.exoplayer2.f.c;

import android.os.Parcelable;

public abstract class b implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
