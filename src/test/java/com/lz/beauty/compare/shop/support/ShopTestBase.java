package com.lz.beauty.compare.shop.support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.kejirj.baadi.R;
import com.lz.beauty.compare.shop.support.ui.activity.MainActivity;
import com.lz.beauty.compare.shop.support.ui.fragment.home.HomeGuoRanFunFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopstub.ShopServer;

/**
 * Starts the shop server stand-in for a test class and the app on it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    static ShopServer server;
    protected MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ShopServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Lets this test's answers land while its app still stands: the next test's start would run them on a torn-down one.
     */
    @After
    public void letAnswersLand() {
        waitFor(ShopTestBase::settled);
    }

    /**
     * No request is on its way and the main thread has nothing left to run.
     */
    private static boolean settled() {
        return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("HttpRequestClient"))
                && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /**
     * Starts MainActivity and waits until every answer has landed, with the filters and this many products.
     */
    protected MainActivity start(int products) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> settled() && views(R.id.tvTitle).size() == products && stickyFilters().getChildCount() > 0);
        return activity;
    }

    /**
     * The filter bar over the list, as against the one in the list.
     */
    protected RadioGroup stickyFilters() {
        return ((ViewGroup) fragment().getView()).getChildAt(1).findViewById(R.id.rgFilter);
    }

    /**
     * The grid cell of the product with this title.
     */
    protected View cell(String title) {
        for (View view : views(R.id.tvTitle)) {
            if (((TextView) view).getText().toString().equals(title)) {
                while (!view.hasOnClickListeners()) {
                    view = (View) view.getParent();
                }
                return view;
            }
        }
        throw new AssertionError(title);
    }

    protected HomeGuoRanFunFragment fragment() {
        return (HomeGuoRanFunFragment) activity.getFragmentManager().findFragmentById(R.id.flContent);
    }

    /**
     * A field of the home fragment that no view shows.
     */
    protected Object fragmentField(String name) {
        try {
            Field field = HomeGuoRanFunFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(fragment());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the app read the device's location and gives the device one.
     */
    protected static void giveLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.23);
        location.setLongitude(121.47);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
    }

    protected void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (activity != null) {
                stepScrolls(activity.getWindow().getDecorView());
            }
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Moves each running scroll on by the time gone, as a device's frame would: Robolectric draws none.
     */
    private static void stepScrolls(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                stepScrolls(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * The shown views with this id under the home list, in tree order.
     */
    protected List<View> views(int id) {
        List<View> found = new ArrayList<>();
        collect(activity.findViewById(R.id.gvHome), id, found);
        return found;
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    protected List<String> texts(int id) {
        List<String> texts = new ArrayList<>();
        for (View view : views(id)) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }
}
