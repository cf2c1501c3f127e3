package no.vg.android.lang;

import java.util.List;

public class LangUtils {
	public static String NewLine = System.getProperty("line.separator");

	// Throws IllegalArgumentException if an object is not of one of the allowed types, or is null when nulls are not allowed.
	public static void verifyAllOfType(List<Class> allowedTypes, Object[] objects, boolean allowNull) {
		for (Object obj : objects) {
			if (obj == null ? !allowNull : !allowedTypes.contains(obj.getClass())) {
				throw new IllegalArgumentException("Object not of an allowed type: " + obj);
			}
		}
	}
}
