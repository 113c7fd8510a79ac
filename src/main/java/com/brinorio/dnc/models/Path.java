/*
 * Holds one path of a PathModal's stack and lets it cross a Parcel, so the stack can be saved and
 * restored. CREATOR is how Android reaches the private Parcel constructor, which reads the fields
 * in the order writeToParcel wrote them.
 */
package com.brinorio.dnc.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One path on the stack of a PathModal: its caplets and the index of the caplet shown.
 */
public class Path implements Parcelable {
    public String id;
    /**
     * Index into caplets of the caplet on screen.
     */
    public int currentIndex;
    public List<Caplet> caplets;

    public Path(String id, int currentIndex, List<Caplet> caplets) {
        this.id = id;
        this.currentIndex = currentIndex;
        this.caplets = caplets;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the private constructor.
        dest.writeString(id);
        dest.writeInt(currentIndex);
        dest.writeList(caplets);
    }

    public static final Creator<Path> CREATOR = new Creator<Path>() {
        @Override
        public Path createFromParcel(Parcel source) {
            return new Path(source);
        }

        @Override
        public Path[] newArray(int size) {
            return new Path[size];
        }
    };

    private Path(Parcel in) {
        id = in.readString();
        currentIndex = in.readInt();
        caplets = new ArrayList<Caplet>();
        // readList appends into the list it is given, so a fresh list is made first; the Caplet
        // class loader lets the entries be rebuilt as Caplets.
        in.readList(caplets, Caplet.class.getClassLoader());
    }
}
