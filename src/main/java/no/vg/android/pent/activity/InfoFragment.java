/*
 * Builds the info preference screen from XML and wires its entries: two open WebViewActivity
 * pages, one of them showing the app version as its summary, an optional entry opens the system's
 * app details settings, and an optional checkbox shows the location tracking choice. On detach,
 * below Android 6.0, the checkbox state is written back to Container.ClientState and Container is
 * notified of the change.
 */
package no.vg.android.pent.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import no.vg.android.os.AppHelper;
import no.vg.android.os.ResourceHelper;
import no.vg.android.pent.Container;
import no.vg.android.pent.R;

public class InfoFragment extends PreferenceFragmentCompat {
	private static final String TECH_INFO_URL = "https://app.example/info";
	private static final String PRIVACY_POLICY_URL = "https://www.publisher.example/informasjon/privacy/";

	@Override
	public void onCreatePreferences(Bundle bundle, String rootKey) {
		addPreferencesFromResource(R.xml.info_preferences);
		// Must follow addPreferencesFromResource, since every lookup in initButtons searches the
		// inflated hierarchy.
		initButtons();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Below Marshmallow, store the location tracking choice if it was changed
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			PreferenceManager prefMan = getPreferenceManager();
			CheckBoxPreference allowPositionPref = (CheckBoxPreference) prefMan.findPreference(getResources().getString(R.string.prefs_toggle_position));
			// Only a real change is saved, so leaving the screen without toggling causes no
			// onTrackingChoiceChanged call.
			if (allowPositionPref.isChecked() != Container.ClientState.UserAcceptedLocationTracking) {
				Container.ClientState.UserAcceptedLocationTracking = allowPositionPref.isChecked();
				Container.onTrackingChoiceChanged();
				Container.Log.d("PREFS", "saving new toggle value to : " + Container.ClientState.UserAcceptedLocationTracking);
			}
		}
	}

	private void initButtons() {
		PreferenceManager prefMan = getPreferenceManager();

		ResourceHelper res = Container.ResourceHelper;

		Intent techInfoIntent = WebViewActivity.createIntent(getActivity(), TECH_INFO_URL);
		Intent privacyPolicyIntent = WebViewActivity.createIntent(getActivity(), PRIVACY_POLICY_URL);

		PreferenceScreen techInfoPref = (PreferenceScreen) prefMan.findPreference(res.getString(R.string.prefs_pent_tech_key));
		techInfoPref.setIntent(techInfoIntent);
		techInfoPref.setSummary(getAppVersionString());

		prefMan.findPreference(res.getString(R.string.prefs_privacy_policy_key)).setIntent(privacyPolicyIntent);

		// Marshmallow permissions
		PreferenceScreen toSettings = (PreferenceScreen) prefMan.findPreference(res.getString(R.string.prefs_marshallow_app_settings_key));
		// The app settings entry may be absent from the inflated XML, so it is skipped when not
		// found.
		if (toSettings != null) {
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			// Builds a package: scheme URI naming this app, so the settings action opens this
			// app's details page.
			Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
			intent.setData(uri);
			toSettings.setIntent(intent);
		}
		CheckBoxPreference allowPositionPref = (CheckBoxPreference) prefMan.findPreference(getResources().getString(R.string.prefs_toggle_position));
		if (allowPositionPref != null) {
			// Seeds the checkbox from the stored choice so onDetach can tell whether the user
			// changed it.
			allowPositionPref.setChecked(Container.ClientState.hasUserAcceptedLocationTracking());
		}
	}

	private String getAppVersionString() {
		PackageInfo appVer = AppHelper.getAppVersion(Container.AppContext);
		// For versionName 2.1.0 and versionCode 45 this gives v2.1.0 (45).
		return String.format("v%s (%d)", appVer.versionName, appVer.versionCode);
	}
}
