/*
 * Describes one selectable option of an item: its ids, name, quantity, maximum sale quantity and
 * availability. It also carries these values across an Android Parcel. The two nullable ids are
 * written with a presence byte so that null survives the round trip, and their getters turn a null
 * id into -1. isUniqueSize treats a missing attribute id as the sign of a single size.
 * writeToParcel and the Parcel constructor read and write the fields in one shared order, which
 * must stay aligned.
 */
package ch.mitaza.android.networking.models.data;

import android.os.Parcel;
import android.os.Parcelable;

import ch.mitaza.android.networking.models.LabelValueTypeNM;

public class OptionNM implements Parcelable {
    private long id;
    private String name;
    /**
     * These ids are boxed so that absence can be told apart from any real id, including 0.
     */
    private Long attributeId;
    private Long optionId;

    private int qty;
    private int maxSaleQty;

    private LabelValueTypeNM availability;

    public OptionNM(long id, String name, Long attributeId, Long optionId, int qty, int maxSaleQty, LabelValueTypeNM availability) {
        this.id = id;
        this.name = name;
        this.attributeId = attributeId;
        this.optionId = optionId;
        this.qty = qty;
        this.maxSaleQty = maxSaleQty;
        this.availability = availability;
    }

    public long getAttributeId() {
        // Unboxes the id, with -1 standing in for null: null gives -1 and 42 gives 42.
        return attributeId != null ? attributeId : -1;
    }

    public LabelValueTypeNM getAvailability() {
        return availability;
    }

    public long getId() {
        return id;
    }

    public int getMaxSaleQty() {
        return maxSaleQty;
    }

    public String getName() {
        return name;
    }

    public long getOptionId() {
        return optionId != null ? optionId : -1;
    }

    public int getQty() {
        return qty;
    }

    /**
     * True exactly when attributeId is null, whatever optionId holds.
     */
    public boolean isUniqueSize() {
        return attributeId == null;
    }

    @Override
    public String toString() {
        return "OptionNM{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", attributeId=" + attributeId +
                ", optionId=" + optionId +
                ", qty=" + qty +
                ", availability=" + availability +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        // A presence byte of 0 means null, and no long follows it; a byte of 1 is followed by the
        // value, so 42 writes 1 and then 42.
        if (this.attributeId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.attributeId);
        }
        if (this.optionId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.optionId);
        }
        dest.writeInt(this.qty);
        dest.writeInt(this.maxSaleQty);
        // availability goes last and is read back last, using the class loader of
        // LabelValueTypeNM.
        dest.writeParcelable(this.availability, flags);
    }

    protected OptionNM(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        if (in.readByte() == 0) {
            this.attributeId = null;
        } else {
            this.attributeId = in.readLong();
        }
        if (in.readByte() == 0) {
            this.optionId = null;
        } else {
            this.optionId = in.readLong();
        }
        this.qty = in.readInt();
        this.maxSaleQty = in.readInt();
        this.availability = in.readParcelable(LabelValueTypeNM.class.getClassLoader());
    }

    public static final Parcelable.Creator<OptionNM> CREATOR = new Parcelable.Creator<OptionNM>() {
        @Override
        public OptionNM createFromParcel(Parcel source) {
            return new OptionNM(source);
        }

        @Override
        public OptionNM[] newArray(int size) {
            return new OptionNM[size];
        }
    };
}
