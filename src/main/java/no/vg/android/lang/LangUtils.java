package no.vg.android.lang;

public class LangUtils {
	public static String NewLine = System.getProperty("line.separator");
}
