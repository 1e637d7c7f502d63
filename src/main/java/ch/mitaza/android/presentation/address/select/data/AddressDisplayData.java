/*
 * Immutable row data for the address list: an id, a name and two text lines to show, plus a flag
 * the adapter uses to show or hide the exact-location icon. All values are set once in the
 * constructor and only read back through getters.
 */
package ch.mitaza.android.presentation.address.select.data;

public class AddressDisplayData {

    private long id;
    private String name;
    private String street;
    private String city;
    private boolean hasCoordinates;

    public AddressDisplayData(long id, String name, String street, String city, boolean hasCoordinates) {
        this.id = id;
        this.name = name;
        this.street = street;
        this.city = city;
        this.hasCoordinates = hasCoordinates;
    }

    public String getCity() {
        return city;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStreet() {
        return street;
    }

    public boolean hasCoordinates() {
        return hasCoordinates;
    }
}
