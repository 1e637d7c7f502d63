/*
 * A parcelable category filter entry holding an id, a name, an API id and an applied flag, of
 * which only the flag can change after construction.
 */
package ch.mitaza.android.presentation.customviews.categoryfilter.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryFilterData implements Parcelable {
  private long id;
  private String name;
  private boolean isApplied;
  private String apiId;

  public CategoryFilterData(long id, String name, boolean isApplied, String apiId) {
    this.id = id;
    this.name = name;
    this.isApplied = isApplied;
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

  public boolean isApplied() {
    return isApplied;
  }

  public void setApplied(boolean applied) {
    isApplied = applied;
  }

  /**
   * apiId is left out of this text.
   */
  @Override public String toString() {
    return "CategoryFilterData{" +
      "id=" + id +
      ", name='" + name + '\'' +
      ", isApplied=" + isApplied +
      '}';
  }

  /**
   * Returns 0 because no file descriptors are written.
   */
  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.id);
    dest.writeString(this.name);
    // The flag travels as one byte, 1 or 0, and reading treats any nonzero byte as true.
    dest.writeByte(this.isApplied ? (byte) 1 : (byte) 0);
    dest.writeString(this.apiId);
  }

  /**
   * Fields must be read in the same order writeToParcel writes them: long, string, byte, string.
   * Swapping two of them would shift every later value.
   */
  protected CategoryFilterData(Parcel in) {
    this.id = in.readLong();
    this.name = in.readString();
    this.isApplied = in.readByte() != 0;
    this.apiId = in.readString();
  }

  public static final Parcelable.Creator<CategoryFilterData> CREATOR = new Parcelable.Creator<CategoryFilterData>() {
    @Override
    public CategoryFilterData createFromParcel(Parcel source) {
      return new CategoryFilterData(source);
    }

    @Override
    public CategoryFilterData[] newArray(int size) {
      return new CategoryFilterData[size];
    }
  };
}
