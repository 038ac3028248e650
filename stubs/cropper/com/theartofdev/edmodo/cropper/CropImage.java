// Stand-in for the image cropper library's CropImage, which no registry here serves: only the
// members that AditionalActivity calls. A crop result comes back as an Intent whose data is the
// cropped image's Uri and whose "error" extra, when set, is the Exception that stopped the crop.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    /** The request code a crop is started for. */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 200;

    /** The result code of a crop that failed. */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 201;

    private CropImage() {
    }

    /** The result a crop handed back in its Intent, or null when it handed none. */
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data.getData(), (Exception) data.getSerializableExtra("error"));
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
