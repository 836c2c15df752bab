// Stands in for the lights a person has switched on near the phone: one of each product the app
// knows (an RGBW bulb, a yellow/white troffer, the 36-light string) and one product it does not
// list, each with a Bluetooth name the app's discovery filter accepts.
package com.dalvolix.host;

import java.util.Arrays;
import java.util.List;

public final class Lights {

    public static final String RGBW = "com.dalvolix.lupiled.e27.rgbw.api0001r";
    public static final String TROFFER = "com.dalvolix.lupiled.troffer.api0002yw";
    public static final String XMAS36 = "com.dalvolix.lupiled.xmas36";
    public static final String CEILING = "com.dalvolix.lupiled.ceiling.api0007rgb";

    private Lights() {
    }

    /** The four lights, placed in range of the radio and powered on. */
    public static List<Light> powerOn() {
        // an earlier test's lights go first: Robolectric runs no @Resetter of a shadow named in @Config
        Radio.reset();
        List<Light> lights = Arrays.asList(
                new Light("00:1A:FF:09:03:01", "LuPi RGBW Bulb", RGBW, "bulb", 0xD03030),
                new Light("00:1A:FF:09:03:02", "LuPi Troffer", TROFFER, "troffer", 0xF0E0A0),
                new Light("00:1A:FF:09:03:03", "LuPi XMAS 36", XMAS36, "string", 0x30A040),
                new Light("00:1A:FF:09:03:04", "LuPi Ceiling", CEILING, "ceiling", 0x4060D0));
        for (Light light : lights) {
            Radio.place(light);
            light.powerOn();
        }
        return lights;
    }

    /** The light with this product id among the given ones. */
    public static Light product(List<Light> lights, String product) {
        for (Light light : lights) {
            if (light.product.equals(product)) {
                return light;
            }
        }
        throw new IllegalArgumentException(product);
    }
}
