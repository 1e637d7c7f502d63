/*
 * Maps each icon key from JSON to a constant that carries its drawable resource id, which
 * getDrawableRes returns for display.
 */
package ch.mitaza.android.networking.models.data;

import ch.mystore.android.R;

import com.google.gson.annotations.SerializedName;

public enum IncludesIcon {
    @SerializedName("24h_delivery") ONE_DAY_DELIVERY(R.drawable.ic_24h_delivery),
    @SerializedName("bus") BUS(R.drawable.ic_bus),
    /**
     * The key "flight,boat" is one literal string, matched whole and distinct from "flight".
     */
    @SerializedName("flight,boat") FLIGHT_BOAT(R.drawable.ic_plane_boat),
    @SerializedName("flight") FLIGHT(R.drawable.ic_plane),
    @SerializedName("train") TRAIN(R.drawable.ic_train),
    @SerializedName("location") CITY(R.drawable.city_pin),
    @SerializedName("popular") POPULAR(R.drawable.ic_heart),
    @SerializedName("new") NEW(R.drawable.ic_star);

    private final int drawableRes;

    IncludesIcon(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public int getDrawableRes() {
        return drawableRes;
    }
}
