/*
 * Tests AdMobInterstitialManager's cache and RelaxActivity's native ad through their private
 * state, reached by reflection. Loads are throttled to one per 10 s and are skipped while an
 * unshown ad under 30 minutes old is cached. showAd shows the cached ad only if the last show,
 * stored as show_time in the interstitialAd preferences, is over 30 s back, and then drops it;
 * with nothing fresh cached it starts a load instead. The main screen asks for a native ad only
 * when its last request is far enough back. Each test resets the statics first and moves time
 * stamps back rather than waiting.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.welverel.relaxy.R;
import com.welverel.relaxy.activity.RelaxActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;


/** The AdMob interstitial cache (its load throttle, show gap and expiry) and the main screen's native ad. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh singleton per test, made in freshStatics once its instance field is cleared.
     */
    private AdMobInterstitialManager manager;

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        // A null target works because the field is static; setAccessible lets private fields be
        // written.
        f.set(null, value);
    }

    @SuppressWarnings("unchecked")
    private List<CachedAd> cached() throws Exception {
        Field f = AdMobInterstitialManager.class.getDeclaredField("cachedAds");
        f.setAccessible(true);
        // Field.get returns the manager's own list, so changes to its entries change the manager's
        // cache.
        return (List<CachedAd>) f.get(manager);
    }

    /** Puts the last load more than 10 s back, past the throttle. */
    private static void lastLoadAgo(long ms) throws Exception {
        // 10500 puts the last load 10.5 s back, just past the 10 s throttle; 5000 keeps it inside
        // the throttle.
        setStatic(AdMobInterstitialManager.class, "lastLoadTime", System.currentTimeMillis() - ms);
    }

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; the manager keeps show_time in this file.
        return app.getSharedPreferences("interstitialAd", 0);
    }

    // The app reads the real clock (System.currentTimeMillis), so the stamps below keep seconds of slack.
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void freshStatics() throws Exception {
        // Robolectric keeps statics between tests in one run: start each test from none.
        setStatic(AdMobInterstitialManager.class, "instance", null);
        // Null, not 0: these fields must be boxed Long, since Field.set throws for null on a
        // primitive field and would fail every test here.
        setStatic(AdMobInterstitialManager.class, "lastLoadTime", null);
        setStatic(RelaxActivity.class, "lastNativeAdLoadTime", null);
        manager = AdMobInterstitialManager.getInstance();
    }

    @Test
    public void loadIsThrottledTo10sAndCachesOneUnshownAd() throws Exception {
        manager.loadAd(app);
        idle();
        assertEquals(1, cached().size());
        InterstitialAd first = cached().get(0).getAd();
        assertTrue(first.isLoaded());
        assertFalse(cached().get(0).isShown());

        // Past the throttle, but an unexpired, unshown ad is cached: no load.
        lastLoadAgo(10500);
        manager.loadAd(app);
        idle();
        assertEquals(1, cached().size());
        // loadingAd still being the first ad shows no new load was started.
        assertSame(first, manager.loadingAd);

        // The cached ad gone stale, but the last load only 5 s ago: still no load.
        cached().get(0).setLoadTime(System.currentTimeMillis() - 31 * 60 * 1000);
        lastLoadAgo(5000);
        manager.loadAd(app);
        idle();
        assertSame(first, manager.loadingAd);

        // Past both: the stale ad is dropped and a new one cached.
        lastLoadAgo(10500);
        manager.loadAd(app);
        idle();
        assertEquals(1, cached().size());
        assertNotSame(first, cached().get(0).getAd());
    }

    @Test
    public void showShowsTheCachedAdStoresShowTimeDropsItAndKeeps30sGap() throws Exception {
        manager.loadAd(app);
        idle();
        InterstitialAd first = cached().get(0).getAd();
        long before = System.currentTimeMillis();
        manager.showAd(app, "test");
        assertSame(first, manager.shownAd);
        // A shown ad reports not loaded afterwards.
        assertFalse(first.isLoaded());
        assertEquals(0, cached().size());
        long shownAt = prefs().getLong("show_time", 0);
        assertTrue(shownAt >= before && shownAt <= System.currentTimeMillis());

        lastLoadAgo(10500);
        manager.loadAd(app);
        idle();
        InterstitialAd second = cached().get(0).getAd();
        // 20 s after the last show: not shown, kept, no new load.
        prefs().edit().putLong("show_time", System.currentTimeMillis() - 20000).commit();
        // Clears the throttle so that a load, had showAd started one, would not be held back; the
        // cache size of 1 below then proves none was started.
        lastLoadAgo(10500);
        manager.showAd(app, "test");
        assertSame(first, manager.shownAd);
        assertTrue(second.isLoaded());
        assertEquals(1, cached().size());

        // 31 s after: shown.
        prefs().edit().putLong("show_time", System.currentTimeMillis() - 31000).commit();
        manager.showAd(app, "test");
        assertSame(second, manager.shownAd);
        assertEquals(0, cached().size());
    }

    @Test
    public void showWithNothingFreshCachedStartsALoadInstead() throws Exception {
        manager.showAd(app, "test");
        // Nothing was shown, so no show_time was written and the default 0 is read.
        assertEquals(0, prefs().getLong("show_time", 0));
        idle();
        assertEquals(1, cached().size());
        InterstitialAd first = cached().get(0).getAd();

        // An ad loaded over 30 minutes ago is dropped, not shown, and a new one loads.
        cached().get(0).setLoadTime(System.currentTimeMillis() - 30 * 60 * 1000 - 1000);
        lastLoadAgo(10500);
        manager.showAd(app, "test");
        // first being still loaded proves it was dropped without being shown.
        assertTrue(manager.shownAd == null && first.isLoaded());
        assertEquals(0, prefs().getLong("show_time", 0));
        idle();
        assertEquals(1, cached().size());
        assertNotSame(first, cached().get(0).getAd());
    }

    @Test
    public void mainScreenShowsNativeAdAndAsksNoSecondWithin5555ms() throws Exception {
        long before = System.currentTimeMillis();
        RelaxActivity home = Robolectric.buildActivity(RelaxActivity.class).setup().get();
        idle();
        RelativeLayout banner = home.findViewById(R.id.fb_banner_main);
        assertEquals(1, banner.getChildCount());
        // The ad layout is the banner's only child, and its title, body, label and button are
        // filled from the loaded ad.
        assertEquals("Stand-in advertiser", ((TextView) banner.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("A stand-in ad: no ad service runs here.", ((TextView) banner.findViewById(R.id.native_ad_body)).getText().toString());
        assertEquals("Sponsored", ((TextView) banner.findViewById(R.id.sponsoredLabel)).getText().toString());
        TextView action = banner.findViewById(R.id.native_ad_call_to_action);
        assertEquals("Open", action.getText().toString());
        assertEquals(View.VISIBLE, action.getVisibility());
        Field last = RelaxActivity.class.getDeclaredField("lastNativeAdLoadTime");
        last.setAccessible(true);
        long stamped = (Long) last.get(null);
        // The request time is stamped while the screen is built, between before and now.
        assertTrue(stamped >= before && stamped <= System.currentTimeMillis());

        // A new main screen 2000 ms after the last request asks for none.
        last.set(null, System.currentTimeMillis() - 2000);
        RelaxActivity again = Robolectric.buildActivity(RelaxActivity.class).setup().get();
        idle();
        assertEquals(0, ((RelativeLayout) again.findViewById(R.id.fb_banner_main)).getChildCount());

        // One 5600 ms after does.
        last.set(null, System.currentTimeMillis() - 5600);
        RelaxActivity later = Robolectric.buildActivity(RelaxActivity.class).setup().get();
        idle();
        assertEquals(1, ((RelativeLayout) later.findViewById(R.id.fb_banner_main)).getChildCount());
    }
}
