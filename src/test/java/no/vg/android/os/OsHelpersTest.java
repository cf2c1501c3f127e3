package no.vg.android.os;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import no.vg.android.pent.PentTestRunner;
import no.vg.android.pent.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group 7: AppInteractor's intents and app checks, IntentHelper, DeviceHelper and ResourceHelper. */
@RunWith(PentTestRunner.class)
public class OsHelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void install(String packageName) throws Exception {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        packages.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
    }

    @Test
    public void installedAppsAreFoundAndLaunched() throws Exception {
        assertFalse(AppInteractor.isVgPlusIsInstalled(app));
        install(AppInteractor.VG_PLUS_PACKAGE_NAME);

        assertTrue(AppInteractor.isVgPlusIsInstalled(app));
        assertFalse(AppInteractor.isVgTvInstalled(app));
        Intent launch = AppInteractor.getVgPlusIntent(app);
        assertEquals("no.vg.pluss/no.vg.pluss.Main", launch.getComponent().flattenToString());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void viewIntentsForVgTvVgPlussAndTheMarket() {
        Intent vgTv = AppInteractor.getVgTvIntent("123456");
        assertEquals(Intent.ACTION_VIEW, vgTv.getAction());
        assertEquals(AppInteractor.VG_TV_PACKAGE_NAME, vgTv.getPackage());
        assertEquals("vgtv://www.vgtv.example/play/video/123456", vgTv.getDataString());

        Intent vgPluss = AppInteractor.getVgPlusIntent(Uri.parse("http://pluss.vg.no/2016/01/02/1/2"));
        assertEquals("vgpluss://open/edition/1/article/2", vgPluss.getDataString());
        assertThrows(IllegalArgumentException.class, () -> AppInteractor.getVgPlusIntent(Uri.parse("ftp://pluss.vg.no/x")));

        assertEquals("market://details?id=no.vg.vgtv", AppInteractor.getGooglePlayIntentFor("no.vg.vgtv").getDataString());
    }

    @Test
    public void mailIntentWithAndWithoutChooser() {
        Intent mail = AppInteractor.getMailIntent("pent@vg.no", "Hei", "Tekst");
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals("pent@vg.no", mail.getData().getSchemeSpecificPart());
        assertEquals("Hei", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Tekst", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(AppInteractor.getMailIntent("pent@vg.no", "Hei").hasExtra(Intent.EXTRA_TEXT));

        Intent chooser = AppInteractor.getMailIntent("pent@vg.no", "Hei", null, "Send med");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send med", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("pent@vg.no", inner.getData().getSchemeSpecificPart());
    }

    @Test
    public void intentDumpListsActionAndExtras() {
        String dump = IntentHelper.dumpToString(new Intent("x.COMMAND").putExtra("type", "enablelog"));
        assertTrue(dump, dump.startsWith("action=x.COMMAND\n"));
        assertTrue(dump, dump.contains("Extras:\ntype=enablelog (java.lang.String)\n"));
        assertNull(IntentHelper.dumpToString(null));
    }

    @Test
    @Config(qualifiers = "w400dp-h600dp-xhdpi")
    public void dpAndPixelConversionsFollowTheDensity() {
        assertEquals(20f, DeviceHelper.convertDpToPixel(10, app), 0);
        assertEquals(10f, DeviceHelper.convertPixelsToDp(20, app), 0);
        assertEquals(20f, DeviceHelper.convertBaselineDpToDeviceDp(10, app), 0);
        ExtendedDisplayMetrics metrics = DeviceHelper.getExtendedDisplayMetrics(app);
        assertEquals(400f, metrics.widthDip, 0);
        assertEquals(600f, metrics.heightDip, 0);
        assertTrue(DeviceHelper.getScreenMetricsString(app).startsWith("DPI: 320 /"));
    }

    @Test
    public void resourceLookups() {
        ResourceHelper resources = new ResourceHelper(app);
        assertEquals("Pent", resources.getString(R.string.app_name));
        assertEquals(0xFF0A5A8C, resources.getColor(R.color.colorPrimary));
        assertNotNull(resources.getDrawable(R.drawable.ic_launcher));
        assertEquals("android.resource://no.vg.android.pent/" + R.string.app_name,
                resources.getResourceUri(app.getPackageName(), R.string.app_name).toString());
        assertEquals("file:///android_asset/web/index.html", resources.getAssetUri("web/index.html").toString());
    }
}
