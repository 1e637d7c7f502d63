/*
 * Maps each short JSON sale-type code to a constant that also keeps the same code string, so
 * getSaleTypeCode can return that code from a constant.
 */
package ch.mitaza.android.networking.models.data;

import com.google.gson.annotations.SerializedName;

public enum SaleType {
    @SerializedName("dc") CITY("dc"),
    @SerializedName("dt") TRAVEL("dt"),
    @SerializedName("ps") PRODUCT("ps"),
    @SerializedName("dotd") DEAL_OF_THE_DAY("dotd"),
    @SerializedName("food") FOOD("food");

    private final String saleTypeCode;

    SaleType(String saleTypeCode) {
        this.saleTypeCode = saleTypeCode;
    }

    public String getSaleTypeCode() {
        return saleTypeCode;
    }
}
