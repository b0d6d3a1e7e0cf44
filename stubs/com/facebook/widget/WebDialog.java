// Stand-in for the Facebook Android SDK 3 WebDialog feed dialog: nothing is shown or posted. show()
// completes on the main thread as a successful post, with a generated "post_id" and no error.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private static int posts;

    private final OnCompleteListener listener;

    private WebDialog(OnCompleteListener listener) {
        this.listener = listener;
    }

    public void show() {
        final Bundle values = new Bundle();
        values.putString("post_id", "local_post_" + (++posts));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(values, null);
                }
            }
        });
    }

    public static class FeedDialogBuilder {

        private OnCompleteListener listener;

        public FeedDialogBuilder(Context context, Session session, Bundle params) {
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(listener);
        }
    }
}
