// Stand-in for Fresco's SimpleDraweeView (com.facebook.drawee.view): an ImageView whose
// setImageURI shows a file path, file:// or http(s):// image, read and decoded off the UI thread,
// or a res://<package>/<drawable id> image of this app.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleDraweeView extends ImageView {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The image last asked for; a late load of an earlier one (a recycled list row) is dropped. */
    private Uri requested;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageURI(String uriString) {
        setImageURI(TextUtils.isEmpty(uriString) ? null : Uri.parse(uriString));
    }

    @Override
    public void setImageURI(final Uri uri) {
        requested = uri;
        if (uri == null) {
            setImageDrawable(null);
            return;
        }
        if ("res".equals(uri.getScheme())) {
            setImageResource(Integer.parseInt(uri.getLastPathSegment()));
            return;
        }
        setImageDrawable(null);
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                // Each call reads and decodes the image afresh, with no memory or disk cache,
                // unlike Fresco, whose image pipeline caches images between requests.
                final Bitmap bitmap = decode(uri);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && uri.equals(requested)) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap decode(Uri uri) {
        String scheme = uri.getScheme();
        try {
            InputStream in;
            if ("http".equals(scheme) || "https".equals(scheme)) {
                in = new URL(uri.toString()).openStream();
            } else if ("file".equals(scheme)) {
                in = new FileInputStream(uri.getPath());
            } else {
                in = new FileInputStream(uri.toString());
            }
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
