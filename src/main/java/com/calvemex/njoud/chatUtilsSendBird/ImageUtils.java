package com.calvemex.njoud.chatUtilsSendBird;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.calvemex.njoud.R;

/**
 * Image helpers for the SendBird screens: loads a chat user's profile picture into a row as a
 * circle, with the grey account icon while loading, on failure or when there is no picture.
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * An empty or null URL cancels any load still running for the view and shows the account
     * icon, so a recycled row never keeps the previous user's picture.
     */
    public static void displayRoundImageFromUrl(final Context context, final String url, final ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            Glide.clear(imageView);
            imageView.setImageResource(R.drawable.ic_account_grey600_24dp);
            return;
        }
        Glide.with(context)
                .load(url)
                .asBitmap()
                .centerCrop()
                .placeholder(R.drawable.ic_account_grey600_24dp)
                .error(R.drawable.ic_account_grey600_24dp)
                .dontAnimate()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }
}
