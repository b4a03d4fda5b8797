/*
 * Tests three map screens under Robolectric with Geocoder shadowed, so that address and place-name
 * lookups answer from a fixed list of two points. The attendance test seeds a last known GPS fix,
 * checks the reverse-geocoded address and where the marker lands on a native rendering, and then
 * drags the map until the centre reaches the other place. The marker tests post a driver position
 * to the server, open MarkerActivity through open, and run its poll through tick instead of
 * waiting for the timer. The search test types words and counts the matching rows.
 */
package cn.pelveza.csps.stats;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import cn.pelveza.csps.Flow;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.AttendanceViewMap;
import cn.pelveza.csps.activity.PoiKeywordSearchActivity;
import cn.pelveza.csps.activity.gaode.MarkerActivity;

import static cn.pelveza.csps.Flow.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Maps on the AMap stand-in: the attendance view (AttendanceViewMap), a car's marker and its
 * polling (MarkerActivity), the place search (PoiKeywordSearchActivity); these three open by class. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapsTest.PlacesGeocoder.class)
public class MapsTest {

    /** The device's geocoder: two places in 南昌; a point answers with the place within 50 m. */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        /**
         * Both places share a latitude and differ by 0.0011° of longitude, about 107 m at 28.68°N.
         * A point within 50 m of one is therefore more than 57 m from the other, so at most one
         * place matches.
         */
        static final List<Address> PLACES = Arrays.asList(
                place("八一广场", "八一大道", "1号", "东湖区", "360102", 28.6800, 115.8900),
                place("南昌之星", "红谷中大道", "99号", "西湖区", "360103", 28.6800, 115.8911));

        @Implementation
        protected static boolean isPresent() {
            // Callers that check Geocoder.isPresent see a geocoder as available.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // maxResults is ignored: every place closer than 50 m is returned, and an empty list
            // if none is.
            List<Address> near = new ArrayList<>();
            for (Address a : PLACES) {
                float[] m = new float[1];
                // distanceBetween writes the distance in metres into m[0].
                Location.distanceBetween(latitude, longitude, a.getLatitude(), a.getLongitude(), m);
                if (m[0] < 50) {
                    near.add(a);
                }
            }
            return near;
        }

        @Implementation
        protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
            // Answers through the listener at once, on the calling thread.
            List<Address> found = new ArrayList<>();
            for (Address a : PLACES) {
                // Matches the query against the place name followed by the road. So 八一 hits only
                // 八一广场, while 大道 hits both roads. An empty query matches nothing, even though
                // every string contains it.
                if (!name.isEmpty() && (a.getFeatureName() + a.getThoroughfare()).contains(name)) {
                    found.add(a);
                }
            }
            listener.onGeocode(found);
        }

        private static Address place(String name, String road, String no, String district, String adcode, double lat, double lng) {
            Address a = new Address(Locale.SIMPLIFIED_CHINESE);
            a.setFeatureName(name);
            a.setThoroughfare(road);
            a.setSubThoroughfare(no);
            a.setAdminArea("江西省");
            a.setLocality("南昌市");
            a.setSubLocality(district);
            // Joins province, city, district, road, number and name in that order. This is the
            // full text the attendance screen is expected to show.
            a.setAddressLine(0, "江西省南昌市" + district + road + no + name);
            a.setLatitude(lat);
            a.setLongitude(lng);
            Bundle extras = new Bundle();
            // The adcode travels in the extras bundle because Address has no field for it.
            extras.putString("adcode", adcode);
            a.setExtras(extras);
            return a;
        }
    }

    @Before
    public void setUp() throws Exception {
        Flow.grantAll();
        MyApplication.user = null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void attendanceViewMarksTheDeviceAndNamesThePlaceTheMapIsMovedTo() {
        // A fresh fix exactly on 八一广场's coordinates, timed now, so reverse geocoding finds that
        // place at 0 m.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(28.68);
        fix.setLongitude(115.89);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE);
        // The provider is enabled and given this fix as its last known location before the screen
        // starts, so the screen has a location as soon as it opens.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        AttendanceViewMap a = Flow.start(AttendanceViewMap.class, null);

        MapView map = (MapView) a.findViewById(R.id.map_view);
        assertEquals("江西省南昌市东湖区八一大道1号八一广场", ((TextView) a.findViewById(R.id.tv_attendmapview_location)).getText().toString());
        // Turns the centre of all non-background pixels back into a map coordinate. With the
        // marker as the drawn content, it should fall within 0.002° of the fix.
        LatLng mark = map.getMap().getProjection().fromScreenLocation(drawnCentre(Flow.draw(map, new ArrayList<String>())));
        assertEquals(28.68, mark.latitude, 0.002);
        assertEquals(115.89, mark.longitude, 0.002);

        long t = android.os.SystemClock.uptimeMillis();
        int x = map.getWidth() / 2, y = map.getHeight() / 2;
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Drags the finger left in 5 px steps up to 205 px, which moves the centre east of the
        // fix. The test expects that to be enough to bring 南昌之星 within 50 m of the centre.
        for (int dx = 10; dx <= 205; dx += 5) {
            map.dispatchTouchEvent(MotionEvent.obtain(t, t + dx, MotionEvent.ACTION_MOVE, x - dx, y, 0));
        }
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x - 205, y, 0));
        // Idles so that the reaction to the camera change and its geocode run before the label is
        // read.
        Flow.idle();
        assertEquals("江西省南昌市西湖区红谷中大道99号南昌之星", ((TextView) a.findViewById(R.id.tv_attendmapview_location)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void carMarkerFollowsTheDriversReportedPositionEveryPoll() throws Exception {
        JsonObject driver = Flow.server.accounts.addUser("13920006001", "abc123", 2);
        driver.addProperty("name", "赵师傅");
        driver.addProperty("car_no", "赣A20601");
        // Reports the driver's position to the server before the screen opens. The marker starts
        // at lat1/lng1 from the intent and moves to this point only on a poll.
        post(driver, "/biz/collect/location/collection", "{\"lat\":28.69,\"lng\":115.90,\"speed\":12.5,\"location_mode\":1}");
        ActivityController<MarkerActivity> c = open(new Intent().putExtra("name", "赵师傅").putExtra("telephone", "13920006001")
                .putExtra("lat1", 28.68).putExtra("lng1", 115.89).putExtra("car_no", "赣A20601")
                .putExtra("fetchTime", "20240501083000").putExtra("order_no", "赣A20601"));
        MarkerActivity m = c.get();
        MapView map = (MapView) m.findViewById(R.id.mark_listentermap);
        List<String> texts = new ArrayList<>();
        Flow.draw(map, texts);
        // The info window holds a driver line and a car line; the car line appends the date taken
        // from fetchTime, written with dots.
        assertEquals(Arrays.asList("司机: 赵师傅  (13920006001)", "车牌号: 赣A20601时间：2024.05.01"), texts);

        tick(m);
        texts.clear();
        Bitmap drawn = Flow.draw(map, texts);
        Point now = map.getMap().getProjection().toScreenLocation(new LatLng(28.69, 115.90));
        // After one poll the marker is expected on the reported point, so the pixel there differs
        // from the corner's background colour.
        assertNotEquals(drawn.getPixel(0, 0), drawn.getPixel(now.x, now.y));
        assertEquals(2, texts.size());
        assertEquals("司机: 赵师傅  (13920006001)", texts.get(0));
        // The time now comes from the poll's answer, so only the prefix of the car line is
        // checked.
        assertTrue(texts.get(1).startsWith("车牌号: 赣A20601时间："));
        c.pause().stop().destroy();
    }

    @Test
    public void pollOfACarWithNoReportedPositionSaysSo() throws Exception {
        // This car never reported a position, so the server has none to return.
        Flow.server.accounts.addUser("13920006101", "abc123", 2).addProperty("car_no", "赣A20611");
        ActivityController<MarkerActivity> c = open(new Intent().putExtra("name", "钱师傅").putExtra("lat1", 28.68)
                .putExtra("lng1", 115.89).putExtra("car_no", "赣A20611").putExtra("order_no", "赣A20611"));
        MapView map = (MapView) c.get().findViewById(R.id.mark_listentermap);
        List<String> before = new ArrayList<>();
        Flow.draw(map, before);
        tick(c.get());
        assertEquals("暂无车辆位置", ShadowToast.getTextOfLatestToast());
        List<String> after = new ArrayList<>();
        Flow.draw(map, after);
        assertEquals(2, after.size());
        // A poll with nothing to report only shows a toast; the map keeps the same two texts it
        // had before.
        assertEquals(before, after);
        c.pause().stop().destroy();
    }

    @Test
    public void placeSearchListsThePlacesThatMatchTheTypedWords() {
        PoiKeywordSearchActivity p = Flow.start(PoiKeywordSearchActivity.class, null);
        EditText edit = (EditText) p.findViewById(R.id.search_edit);
        ListView lv = (ListView) p.findViewById(R.id.search_list);

        edit.setText("八一");
        // The idle after each edit lets the search triggered by the change reach the list.
        Flow.idle();
        assertEquals(1, lv.getAdapter().getCount());
        // A row shows the place name, then the district, road and number joined together.
        assertEquals(Arrays.asList("八一广场", "东湖区八一大道1号"), Flow.texts(lv.getAdapter().getView(0, null, lv)));
        edit.setText("大道");
        Flow.idle();
        assertEquals(2, lv.getAdapter().getCount());
        edit.setText("");
        Flow.idle();
        // Clearing the box empties the list; the shadowed geocoder also returns nothing for an
        // empty query.
        assertEquals(0, lv.getAdapter().getCount());
    }

    /** MarkerActivity as the car list opens it; the test closes it, which stops its poll timer. */
    private static ActivityController<MarkerActivity> open(Intent extras) {
        // setup runs create, start, postCreate, resume and visible in turn. The class is set on
        // the intent here, so callers pass only extras.
        ActivityController<MarkerActivity> c = Robolectric.buildActivity(MarkerActivity.class,
                extras.setClass(RuntimeEnvironment.getApplication(), MarkerActivity.class)).setup();
        Flow.idle();
        return c;
    }

    /** The centre of the pixels drawn unlike the corner's (the background). */
    private static Point drawnCentre(Bitmap b) {
        // Averages x and y over every pixel that differs from the corner pixel. The sums are
        // longs, and the assertion fails if nothing was drawn.
        long x = 0, y = 0, n = 0;
        for (int i = 0; i < b.getWidth(); i++) {
            for (int j = 0; j < b.getHeight(); j++) {
                if (b.getPixel(i, j) != b.getPixel(0, 0)) {
                    x += i;
                    y += j;
                    n++;
                }
            }
        }
        assertTrue("nothing drawn", n > 0);
        return new Point((int) (x / n), (int) (y / n));
    }

    /** The 30 s poll timer's tick, run now. */
    private static void tick(MarkerActivity m) throws Exception {
        // Reads the private field tast, which holds the poll's Runnable, and runs it on the test
        // thread. The idle lets its reply reach the screen.
        java.lang.reflect.Field f = MarkerActivity.class.getDeclaredField("tast");
        f.setAccessible(true);
        ((Runnable) f.get(m)).run();
        Flow.idle();
    }
}
