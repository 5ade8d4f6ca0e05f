/*
 * Callback contract reporting an image pick's result, error or closing, keyed by request code.
 */
package com.calvemex.njoud.chatUtils;

import java.io.File;

public interface OnImagePickedListener {
    void onImagePicked(int requestCode, File imageFile);
    void onImagePickError(int requestCode, Exception e);
    void onImagePickClosed(int requestCode);
}
