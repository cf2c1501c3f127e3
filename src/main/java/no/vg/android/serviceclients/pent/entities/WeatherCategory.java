/*
 * Serializable category record with an Id and a Name; toString quotes both values.
 */
package no.vg.android.serviceclients.pent.entities;

import java.io.Serializable;

@SuppressWarnings("UnusedDeclaration")
public class WeatherCategory implements Serializable {
	public String Id, Name;

	@Override
	public String toString() {
		return "WeatherCategory{" +
				"Id='" + Id + '\'' +
				", Name='" + Name + '\'' +
				'}';
	}
}
