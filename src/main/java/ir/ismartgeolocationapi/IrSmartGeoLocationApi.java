package ir.ismartgeolocationapi;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Reverse geocoding: the address of a latitude and longitude.
 */
public interface IrSmartGeoLocationApi {
    @GET("reverse")
    Call<GeoAddress> GetAddressFromLatLong(@Query("lat") double latitude, @Query("lng") double longitude);
}
