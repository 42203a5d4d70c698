// Stand-in for Baidu Map SDK's ReverseGeoCodeResult: the place found for a point. When the search
// fails the address detail is null.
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
