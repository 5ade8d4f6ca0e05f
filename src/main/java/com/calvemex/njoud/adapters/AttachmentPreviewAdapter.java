/*
 * Files flow through three collections that always change together. add puts the file in the
 * progress map, which makes its row show a spinner, then starts the QuickBlox upload and lists the
 * file. The upload callbacks either move the file from the progress map to the attachment map or,
 * on failure, report the error and call remove(File). Both remove overloads end in remove(File),
 * which clears the file from all three collections. The count listener hears only of changes to
 * the list size, while every change redraws the rows.
 */
package com.calvemex.njoud.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calvemex.njoud.R;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.content.QBContent;
import com.quickblox.content.model.QBFile;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.core.exception.QBResponseException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Previews of the images picked for the next chat message. Each file is uploaded as soon as it is
 * added; its preview shows a spinner until the upload ends and a button to drop it. Only uploaded
 * files count as attachments ready to send, and a failed upload drops its preview.
 */
public class AttachmentPreviewAdapter extends BaseAdapter {

    private final Context context;
    private final OnAttachmentCountChangedListener onAttachmentCountChangedListener;
    private final OnAttachmentUploadErrorListener onAttachmentUploadErrorListener;
    /**
     * Files shown, in the order added; a file stays here from add until remove, whatever the state
     * of its upload.
     */
    private final List<File> fileList;
    /**
     * Files whose upload succeeded, each with the attachment built from the uploaded file; only
     * these are returned by getUploadedAttachments.
     */
    private final Map<File, QBAttachment> fileQBAttachmentMap;
    /**
     * Files still uploading, with their last reported progress; only whether a key is present is
     * read, to show or hide the spinner.
     */
    private final Map<File, Integer> fileUploadProgressMap;

    public AttachmentPreviewAdapter(Context context,
                                    OnAttachmentCountChangedListener countChangedListener,
                                    OnAttachmentUploadErrorListener errorListener) {
        this.context = context;
        this.onAttachmentCountChangedListener = countChangedListener;
        this.onAttachmentUploadErrorListener = errorListener;
        fileList = new ArrayList<>();
        fileQBAttachmentMap = new LinkedHashMap<>();
        fileUploadProgressMap = new LinkedHashMap<>();
    }

    /** Shows the file and starts uploading it. */
    public void add(final File item) {
        // Entered before the upload starts, so the first bind after this call already shows the
        // spinner.
        fileUploadProgressMap.put(item, 0);
        QBContent.uploadFileTask(item, true, null, new QBProgressCallback() {
            @Override
            public void onProgressUpdate(int progress) {
                fileUploadProgressMap.put(item, progress);
                notifyDataSetChanged();
            }
        }).performAsync(new QBEntityCallback<QBFile>() {
            @Override
            public void onSuccess(QBFile qbFile, Bundle bundle) {
                if (!fileList.contains(item)) {
                    // Removed while uploading.
                    return;
                }
                // Dropping the progress entry hides the spinner, and putting the attachment makes
                // the file count as ready to send.
                fileUploadProgressMap.remove(item);
                QBAttachment attachment = new QBAttachment(QBAttachment.PHOTO_TYPE);
                attachment.setId(qbFile.getUid());
                attachment.setUrl(qbFile.getPublicUrl());
                attachment.setName(qbFile.getName());
                attachment.setContentType(qbFile.getContentType());
                attachment.setSize(qbFile.getSize());
                fileQBAttachmentMap.put(item, attachment);
                notifyDataSetChanged();
            }

            @Override
            public void onError(QBResponseException e) {
                // The listener is told before the preview goes; remove(File) then also lowers the
                // count.
                if (onAttachmentUploadErrorListener != null) {
                    onAttachmentUploadErrorListener.onAttachmentUploadError(e);
                }
                remove(item);
            }
        });
        // The file is listed right after the upload is started, and listeners hear the new count
        // at once, before the upload ends.
        fileList.add(item);
        notifyCountChanged();
        notifyDataSetChanged();
    }

    public void remove(File item) {
        fileUploadProgressMap.remove(item);
        fileQBAttachmentMap.remove(item);
        // The count listener is told only when the file was actually listed, so removing an
        // unknown file or removing it twice just redraws.
        if (fileList.remove(item)) {
            notifyCountChanged();
        }
        notifyDataSetChanged();
    }

    /** Drops the preview whose upload became this attachment (after it was sent). */
    public void remove(QBAttachment qbAttachment) {
        File fileToRemove = null;
        // Linear search of the finished uploads for the first entry whose attachment equals the
        // given one; files still uploading are not in this map, so they are never matched.
        for (Map.Entry<File, QBAttachment> entry : fileQBAttachmentMap.entrySet()) {
            if (entry.getValue().equals(qbAttachment)) {
                fileToRemove = entry.getKey();
                break;
            }
        }
        if (fileToRemove != null) {
            remove(fileToRemove);
        }
    }

    /** The attachments whose upload has finished, in the order they were added. */
    public Collection<QBAttachment> getUploadedAttachments() {
        // A new list, so later adds and removes do not change what the caller holds.
        return new ArrayList<>(fileQBAttachmentMap.values());
    }

    @Override
    public int getCount() {
        return fileList.size();
    }

    @Override
    public File getItem(int position) {
        return fileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when an earlier file is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_attachment_preview, parent, false);
            holder = new ViewHolder();
            holder.attachmentImageView = (ImageView) convertView.findViewById(R.id.image_attachment_preview);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_attachment_preview);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.button_attachment_preview_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The delete listener below captures the file, not the position, and is set again on each
        // bind, so a reused row never deletes the file it showed before.
        final File attachmentFile = getItem(position);
        // Decoded again on every bind, on the calling thread.
        Bitmap bitmap = decodeThumbnail(attachmentFile);
        if (bitmap != null) {
            holder.attachmentImageView.setImageBitmap(bitmap);
        } else {
            holder.attachmentImageView.setImageResource(R.drawable.placeholder);
        }
        // The spinner shows while the file has a progress entry, that is from add until its upload
        // succeeds.
        holder.progressBar.setVisibility(fileUploadProgressMap.containsKey(attachmentFile) ? View.VISIBLE : View.GONE);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(attachmentFile);
            }
        });
        return convertView;
    }

    /** A small bitmap of the image file, or null when it cannot be decoded. */
    private static Bitmap decodeThumbnail(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the size is read and no pixels are loaded; when the file
        // cannot be decoded the bounds are -1, so the loop below does not run and the second
        // decode returns null.
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int largestSide = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while the result would still be at least 200 px on its largest
        // side: 1600 px gives 2, 4, then 8 (1600/8 = 200) and stops before 16, decoding about 200
        // px; a side under 400 px keeps 1.
        while (largestSide / (options.inSampleSize * 2) >= 200) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    private void notifyCountChanged() {
        if (onAttachmentCountChangedListener != null) {
            // Reports the list size, which counts files still uploading as well as finished ones.
            onAttachmentCountChangedListener.onAttachmentCountChanged(getCount());
        }
    }

    private static class ViewHolder {
        ImageView attachmentImageView;
        ProgressBar progressBar;
        ImageView deleteButton;
    }

    public interface OnAttachmentCountChangedListener {
        void onAttachmentCountChanged(int count);
    }

    public interface OnAttachmentUploadErrorListener {
        void onAttachmentUploadError(QBResponseException e);
    }
}
