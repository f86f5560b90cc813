package ads.core;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConfigTest {

    /**
     * JUnit makes a new instance per test, so the map starts empty for each test.
     */
    private final Map<String, String> stored = new HashMap<String, String>();

    /**
     * computeScreenType writes its type code through Platform.instance.getStorage(), so the
     * services hold a storage that records; every other service answers null.
     */
    @Before
    public void installServices() {
        final Storage storage = new Storage() {
            @Override
            public void put(String key, String value) {
                stored.put(key, value);
            }

            @Override
            public void setFlag(String name) {
                stored.put(name, "true");
            }
        };
        // Platform.instance is static. removeServices sets it back to null so one test's services
        // do not reach the next.
        Platform.instance = (ImageFactory) Proxy.newProxyInstance(ImageFactory.class.getClassLoader(),
                new Class<?>[] {ImageFactory.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("getStorage") ? storage : null;
                    }
                });
    }

    @After
    public void removeServices() {
        Platform.instance = null;
    }

    /**
     * density is dpi / 160: 0.75 is 120 dpi and 2.0 is 320 dpi. Both axes get the same value.
     */
    private static Config screen(int width, int height, float density) {
        Config config = new Config();
        config.width = width;
        config.height = height;
        config.xdpi = density;
        config.ydpi = density;
        return config;
    }

    @Test
    public void smallPhoneHasItsPanelsClampedToTheScreen() {
        // 240 x 320 px at 120 dpi is 2 x 2.67 inches, a diagonal of 3.3: under 3.8 inches.
        Config config = screen(240, 320, 0.75f);
        config.computeScreenType();

        assertEquals(Config.DeviceSize.SMALL_PHONE, config.screenType);
        // screen_size is the key computeScreenType writes through the recording storage.
        assertEquals("SP", stored.get("screen_size"));
        // The base height 42 is capped at a sixth of the width and an eighth of the height.
        assertEquals(40, config.getTopPanelPortrait());
        // On this screen both orientations hit the same 40 px cap, so portrait and landscape
        // agree.
        assertEquals(40, config.getTopPanelLandscape());
        assertEquals(40, config.getTopPanelHeight());
        assertEquals(2, config.getFontScale());
        assertEquals(12, config.getPadding());
    }

    @Test
    public void sevenInchTabletIsASmallTabletByItsAspect() {
        // 1200 x 1920 px at 320 dpi is 3.75 x 6 inches, a diagonal of 7.1, and 3.75 / 6 >= 0.5.
        Config config = screen(1200, 1920, 2.0f);
        config.computeScreenType();

        assertEquals(Config.DeviceSize.SMALL_TABLET, config.screenType);
        assertEquals("ST", stored.get("screen_size"));
        // Unlike the small phone, portrait and landscape differ here: 60 against 48.
        assertEquals(60, config.getTopPanelPortrait());
        assertEquals(48, config.getTopPanelLandscape());
        assertEquals(60, config.getTopPanelHeight());
        assertEquals(6, config.getFontScale());
        assertEquals(18, config.getPadding());
    }
}
