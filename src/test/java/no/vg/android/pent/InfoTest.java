/*
 * Drives InfoActivity through its entries and checks where each leads. Two entries open WebViews
 * on fixed pages, back returns to the same activity, and the settings entry hands an
 * application-details intent for this package to another app. The location checkbox must mirror a
 * permission granted in an earlier launcher start. Stopping and restarting the activity must
 * commit a background report and then a foreground report to SpringMobile.
 */
package no.vg.android.pent;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.spring.mobile.SpringMobile;
import no.vg.android.pent.activity.InfoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** InfoActivity and its preferences; TNS Gallup hears it start and stop. */
@RunWith(PentTestRunner.class)
public class InfoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Activity info() {
        return Start.launch(new Intent().setClassName(app, InfoActivity.class.getName()), app);
    }

    @Test
    public void entriesOpenTheirPages() throws Exception {
        Activity info = info();
        // The visible texts in layout order, joined with " | ", including the version label.
        assertEquals("Om Pent | Om appen | v1.0 (1) | Personvern | Appinnstillinger | Bruk min posisjon", Start.texts(info.getWindow().getDecorView()));
        Activity page = Start.act(info, "tap=Om appen", app);
        assertEquals("https://app.example/info", Start.webView(page).getUrl());
        // Back from the page must return the very same InfoActivity instance, not a new one.
        assertEquals(info, Start.act(page, "back", app));
        assertEquals("https://www.publisher.example/informasjon/privacy/", Start.webView(Start.act(info, "tap=Personvern", app)).getUrl());
        Start.act(info, "tap=Appinnstillinger", app);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Start.toOtherApp.getAction());
        assertEquals("package:no.vg.android.pent", Start.toOtherApp.getDataString());
    }

    @Test
    public void locationToggleShowsTheAcceptedPermission() {
        Start.device(app, "59.9139,10.7522");
        // Location is granted in a launcher start first; the checkbox is then read from a
        // separately launched InfoActivity.
        Start.startFromLauncher(app, true);
        assertTrue(Start.find(info().getWindow().getDecorView(), CheckBox.class).isChecked());
    }

    @Test
    public void tnsGallupHearsStopAndStart() throws Exception {
        Start.act(info(), "away", app);
        List<Object> reports = new ArrayList<>();
        // Collects the "ac" value of each committed report; only the last two are compared, so
        // reports sent before leaving do not matter.
        for (Map<String, Object> commit : SpringMobile.Committed) {
            reports.add(commit.get("ac"));
        }
        assertEquals("[spring.BACKGROUND, spring.FOREGROUND]", reports.subList(reports.size() - 2, reports.size()).toString());
    }
}
