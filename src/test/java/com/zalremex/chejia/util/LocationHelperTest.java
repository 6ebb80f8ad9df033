/*
 * Checks LocationHelper's cached location requests; the fix follows the lat, city and address
 * system properties. The test saves these properties when it is built and restores them after each
 * test, because tests change or clear them. The request helper clears heard, asks for a location
 * with a max age and lets 100 ms pass. It then requires exactly one callback and returns what that
 * callback heard.
 */
package com.zalremex.chejia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zalremex.chejia.Device;
import com.zalremex.chejia.R;
import com.zalremex.chejia.activity.CarSourceReleaseActivity;
import com.zalremex.chejia.bean.LocationBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {
  private static final String LAT = "chejia.location.lat";
  private static final String CITY = "chejia.location.city";
  private static final String ADDRESS = "chejia.location.address";
  /**
   * Read as each test instance is built, before the test body changes them.
   */
  private final String[] saved = {System.getProperty(LAT), System.getProperty(CITY), System.getProperty(ADDRESS)};
  private final Context app = RuntimeEnvironment.getApplication();
  /** What the callbacks heard: a LocationBean's street, or "failure". */
  private final List<String> heard = new ArrayList<String>();
  private final LocationHelper.LocationCallback callback = new LocationHelper.LocationCallback() {
    @Override
    public void onSuccess(LocationBean location) {
      heard.add(location.street);
    }

    @Override
    public void onFailure() {
      heard.add("failure");
    }
  };

  @After
  public void restoreTheDeviceLocation() {
    // System.setProperty rejects a null value, so restoring needs all three properties to have
    // been set at the start.
    System.setProperty(LAT, saved[0]);
    System.setProperty(CITY, saved[1]);
    System.setProperty(ADDRESS, saved[2]);
  }

  private String request(long maxAge) {
    heard.clear();
    LocationHelper.requestLocationWithCache(app, callback, maxAge);
    Device.idle(100);
    // Each request answers once: either with the cached fix or with a new one, or else with a
    // failure.
    assertEquals(1, heard.size());
    return heard.get(0);
  }

  @Test
  public void currentLocationReachesTheCallerWithItsCityId() {
    CarSourceReleaseActivity release = Device.open(CarSourceReleaseActivity.class, new Intent());
    // The GPS button asks for a fresh fix.
    release.findViewById(R.id.car_release_gps).performClick();
    Device.idle(100);
    // The GPS button's fix comes from the unchanged properties, so the field shows the saved
    // address.
    assertEquals(saved[2], ((TextView) release.findViewById(R.id.car_release_addr_text)).getText().toString());
    assertEquals(101, LocationHelper.getCachedCityId());
  }

  @Test
  public void aFixIsKeptForMaxAgeAndNoFixIsAFailure() {
    System.setProperty(ADDRESS, "first street");
    assertEquals("first street", request(0));
    System.setProperty(ADDRESS, "second street");
    // A one-hour max age keeps the first fix, so the new address is not seen; max age 0 then
    // forces a fresh fix.
    assertEquals("first street", request(60 * 60 * 1000L));
    assertEquals("second street", request(0));

    // A city the city DB lacks still locates, with no city id.
    System.setProperty(CITY, "火星市");
    request(0);
    // The cached city id is 0 when the city name has no match.
    assertEquals(0, LocationHelper.getCachedCityId());

    // Cancelled before the fix: the caller hears nothing.
    heard.clear();
    LocationHelper.requestLocationWithCache(app, callback, 0);
    // Cancelled before any idle time, so the pending answer never reaches the callback.
    LocationHelper.cancel();
    Device.idle(100);
    assertEquals(0, heard.size());

    // No position: a failure, and null for the listener form.
    System.clearProperty(LAT);
    assertEquals("failure", request(0));
    final BDLocation[] fix = {new BDLocation()};
    LocationHelper.requestLocationWithCache(app, new BDLocationListener() {
      @Override
      public void onReceiveLocation(BDLocation location) {
        fix[0] = location;
      }
    }, 0);
    Device.idle(100);
    assertNull(fix[0]);
  }
}
