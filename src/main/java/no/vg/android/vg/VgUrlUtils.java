/*
 * Parses, classifies and rewrites URLs. It extracts article and video ids, turns relative or
 * scheme-less paths into absolute URLs against VgAddressBook.VG_HOME, encodes, decodes and
 * compares URLs, and maps plus-article links to a custom scheme. The home and relative-URL logic
 * reads the mutable home state in VgAddressBook, so results follow the last
 * setHomeUrlFromEnvironment call. The id parsers and the is-/try- methods swallow failures and
 * return null, false or 0, while parseAndEncode, urlDecodeUtf8 and vgPlusHttpToScheme throw.
 */
package no.vg.android.vg;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import no.vg.android.errorhandling.VgGeneralRuntimeException;
import no.vg.android.util.Preconditions;

public class VgUrlUtils {

    public static final String VGTV_NO = "vgtv.no";
    public static final String ARTICLE_URL_TEMPLATE = "http://vg.no/a/%s";

    /**
     * Needs the host text, then a/ followed by at least eight digits. When find() fails, group(1)
     * throws, and the empty catch leaves null.
     */
    public static String parseArticleIdFromUrl(String url) {
        String articleId = null;
        try {
            String regex = ".*vg\\.no.*a/([0-9]{8,}).*";
            Matcher matcher = Pattern.compile(regex).matcher(url);
            matcher.find();
            articleId = matcher.group(1);
        } catch (Exception e) {
        }
        return articleId;
    }

    /**
     * Works like parseArticleIdFromUrl, but looks for video/ followed by at least six digits.
     */
    public static String parseVideoIdFromUrl(String url) {
      String videoId = null;
      try {
          String regex = ".*vgtv\\.no.*video/([0-9]{6,}).*";
          Matcher matcher = Pattern.compile(regex).matcher(url);
          matcher.find();
          videoId = matcher.group(1);
      } catch (Exception e) {}

      return videoId;

    }

    public static String ensureAbsoluteVgUrl(String url) {
        if (url.startsWith("www.vg.no") || url.startsWith("vg.no")) {
            return "http://" + url;
        }
        else if (!url.contains(":")) {
            return relativeToAbsoluteVgUrl(url);
        }
        return url;
    }

    /**
     * Returns URL with any queries, spaces etc. encoded in a proper way.
     */
    public static URL parseAndEncode(String urlStr) {
        // The multi-argument URI constructor quotes characters that are illegal in each component,
        // so a space in the path becomes %20, and converting back gives the encoded URL. Both
        // parse failures are rethrown as VgGeneralRuntimeException.
        try {
            URL url = new URL(urlStr);

            //(encode) Conversion from URL to URI
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());

            //(decode) Conversion from URI back to URL
            url = uri.toURL();

            return url;
        } catch (MalformedURLException e) {
            throw new VgGeneralRuntimeException(e);
        } catch (URISyntaxException e) {
            throw new VgGeneralRuntimeException(e);
        }
    }

    /**
     * A null input yields VG_HOME itself. A missing leading slash is added, so 'sport' becomes
     * VG_HOME + '/sport'.
     */
    public static String relativeToAbsoluteVgUrl(String articleUrl) {
        if (articleUrl == null) {
            articleUrl = VgAddressBook.VG_HOME;
        } else {
            if (!articleUrl.startsWith("/")) {
                articleUrl = "/" + articleUrl;
            }
            articleUrl = VgAddressBook.VG_HOME + articleUrl;
        }
        return articleUrl;
    }

    public static String getArticleUrlFromId(String articleId) {
        return String.format(ARTICLE_URL_TEMPLATE, articleId);
    }

    /**
     * Any exception while parsing or checking is reported as false.
     */
    public static boolean isVgHome(String urlString) {
        boolean isHome;
        try{
            Uri uri = Uri.parse(urlString);
            isHome = isVgHome(uri);
        }catch (Exception e){
            isHome = false;
        }
        return isHome;
    }

    /**
     * A null host, as with a relative URL, throws inside the try and is printed, giving false. Any
     * host ending in VGTV_NO, subdomains included, gives true.
     */
    public static boolean isVgTvUrl(String url) {
        boolean isVgTv = false;
        try {
            Uri uri = Uri.parse(url);
            isVgTv = uri.getHost().endsWith(VGTV_NO);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isVgTv;
    }

    /**
     * True only when the host equals the host of the current VG_HOME_URI or the bare domain, and
     * the path is empty or a single slash. A null host or path ends in the catch and yields false.
     */
    public static boolean isVgHome(Uri uri) {
        boolean isHome = false;
        if (uri != null){
            try {
                String host = uri.getHost();
                isHome = (VgAddressBook.VG_HOME_URI.getHost().equals(host) || host.equals("vg.no")) &&
                        (uri.getPath().equals("") || uri.getPath().equals("/"));
            }catch (Exception e){}
        }
        return isHome;
    }

    /**
     * UTF-8 is always supported, so the checked exception is only wrapped. URLDecoder also turns
     * '+' into a space.
     */
    public static String urlDecodeUtf8(String s) {
        String r;
        try {
            r = URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new VgGeneralRuntimeException(ex);
        }
        return r;
    }

    /**
     * Uri is immutable, so both swap methods return a new Uri and leave the argument unchanged.
     */
    public static Uri swapSchemeAndAuthority(Uri uri, String newScheme, String authority) {
        return uri.buildUpon().scheme(newScheme).authority(authority).build();
    }

    public static Uri swapScheme(Uri uri, String newScheme) {
        return uri.buildUpon().scheme(newScheme).build();
    }

    /**
     * Maps pluss.vg.no http(s) URLs to the vgpluss scheme.
     */
    public static Uri vgPlusHttpToScheme(Uri uri)
    {
        Preconditions.checkNotNull(uri, "Uri null");
        Preconditions.checkArgument(uri.getScheme().equals("http") || uri.getScheme().equals("https"), "URI must have HTTP or HTTPS scheme");

        // On a match, group 1 is the fourth numeric path segment, used as the edition, and group 2
        // is the following run of digits, underscores or pipes, used as the article id. A URL on
        // the exact plus host that does not match is returned unchanged, and any other host throws
        // IllegalArgumentException.
        Pattern editionRegex = getVgPlusHttpUrlPattern();
        Matcher matcher = editionRegex.matcher(uri.toString());
        if (matcher.matches()) {
            String edition = matcher.group(1);
            String articleId = matcher.group(2);

            String uriStr = String.format("vgpluss://open/edition/%s/article/%s", edition, articleId);
            uri = Uri.parse(uriStr);
        } else if (!uri.getHost().equals("pluss.vg.no")) {
            throw new IllegalArgumentException("Uri " + uri + " does not match");
        }

        return uri;
    }

    /**
     * Compiled on first use by getVgPlusHttpUrlPattern and reused by later calls.
     */
    private static Pattern VgPlussUrlPattern;

    public static Pattern getVgPlusHttpUrlPattern() {
        if (VgPlussUrlPattern == null) {
            VgPlussUrlPattern = Pattern.compile("\\w+://pluss.vg.no/\\d+/\\d+/\\d+/(\\d+)/([\\d|_]+).*");
        }
        return VgPlussUrlPattern;
    }

    /**
     * Two nulls are equal and exactly one null is unequal. Otherwise the two parsed Uri objects
     * are compared with equals.
     */
    public static boolean urlEquals(String url1, String url2) {
        boolean result = false;

        if (url1 == null && url2 != null || url1 != null && url2 == null) {
            result = false;
        } else if (url1 == null && url2 == null) {
            result = true;
        } else {
            Uri uri1 = Uri.parse(url1);
            Uri uri2 = Uri.parse(url2);
            result = uri1.equals(uri2);
        }

        return result;
    }

    /**
     * Returns null for null input or when parsing throws.
     */
    public static Uri tryParseUri(String url) {
        Uri uri = null;
        if (url != null) {
            try {
                uri = Uri.parse(url);
            }
            catch (Exception ignored) {}
        }
        return uri;
    }

    /**
     * replaceAll returns the input unchanged when nothing matches, so a URL without /a/ digits
     * fails parseInt and yields 0; an id too large for int also yields 0. The reluctant prefix
     * picks the first /a/ followed by digits, so '.../a/12345678/x' gives 12345678.
     */
    public static int tryGetArticleIdFromUrl(String url) {
        int articleId = 0;
        if (url != null) {
            String articleIdStr = url.replaceAll(".*?/a/(\\d+).*", "$1");
            if (!articleIdStr.equals("")) {
                try {
                    articleId = Integer.parseInt(articleIdStr);
                } catch (NumberFormatException e) {
                }
            }
        }
        return articleId;
    }
}
