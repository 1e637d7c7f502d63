/*
 * Carries one sort option row (id, label, checked flag, field and direction strings) so it can
 * travel between screens inside a Parcel.
 */
package ch.mitaza.android.presentation.sort.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SortRowDisplayData implements Parcelable {

	private long id;
	private String name;
	/**
	 * The only field with a setter; the sort list flips it when the user picks a row.
	 */
	private boolean isChecked;

	// Field name
	private String field;

	private String direction;

	public SortRowDisplayData(long id, String name, boolean isChecked, String field, String direction) {
		this.id = id;
		this.name = name;
		this.isChecked = isChecked;
		this.field = field;
		this.direction = direction;
	}

	public String getDirection() {
		return direction;
	}

	public String getField() {
		return field;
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

	public void setChecked(boolean checked) {
		isChecked = checked;
	}

	@Override
	public String toString() {
		return "SortRowDisplayData{" +
				"id=" + id +
				", name='" + name + '\'' +
				", isChecked=" + isChecked +
				", field='" + field + '\'' +
				", direction='" + direction + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor, because Parcel
		// values are read back by position, not by name.
		dest.writeLong(this.id);
		dest.writeString(this.name);
		// The flag goes out as a single byte, 1 for true and 0 for false.
		dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
		dest.writeString(this.field);
		dest.writeString(this.direction);
	}

	protected SortRowDisplayData(Parcel in) {
		this.id = in.readLong();
		this.name = in.readString();
		// Any nonzero byte reads back as true.
		this.isChecked = in.readByte() != 0;
		this.field = in.readString();
		this.direction = in.readString();
	}

	/**
	 * Android looks up this static CREATOR field to rebuild single instances and arrays when
	 * reading from a Parcel.
	 */
	public static final Parcelable.Creator<SortRowDisplayData> CREATOR = new Parcelable.Creator<SortRowDisplayData>() {
		@Override
		public SortRowDisplayData createFromParcel(Parcel source) {
			return new SortRowDisplayData(source);
		}

		@Override
		public SortRowDisplayData[] newArray(int size) {
			return new SortRowDisplayData[size];
		}
	};
}
