package app.photo.view.widget;

import android.content.Context;

import uk.co.senab.photoview.PhotoView;

/**
 * A zoomable image view (pinch, double tap and pan), used as a page of the photo viewers.
 */
public class PhotoImageView extends PhotoView {

    public PhotoImageView(Context context) {
        super(context);
    }
}
