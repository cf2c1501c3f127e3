/*
 * Serializable state for a web view fragment, holding its URL and a Date for the page age, with a
 * readable toString.
 */
package no.vg.android.pent.viewmodels;

import java.io.Serializable;
import java.util.Date;

public class WebViewFragmentViewModel implements Serializable {
    public String Url;

    public Date PageAge;

    @Override
    public String toString() {
        return "WebViewFragmentViewModel{" +
                "Url='" + Url + '\'' +
                ", PageAge=" + PageAge +
                '}';
    }
}
