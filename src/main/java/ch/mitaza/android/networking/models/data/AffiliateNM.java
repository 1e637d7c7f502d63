/*
 * Holds an affiliate url and an active flag and moves them through an Android Parcel.
 * writeToParcel and the Parcel constructor must keep the same order: the flag byte first, then the
 * url.
 */
package ch.mitaza.android.networking.models.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AffiliateNM implements Parcelable {
    private String url;
    private boolean active;

    protected AffiliateNM(Parcel in) {
        // Any non-zero byte reads as active, which matches the 1 or 0 written below.
        active = in.readByte() != 0;
        url = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AffiliateNM> CREATOR = new Creator<AffiliateNM>() {
        @Override
        public AffiliateNM createFromParcel(Parcel in) {
            return new AffiliateNM(in);
        }

        @Override
        public AffiliateNM[] newArray(int size) {
            return new AffiliateNM[size];
        }
    };
}
