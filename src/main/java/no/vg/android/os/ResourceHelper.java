package no.vg.android.os;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;
import android.util.TypedValue;

import com.koushikdutta.async.util.Charsets;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import no.vg.android.errorhandling.VgGeneralRuntimeException;

/**
 * Helper class to ease access to resources
 * it provides an easy-to-use interface for many methods requiring context
 */
public class ResourceHelper {

  private Context mContext;

  /**
   * Ctor
   *
   * @param appContext a context
   */
  public ResourceHelper(Context appContext) {
    mContext = appContext;
  }

  /**
   * Returns resource as String
   *
   * @param resourceId the resourceId to return
   * @return the resource content, each line terminated by a newline
   */
  public String getRawResourceAsString(int resourceId) {
    Resources res = mContext.getResources();
    // The stream is decoded as UTF-8 and closed by try-with-resources on both success and failure.
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(res.openRawResource(resourceId), Charsets.UTF_8) )) {
      StringBuilder sb = new StringBuilder();
      String line;

      while((line = reader.readLine()) != null) {
        sb.append(line).append("\n");
      }

      return sb.toString();
    } catch (Exception e) {
      // Any failure, including a missing resource id, surfaces as an unchecked
      // VgGeneralRuntimeException.
      throw new VgGeneralRuntimeException(e);
    }
  }

  /**
   * Get uri to an asset
   * @param relativePath the path within asset folder
   * @return file:///android_asset/ followed by the relative path
   */
  public Uri getAssetUri(String relativePath) {
    // The path is not encoded; pass it without a leading slash, or the uri gets a doubled slash.
    return Uri.parse(String.format("file:///android_asset/%s", relativePath));
  }

  /**
   * Get uri to resource in APK
   *
   * @param applicationId the application id for the app the resource is part of
   * @param resourceId the resource id to make uri for
   * @return uri
   */
  public Uri getResourceUri(String applicationId, int resourceId) {
    // full uri = android.resource://package.name/resid
    return Uri.parse(String.format("android.resource://%s/%s", applicationId, resourceId));
  }

  /**
   * Gets a string from string.xml
   *
   * @param resourceId either R.string.string_id
   * @return the string represented by the string_id
   */
  public String getString(int resourceId) {
    return mContext.getResources().getString(resourceId);
  }

  /**
   * Gets a localized, formatted string from string.xml (use %s)
   *
   * @param resourceId either R.string.string_id
   * @param formatArgs the arguments to be inserted into the format string
   * @return a string represented by the string_id
   */
  public String getString(int resourceId, Object...formatArgs) {
    return mContext.getResources().getString(resourceId, formatArgs);
  }

  /**
   * Gets a float resource from dimen.xml
   *
   * @param resId a floating point resource R.dimen.my_float_value
   * @return the floating point dimension
   */
  public float getDimenFloat(@DimenRes int resId) {
    TypedValue outValue = new TypedValue();
    // true follows resource references to the final value; the value must be of float type for
    // getFloat to be meaningful.
    mContext.getResources().getValue(resId, outValue, true);

    return outValue.getFloat();
  }

  /**
   * Gets a color from color.xml
   *
   * @param resId either R.color.color_id
   * @return the color represented by the color_id
   */
  public int getColor(int resId) {
    int color;

    // The theme overload exists only from API 23 (M); earlier devices resolve colors without theme
    // attributes.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      color = mContext.getResources().getColor(resId);
    } else {
      color = mContext.getResources().getColor(resId, mContext.getTheme());
    }

    return color;
  }

  /**
   * Get bitmap from drawable with the specified res id
   *
   * @param resId a drawable resId
   * @return bitmap from resId
   */
  public Bitmap getBitmap(int resId) {
    // resId must name a bitmap drawable; vector, shape and other drawable types fail this cast.
    BitmapDrawable bitmapDrawable = (BitmapDrawable) mContext.getResources().getDrawable(resId);
    return bitmapDrawable == null ? null : bitmapDrawable.getBitmap();
  }

  public Drawable getDrawable(@DrawableRes int resId) {
    // A null theme means theme attributes in the drawable are not resolved.
    return ResourcesCompat.getDrawable(mContext.getResources(), resId, null);
  }
}
