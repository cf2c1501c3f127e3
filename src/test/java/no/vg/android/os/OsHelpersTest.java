/*
 * Tests static Android helpers against Robolectric's shadows. AppInteractor finds an installed
 * package and builds its launcher intent, and also builds view, store and mail intents.
 * DeviceHelper converts between dp and pixels using the configured screen density. ResourceHelper
 * reads strings, colors and drawables from the test app's resources.
 */
package no.vg.android.os;

import android.app.Application;
import android.content.*;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import no.vg.android.pent.PentTestRunner;
import no.vg.android.pent.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** AppInteractor's intents and app checks, IntentHelper, DeviceHelper and ResourceHelper. */
@RunWith(PentTestRunner.class)
public class OsHelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void installedAppIsFoundAndLaunched() {
        // The package is not yet installed, so the check is false.
        assertFalse(AppInteractor.isVgPlusIsInstalled(app));
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = AppInteractor.VG_PLUS_PACKAGE_NAME;
        // Installing registers only the package; a launch intent also needs an activity with a
        // MAIN/LAUNCHER filter, added next.
        packages.installPackage(info);
        ComponentName main = new ComponentName(info.packageName, "no.vg.pluss.Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);

        assertTrue(AppInteractor.isVgPlusIsInstalled(app));
        Intent launch = AppInteractor.getVgPlusIntent(app);
        // The launch intent targets exactly the registered launcher activity.
        assertEquals(main, launch.getComponent());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void missingAppHasNoLaunchIntent() {
        // No package is installed in a fresh test, so null is returned rather than an exception
        // thrown.
        assertNull(AppInteractor.getVgPlusIntent(app));
    }

    @Test
    public void viewIntentsForVgTvAndTheMarket() {
        Intent vgTv = AppInteractor.getVgTvIntent("123456");
        // The intent is limited to the package in VG_TV_PACKAGE_NAME, and the video id ends its
        // data URI.
        assertEquals(AppInteractor.VG_TV_PACKAGE_NAME, vgTv.getPackage());
        assertEquals("vgtv://www.vgtv.example/play/video/123456", vgTv.getDataString());

        // The store intent puts the package name in the id query parameter.
        assertEquals("market://details?id=no.vg.vgtv", AppInteractor.getGooglePlayIntentFor("no.vg.vgtv").getDataString());
    }

    @Test
    public void mailIntentWithAndWithoutChooser() {
        Intent mail = AppInteractor.getMailIntent("pent@vg.no", "Hei", "Tekst");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address is the scheme-specific part of the data URI, and the body goes in
        // EXTRA_TEXT.
        assertEquals("pent@vg.no", mail.getData().getSchemeSpecificPart());
        assertEquals("Tekst", mail.getStringExtra(Intent.EXTRA_TEXT));

        // Passing a chooser title wraps the mail intent in an ACTION_CHOOSER intent; with a null
        // body the inner intent has no EXTRA_TEXT.
        Intent chooser = AppInteractor.getMailIntent("pent@vg.no", "Hei", null, "Send med");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send med", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertFalse(inner.hasExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @Config(qualifiers = "w400dp-h600dp-xhdpi")
    public void dpAndPixelConversionsFollowTheDensity() {
        // Worked numbers at density 2: 10 dp gives 20 px, 20 px gives 10 dp, baseline 10 dp also
        // gives 20, and the width in dip is 400.
        assertEquals(20f, DeviceHelper.convertDpToPixel(10, app), 0);
        assertEquals(10f, DeviceHelper.convertPixelsToDp(20, app), 0);
        assertEquals(20f, DeviceHelper.convertBaselineDpToDeviceDp(10, app), 0);
        assertEquals(400f, DeviceHelper.getExtendedDisplayMetrics(app).widthDip, 0);
    }

    @Test
    public void resourceLookups() {
        ResourceHelper resources = new ResourceHelper(app);
        assertEquals("Pent", resources.getString(R.string.app_name));
        // The color comes back as an ARGB int with full alpha.
        assertEquals(0xFF0A5A8C, resources.getColor(R.color.colorPrimary));
        assertNotNull(resources.getDrawable(R.drawable.ic_launcher));
    }
}
