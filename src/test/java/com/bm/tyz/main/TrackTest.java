/*
 * Robolectric test that opens the main screen three times for one IMEI and checks the "track"
 * object the server holds for that user. The location comes from the shadow LocationManager's last
 * known GPS fix and the charging state from a sticky ACTION_BATTERY_CHANGED broadcast. The address
 * text comes from the ShenzhenGeocoder shadow, which @Config registers for the whole class. All
 * three starts reuse one splash intent and write to the same user record, so each later check
 * polls until the record changes instead of reading it once. @After closes Start.
 */
package com.bm.tyz.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.bm.tyz.StandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenledor.android.mm.business.receiver.ChargeReceiver;
import com.zenledor.android.mm.business.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * after start the main screen sends the device track (location, charging, angle) and lets its listeners go once sent,
 * also when location is granted only at the main screen's prompt.
 */
@RunWith(com.bm.tyz.StandInRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = TrackTest.ShenzhenGeocoder.class)
public class TrackTest {

    /** The device's geocoder: every fix is in Shenzhen. */
    @Implements(Geocoder.class)
    public static class ShenzhenGeocoder {
        /**
         * Returning true makes any Geocoder.isPresent check pass, so the app goes on to call
         * getFromLocation instead of skipping the address.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and maxResults and always returns one address; the test expects
         * its admin area and locality joined with a comma.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("广东省");
            address.setLocality("深圳市");
            return Collections.singletonList(address);
        }
    }

    @After
    public void close() {
        Start.close();
    }

    /**
     * Polls until the user's JSON contains a "track" key, then reads it again and returns the
     * nested object. Once a track exists, later calls return at once with whatever track is
     * current, which is why the later checks call this inside waitFor.
     */
    private static JsonObject track(String imei) throws Exception {
        StandIn.waitFor(() -> Start.user(imei).contains("\"track\""));
        return new JsonParser().parse(Start.user(imei)).getAsJsonObject().getAsJsonObject("track");
    }

    /**
     * Scans every receiver registered on the application and answers true if any of them is a
     * ChargeReceiver; the test uses it to see the receiver unregistered after the track is sent.
     */
    private static boolean chargeReceiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(Start.app()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof ChargeReceiver) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void trackCarriesProvinceAndChargingOrAnEmptyLocationWithoutAFix() throws Exception {
        // The same IMEI goes into the splash intent and is used to read back the server's record
        // for that user.
        String imei = "860000000000501";
        Intent intent = Start.splash(imei);
        LocationManager locations = Start.app().getSystemService(LocationManager.class);
        // The geocoder shadow ignores these coordinates; a non-null last known fix is what should
        // produce a non-empty location.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Sticky, so a receiver registered later by the main screen still gets this status at
        // registration; CHARGING is expected to come back as charging = 1.
        Start.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));

        // The main screen is built from the splash intent; the track is expected to be sent
        // without any further user action.
        ActivityController<MainActivity> main = Start.main(intent);
        JsonObject track = track(imei);
        assertEquals("广东省,深圳市", track.get("location").getAsString());
        assertEquals(1, track.get("charging").getAsInt());
        assertEquals(imei, track.get("imei").getAsString());
        // sent: the battery receiver is let go before the screen closes
        StandIn.waitFor(() -> !chargeReceiverRegistered());
        // Closes the first screen fully before the second start, so the next track comes from a
        // fresh screen.
        main.pause().stop().destroy();

        // a later start without a fix and off the charger sends an empty location
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // DISCHARGING replaces the earlier sticky status; with the fix cleared, the next track
        // should carry charging = 0 and an empty location.
        Start.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        Start.main(intent);
        // The record still holds the first track, so this polls until a newer track with an empty
        // location replaces it.
        StandIn.waitFor(() -> track(imei).get("location").getAsString().isEmpty());
        assertEquals(0, track(imei).get("charging").getAsInt());

        // a start without location granted asks for it on the main screen; granted there, the track is sent
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Denying both location permissions makes the main screen ask for them itself, which is
        // the path checked here.
        shadowOf(Start.app()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity asking = Start.main(intent).get();
        // Advances the main looper by 1.5 s so the screen's permission request has been made
        // before it is read back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ShadowActivity.PermissionsRequest ask = shadowOf(asking).getLastRequestedPermission();
        // Grants exactly the permissions the screen asked for. The results array has two GRANTED
        // entries, one for each of the two location permissions expected in the request.
        shadowOf(Start.app()).grantPermissions(ask.requestedPermissions);
        asking.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Passes only once a newer track, sent after the grant, carries the geocoded address
        // again.
        StandIn.waitFor(() -> track(imei).get("location").getAsString().equals("广东省,深圳市"));
    }
}
