package com.belsanor.demchog.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.belsanor.demchog.model.bd.Book;

/**
 * Share intents for books.
 */
public class ShareUtils {

    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * Sends the book's name, author and the app's store link, with the cover saved to the media store
     * when that succeeds.
     */
    public static Intent createShareBookIntentFromBitmap(Context context, Book book, Bitmap cover) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TEXT, book.getName() + " - " + book.getAuthor() + "\n" + STORE_URL + context.getPackageName());
        String coverUri = MediaStore.Images.Media.insertImage(context.getContentResolver(), cover, book.getName(), null);
        if (coverUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(coverUri));
        }
        return intent;
    }
}
