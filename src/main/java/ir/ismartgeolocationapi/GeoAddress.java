package ir.ismartgeolocationapi;

/**
 * Body of the reverse-geocoding answer; only the address line is read.
 */
public class GeoAddress {
    public String formatted_address;
}
