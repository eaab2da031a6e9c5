/*
 * Shows one location on a map with a labelled marker. onCreate reads coordinates and labels from
 * the intent extras, inflates the layout and asks the map fragment for its map asynchronously.
 * onMapReady then uses the stored fields to add a red marker, open its info window, enable
 * gestures and move the camera in close. The fields carry the values between those two callbacks.
 */
package renvolia.mobile.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.tordetec.ETAF2019.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapActivity extends FragmentActivity implements OnMapReadyCallback {
    double lat;
    double lng;
    GoogleMap googleMap;
    String src;
    String address;
    String dest;
    String action;
    String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // The longitude is read from key "LNT"; getDouble gives 0.0 for a missing key.
        lat = extras.getDouble("LAT");
        lng = extras.getDouble("LNT");
        title=extras.getString("TITLE");
        src=extras.getString("SOURCE");
        action=extras.getString("ACTION");
        dest=extras.getString("DEST");
        address=extras.getString("ADD");
        // Errors while inflating the layout or finding the fragment are swallowed, and the screen
        // then shows no map.
        try
        {
        setContentView(R.layout.activity_main);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        }
        catch(Exception e){

        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onMapReady( final GoogleMap googleMap) {

        this.googleMap=googleMap;


            LatLng location = new LatLng(lat, lng);

            this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            Marker marker = this.googleMap.addMarker(new MarkerOptions().position(location).title(title).snippet(address).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
            marker.showInfoWindow();
            this.googleMap.getUiSettings().setAllGesturesEnabled(true);


            // setMyLocationEnabled throws SecurityException without location permission; catching
            // it lets the map show anyway.
            try{this.googleMap.setMyLocationEnabled(true);}catch(SecurityException ex){}

            // Zoom 18 centers the camera closely on the marker.
            this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 18));



    }
}
