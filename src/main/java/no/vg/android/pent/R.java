package no.vg.android.pent;

public final class R {
    private R() {}

    public static final class color {
        public static int colorAccent = 2131034158;
        public static int colorPrimary = 2131034159;
        public static int colorPrimaryDark = 2131034160;
        private color() {}
    }


    public static final class drawable {
        public static int ic_launcher = 2131165310;
        public static int splash_phone = 2131165331;
        private drawable() {}
    }


    public static final class id {
        public static int current_host_display = 2131230804;
        public static int custom_host_input = 2131230807;
        public static int imageView1 = 2131230844;
        public static int pent_container = 2131230875;
        public static int progressBar1 = 2131230877;
        public static int webview = 2131230976;
        public static int webview_fragment = 2131230977;
        public static int webview_progress_bar = 2131230978;
        private id() {}
    }


    public static final class layout {
        public static int activity_pent_main = 2131427356;
        public static int activity_webview = 2131427357;
        public static int dialog_custom_host = 2131427373;
        public static int fragment_web_view = 2131427375;
        public static int splash = 2131427414;
        private layout() {}
    }


    public static final class string {
        public static int app_name = 2131558440;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131558452;
        public static int com_google_firebase_crashlytics_version_control_info = 2131558453;
        public static int err_general_pent_no_error = 2131558472;
        public static int err_location_service_general = 2131558473;
        public static int err_location_service_noresult = 2131558474;
        public static int err_no_placename_found = 2131558475;
        public static int fetching_geo_coordinates = 2131558479;
        public static int fetching_place_name = 2131558480;
        public static int gcm_defaultSenderId = 2131558481;
        public static int google_api_key = 2131558482;
        public static int google_app_id = 2131558483;
        public static int google_crash_reporting_api_key = 2131558484;
        public static int google_storage_bucket = 2131558485;
        public static int project_id = 2131558493;
        public static int title_activity_pent_main = 2131558497;
        public static int updating = 2131558498;
        private string() {}
    }


    public static final class style {
        public static int PentActivityTheme = 2131624133;
        public static int WebViewProgressBar = 2131624347;
        private style() {}
    }


    public static final class xml {
        public static int network_security_config = 2131755008;
        private xml() {}
    }
}
