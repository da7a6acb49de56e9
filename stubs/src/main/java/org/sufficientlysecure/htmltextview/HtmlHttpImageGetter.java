// Stand-in for html-textview (org.sufficientlysecure.htmltextview.HtmlHttpImageGetter).
package org.sufficientlysecure.htmltextview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * Loads each <img> of the HTML over HTTP on a background thread and shows it in the TextView
 * once loaded (relative sources are resolved against baseUrl; without one they are skipped).
 * With matchParentWidth the image is scaled to the TextView's width.
 */
public class HtmlHttpImageGetter implements Html.ImageGetter {
    private final TextView mTextView;
    private final String mBaseUrl;
    private final boolean mMatchParentWidth;

    public HtmlHttpImageGetter(TextView textView, String baseUrl, boolean matchParentWidth) {
        mTextView = textView;
        mBaseUrl = baseUrl;
        mMatchParentWidth = matchParentWidth;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        final String url = resolve(source);
        if (url == null) {
            return urlDrawable;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                if (bitmap == null) {
                    return;
                }
                mTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        Drawable drawable = new BitmapDrawable(mTextView.getResources(), bitmap);
                        int width = drawable.getIntrinsicWidth();
                        int height = drawable.getIntrinsicHeight();
                        int available = mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight();
                        if (mMatchParentWidth && available > 0 && width > 0) {
                            height = height * available / width;
                            width = available;
                        }
                        drawable.setBounds(0, 0, width, height);
                        urlDrawable.drawable = drawable;
                        urlDrawable.setBounds(0, 0, width, height);
                        mTextView.setText(mTextView.getText());
                    }
                });
            }
        }).start();
        return urlDrawable;
    }

    private String resolve(String source) {
        if (source == null || source.trim().isEmpty()) {
            return null;
        }
        source = source.trim();
        if (source.startsWith("http://") || source.startsWith("https://")) {
            return source;
        }
        if (source.startsWith("//")) {
            return "http:" + source;
        }
        if (mBaseUrl != null) {
            try {
                return URI.create(mBaseUrl).resolve(source).toString();
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }

    private static Bitmap fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream input = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Stands in the text for an image until it has loaded, then draws it. */
    private static class UrlDrawable extends Drawable {
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
