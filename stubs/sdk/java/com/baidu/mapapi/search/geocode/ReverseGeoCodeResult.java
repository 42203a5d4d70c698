// Stand-in for Baidu Map SDK's ReverseGeoCodeResult: the place found for a point. On error the
// address detail is still present, with empty fields.
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {

    private final AddressComponent addressDetail;

    ReverseGeoCodeResult(AddressComponent addressDetail) {
        this.addressDetail = addressDetail;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public static class AddressComponent {
        public String street;
    }
}
