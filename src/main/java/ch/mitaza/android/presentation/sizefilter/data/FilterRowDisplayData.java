/*
 * Describes one row of a size filter list, either a section title or a checkable option, and can
 * be passed in an Intent as a Parcelable. The checked flag is the only field with a setter; the
 * adapter writes each tap into it.
 */
package ch.mitaza.android.presentation.sizefilter.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FilterRowDisplayData implements Parcelable {
    private long id;
    private String name;
    private boolean isSectionTitle;
    private boolean isChecked;
    private String apiId;

    public FilterRowDisplayData(long id, String name,
                                boolean isSectionTitle, boolean isChecked, String apiId) {
        this.id = id;
        this.name = name;
        this.isSectionTitle = isSectionTitle;
        this.isChecked = isChecked;
        this.apiId = apiId;
    }

    public String getApiId() {
        return apiId;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isSectionTitle() {
        return isSectionTitle;
    }

    public void setChecked(final boolean pIsChecked) {
        isChecked = pIsChecked;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Fields must be written in the same order that the Parcel constructor reads them back:
        // id, name, the two flags, then apiId.
        parcel.writeLong(id);
        parcel.writeString(name);
        // Each boolean is stored as one byte, 1 or 0, and read back as true for any non-zero byte.
        parcel.writeByte((byte) (this.isSectionTitle ? 1 : 0));
        parcel.writeByte((byte) (this.isChecked ? 1 : 0));
        parcel.writeString(this.apiId);
    }

    /**
     * Android requires this CREATOR field to rebuild rows from a Parcel, for example when a list
     * is read from an Intent extra.
     */
    public static final Parcelable.Creator<FilterRowDisplayData> CREATOR = new Parcelable.Creator<FilterRowDisplayData>() {
        public FilterRowDisplayData createFromParcel(Parcel in) {
            return new FilterRowDisplayData(in);
        }

        public FilterRowDisplayData[] newArray(int size) {
            return new FilterRowDisplayData[size];
        }
    };

    protected FilterRowDisplayData(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.isSectionTitle = in.readByte() != 0;
        this.isChecked = in.readByte() != 0;
        this.apiId = in.readString();
    }
}
