package com.lanridex.consumer.helpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import com.lanridex.consumer.activities.CompleteProfileActivity;
import com.lanridex.consumer.database.DatabaseHandler;
import com.lanridex.consumer.views.CircleImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user take or pick a profile photo, then shows it in the registered image view and
 * stores it through DatabaseHandler as the one profile image.
 */
public class ImageSelectorHelper {

    /** Longest side of the stored photo, in pixels. */
    private static final int MAX_SIDE = 512;

    private static ImageSelectorHelper instance;

    private CircleImageView profileImageView;

    public static synchronized ImageSelectorHelper getInstance() {
        if (instance == null) {
            instance = new ImageSelectorHelper();
        }
        return instance;
    }

    /**
     * The view that shows the chosen photo.
     */
    public void setProfileImageView(CircleImageView profileImageView) {
        this.profileImageView = profileImageView;
    }

    /**
     * Opens a chooser of the gallery and the camera; the result comes to onActivityResult.
     */
    public void openImageIntent(Activity activity) {
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Intent chooser = Intent.createChooser(galleryIntent, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{cameraIntent});
        activity.startActivityForResult(chooser, CompleteProfileActivity.rcCC);
    }

    /**
     * On a photo from the picker: the camera's thumbnail (extra "data") or the picked image,
     * scaled down, is shown and replaces the stored profile image. Other results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        if (requestCode != CompleteProfileActivity.rcCC || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            bitmap = (Bitmap) data.getExtras().get("data");
        } else if (data.getData() != null) {
            bitmap = decode(activity, data.getData());
        }
        if (bitmap == null) {
            return;
        }
        if (profileImageView != null) {
            profileImageView.setImageBitmap(bitmap);
        }
        DatabaseHandler dbHandler = new DatabaseHandler(activity);
        dbHandler.deleteAll();
        dbHandler.Add_Image(DBBitmapHelper.getBytes(bitmap));
    }

    private static Bitmap decode(Activity activity, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = activity.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= MAX_SIDE
                    || options.outHeight / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = activity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException | SecurityException e) {
            Log.e(ImageSelectorHelper.class.getName(), "Could not read the picked image", e);
            return null;
        }
    }
}
