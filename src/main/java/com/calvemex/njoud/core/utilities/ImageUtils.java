/*
 * Lets the user pick an image for a host activity or fragment from the camera or the gallery, plus
 * a remove choice when a remove listener is given, and hands the result to the host's listener.
 * showPicker records the caller's from value, then openCamera or openGallery first requests any
 * missing permission and stops; the host passes the answer to request_permission_result, which
 * reopens the same source once all is granted. The host also forwards its activity result to
 * onActivityResult, which turns the camera thumbnail or the gallery content into a JPEG under the
 * cache folder and passes path, bitmap and uri to deliver. Whether requests go through the
 * fragment or the activity is fixed by isFragment at construction.
 */
package com.calvemex.njoud.core.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.calvemex.njoud.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks an image from the camera or the gallery for an activity or a fragment, asking for the
 * needed permissions first. The host forwards its onActivityResult and
 * onRequestPermissionsResult here; the picked image comes back through
 * {@link ImageAttachmentListener#image_attachment} as a file in the app's cache, a bitmap scaled
 * to at most MAX_IMAGE_SIDE and the image's uri.
 */
public class ImageUtils {

    private static final String TAG = ImageUtils.class.getSimpleName();

    /**
     * Activity result codes for the two sources; onActivityResult ignores any other code, so the
     * host can forward all of its results here.
     */
    private static final int REQUEST_CAMERA = 7101;
    private static final int REQUEST_GALLERY = 7102;
    // Permission request codes must fit in 8 bits when a support fragment asks.
    private static final int PERMISSION_REQUEST_CAMERA = 201;
    private static final int PERMISSION_REQUEST_GALLERY = 202;
    /**
     * Only used by decodeScaled to choose a power-of-two sample size for gallery images; camera
     * thumbnails are not scaled.
     */
    private static final int MAX_IMAGE_SIDE = 1280;
    /**
     * Subfolder of the app's cache directory where newImageFile puts every picked image.
     */
    private static final String IMAGE_FOLDER = "ImageAttach";

    private final Activity activity;
    private final Fragment fragment;
    private final boolean isFragment;
    private final ImageAttachmentListener imageAttachmentListener;
    /**
     * Set by showPicker and read by deliver, so a second picker opened before the first result
     * arrives makes both results report the newer value.
     */
    private int from;

    /** For an activity that implements ImageAttachmentListener. */
    public ImageUtils(Activity activity) {
        this.activity = activity;
        this.fragment = null;
        this.isFragment = false;
        // The cast throws ClassCastException at construction when the activity does not implement
        // ImageAttachmentListener.
        this.imageAttachmentListener = (ImageAttachmentListener) activity;
    }

    /**
     * For a fragment (isFragment true) that implements ImageAttachmentListener; permissions and
     * results then go through the fragment.
     */
    public ImageUtils(Activity activity, Fragment fragment, boolean isFragment) {
        this.activity = activity;
        this.fragment = fragment;
        // Fragment routing is only used when a fragment was really given, so a null fragment falls
        // back to the activity path even with isFragment true.
        this.isFragment = isFragment && fragment != null;
        // The fragment is preferred as listener, then the activity; when neither implements the
        // interface the listener stays null and deliver silently drops the image.
        this.imageAttachmentListener = fragment instanceof ImageAttachmentListener
                ? (ImageAttachmentListener) fragment
                : (activity instanceof ImageAttachmentListener ? (ImageAttachmentListener) activity : null);
    }

    /** Offers camera or gallery; from is handed back with the picked image. */
    public void imagepicker(int from) {
        showPicker(from, null);
    }

    /** Like imagepicker, with a third choice that removes the current image. */
    public void imagepickerWithRemove(int from, OnRemoveListener onRemoveListener) {
        showPicker(from, onRemoveListener);
    }

    private void showPicker(int from, final OnRemoveListener onRemoveListener) {
        // Kept before the dialog opens because it must survive the permission request and the
        // external picker until deliver runs.
        this.from = from;
        List<CharSequence> items = new ArrayList<>();
        items.add(activity.getString(R.string.image_picker_camera));
        items.add(activity.getString(R.string.image_picker_gallery));
        if (onRemoveListener != null) {
            // The remove entry only exists when a listener is given, so index 2 can only be chosen
            // in that case.
            items.add(activity.getString(R.string.remove));
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.upload_image)
                .setItems(items.toArray(new CharSequence[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item indices follow the order the list was built: 0 camera, 1 gallery, 2
                        // remove.
                        if (which == 0) {
                            openCamera();
                        } else if (which == 1) {
                            openGallery();
                        } else if (onRemoveListener != null) {
                            onRemoveListener.onRemoved();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void openCamera() {
        // When the permission is missing only the request is made; the camera opens later from
        // request_permission_result after the user grants it.
        if (requestMissingPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA)) {
            return;
        }
        // Without an output extra the camera app returns a small thumbnail bitmap in the "data"
        // extra, which onActivityResult reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // No app on the device can take a picture, so the user is told instead of starting an
        // intent that would fail.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, R.string.image_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        startForResult(intent, REQUEST_CAMERA);
    }

    private void openGallery() {
        // Same deferral as the camera: a missing storage permission only triggers the request, and
        // openGallery is called again once it is granted.
        if (requestMissingPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_GALLERY)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // CATEGORY_OPENABLE limits the chooser to content that openInputStream can read, which
        // copyToFile relies on.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Asks the host (fragment or activity) for the write permission with the given request code;
     * the host's onRequestPermissionsResult hears the answer, also when it is already granted.
     * Returns whether it was already granted.
     */
    public boolean permission_check_fragment(int code) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Read before the request is made, so the return value reflects the state before asking.
        boolean granted = isGranted(permissions);
        requestPermissions(permissions, code);
        return granted;
    }

    /** Continues the camera or gallery pick once its permissions are granted. */
    public void request_permission_result(int requestCode, String[] permissions, int[] grantResults) {
        // Codes from permission_check_fragment and from the host's other requests fall through
        // here without effect.
        if (requestCode != PERMISSION_REQUEST_CAMERA && requestCode != PERMISSION_REQUEST_GALLERY) {
            return;
        }
        // An empty result array, which a cancelled permission dialog gives, counts as denied.
        boolean allGranted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                // A single denied permission makes the whole request fail.
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
        }
        if (!allGranted) {
            Toast.makeText(activity, R.string.image_picker_permission_denied, Toast.LENGTH_SHORT).show();
            return;
        }
        // Reopening the source rechecks the permission, which is now granted, so the intent starts
        // this time.
        if (requestCode == PERMISSION_REQUEST_CAMERA) {
            openCamera();
        } else {
            openGallery();
        }
    }

    /** Handles the camera and gallery results; other request codes are ignored. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick (resultCode not RESULT_OK) ends silently with no toast.
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) || resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            if (requestCode == REQUEST_CAMERA) {
                Bundle extras = data == null ? null : data.getExtras();
                // The camera thumbnail; a null here means the camera app returned no bitmap.
                Bitmap bitmap = extras == null ? null : (Bitmap) extras.get("data");
                if (bitmap == null) {
                    Toast.makeText(activity, R.string.image_not_found, Toast.LENGTH_SHORT).show();
                    return;
                }
                File file = newImageFile();
                store_image(file, bitmap);
                // store_image swallows write errors and deletes the partial file, so the file's
                // existence is the only sign that the write worked.
                if (!file.isFile()) {
                    Toast.makeText(activity, R.string.image_not_found, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The camera path delivers a file uri of the cached copy, while the gallery path
                // delivers the original content uri.
                deliver(file, bitmap, Uri.fromFile(file));
            } else {
                Uri uri = data == null ? null : data.getData();
                if (uri == null) {
                    Toast.makeText(activity, R.string.image_not_found, Toast.LENGTH_SHORT).show();
                    return;
                }
                File file = newImageFile();
                // The content is copied first so the bitmap is decoded from a local file and the
                // listener gets a stable path.
                copyToFile(uri, file);
                Bitmap bitmap = decodeScaled(file);
                // A null bitmap means the copied content could not be decoded as an image.
                if (bitmap == null) {
                    Toast.makeText(activity, R.string.image_not_found, Toast.LENGTH_SHORT).show();
                    return;
                }
                deliver(file, bitmap, uri);
            }
        } catch (IOException e) {
            Log.w(TAG, e);
            Toast.makeText(activity, R.string.image_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /** Writes the bitmap to the file as a JPEG, creating its folder when needed. */
    public void store_image(File file, Bitmap bitmap) {
        File parent = file.getParentFile();
        // A failed mkdirs is only logged; opening the stream then fails and the catch below
        // handles it.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Log.w(TAG, "Can't create " + parent);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG quality 90; compress returns false when the bitmap cannot be encoded, which is
            // treated like a write error.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Can't write " + file);
            }
        } catch (IOException e) {
            Log.w(TAG, e);
            // The partial file is removed so callers can test isFile() to see whether the write
            // worked.
            if (!file.delete()) {
                Log.w(TAG, "Can't delete " + file);
            }
        }
    }

    private void deliver(File file, Bitmap bitmap, Uri uri) {
        // A null listener means neither the fragment nor the activity implements the interface,
        // and the image is dropped.
        if (imageAttachmentListener != null) {
            imageAttachmentListener.image_attachment(from, file.getAbsolutePath(), bitmap, uri);
        }
    }

    /**
     * Each call gives a new name built from the current time in milliseconds inside the
     * ImageAttach cache folder.
     */
    private File newImageFile() {
        File folder = new File(activity.getCacheDir(), IMAGE_FOLDER);
        if (!folder.exists() && !folder.mkdirs()) {
            Log.w(TAG, "Can't create " + folder);
        }
        return new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    private void copyToFile(Uri uri, File file) throws IOException {
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null; the output file has already been opened at this
            // point, so the exception closes it before leaving.
            if (in == null) {
                throw new IOException("Can't open " + uri);
            }
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Two-pass decode: the first pass reads only the size, the second decodes pixels with a
     * power-of-two inSampleSize.
     */
    private static Bitmap decodeScaled(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // If the file is not an image, the bounds stay -1, the loop below never runs, and the
        // final decode returns null.
        int largestSide = Math.max(bounds.outWidth, bounds.outHeight);
        // The sample size doubles while halving once more would still leave at least 1280 px; for
        // a 4000 px side, 4000/2 = 2000 keeps going to 2, then 4000/4 = 1000 stops, so the image
        // decodes at about 2000 px.
        while (largestSide / (options.inSampleSize * 2) >= MAX_IMAGE_SIDE) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    private boolean isGranted(String[] permissions) {
        // An empty array counts as granted; one missing permission is enough to return false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Requests the permissions when any is missing; returns whether a request was made. */
    private boolean requestMissingPermissions(String[] permissions, int requestCode) {
        if (isGranted(permissions)) {
            return false;
        }
        requestPermissions(permissions, requestCode);
        return true;
    }

    private void requestPermissions(String[] permissions, int requestCode) {
        // Going through the fragment makes the answer arrive at the fragment's
        // onRequestPermissionsResult rather than the activity's.
        if (isFragment) {
            fragment.requestPermissions(permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    private void startForResult(Intent intent, int requestCode) {
        // As with permissions, the route decides whether the fragment's or the activity's
        // onActivityResult gets the picked image.
        if (isFragment) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** Receives the picked image. */
    public interface ImageAttachmentListener {
        /**
         * filename is the absolute path of the cached JPEG, the parameter named file carries the
         * bitmap, and from is the value given to the picker.
         */
        void image_attachment(int from, String filename, Bitmap file, Uri uri);
    }

    /** Told when the user chose to remove the current image. */
    public interface OnRemoveListener {
        void onRemoved();
    }
}
