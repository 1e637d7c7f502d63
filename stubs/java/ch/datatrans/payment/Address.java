// Stand-in for the payment SDK's Address (ch.datatrans.payment, not served here): a customer's
// postal address, which Customer adds to the payment request and checks per payment method type.
package ch.datatrans.payment;

import java.util.Map;

import sdk.internal.util.Checks;

public class Address {

    private String firstName, lastName, street, zipCode, city, countryCode;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    void fillMap(Map<String, String> request, String prefix) {
        put(request, prefix + "firstName", firstName);
        put(request, prefix + "lastName", lastName);
        put(request, prefix + "street", street);
        put(request, prefix + "zipCode", zipCode);
        put(request, prefix + "city", city);
        put(request, prefix + "countryCode", countryCode);
    }

    void applyType(PaymentMethodType type) {
        String owner = getClass().getSimpleName();
        Checks.requireField(firstName, owner, "firstName", type);
        Checks.requireField(lastName, owner, "lastName", type);
        Checks.requireField(street, owner, "street", type);
        Checks.requireField(zipCode, owner, "zipCode", type);
        Checks.requireField(city, owner, "city", type);
        Checks.requireField(countryCode, owner, "countryCode", type);
    }

    private void put(Map<String, String> request, String name, String value) {
        if (value != null) {
            request.put(name, value);
        }
    }
}
