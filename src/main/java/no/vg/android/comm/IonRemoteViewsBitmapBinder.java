package no.vg.android.comm;

import android.graphics.Bitmap;
import androidx.annotation.Nullable;
import android.widget.RemoteViews;

import com.koushikdutta.async.future.FutureCallback;

import no.vg.android.logging.LogWrapper;

/**
 * Helper class for setting the image of an ImageView within a RemoteViews object from an Ion
 * FutureCallback.
 *
 * An example usage might be something like:
 *
 * RemoteViews remoteViews = ...
 * Ion.with(context)
 *    .load(imageUrl)
 *    .asBitmap()
 *    .setCallback(new IonRemoteViewsBitmapBinder(remoteViews, R.id.image_view));
 */
public class IonRemoteViewsBitmapBinder implements FutureCallback<Bitmap> {
    private final RemoteViews mRemoteViews;
    private final int mImageViewId;
    private final LogWrapper mLog;

    /**
     * Constructor for the Ion helper.
     *
     * @param remoteViews a RemoteViews instance containing at least one ImageView
     * @param imageViewId the resource ID of the ImageView in the remoteViews param
     */
    public IonRemoteViewsBitmapBinder(RemoteViews remoteViews, int imageViewId) {
        this(remoteViews, imageViewId, null);
    }

    /**
     * Constructor for the Ion helper.
     *
     * @param remoteViews a RemoteViews instance containing at least one ImageView
     * @param imageViewId the resource ID of the ImageView in the remoteViews param
     * @param log optional logger for load errors
     */
    public IonRemoteViewsBitmapBinder(RemoteViews remoteViews, int imageViewId,
                                      @Nullable LogWrapper log) {
        mRemoteViews = remoteViews;
        mImageViewId = imageViewId;
        mLog = log;
    }

    @Override
    public void onCompleted(Exception ex, Bitmap bitmap) {
        if (bitmap != null) {
            mRemoteViews.setBitmap(mImageViewId, "setImageBitmap", bitmap);
        }
        if (ex != null && mLog != null) {
            mLog.e(ex);
        }
    }
}
