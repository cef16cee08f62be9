/*
 * Stand-in for FinestWebView (not served by the registry): the Builder's show(url) opens the page
 * in the device's browser with an ACTION_VIEW intent, so no activity has to be declared; the
 * look-and-feel settings are accepted and not used.
 */
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class FinestWebView {
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder showDivider(boolean show) {
            return this;
        }

        public Builder stringResShareVia(int stringRes) {
            return this;
        }

        public Builder stringResRefresh(int stringRes) {
            return this;
        }

        public Builder stringResCopyLink(int stringRes) {
            return this;
        }

        public Builder stringResCopiedToClipboard(int stringRes) {
            return this;
        }

        public void show(String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w("FinestWebView", "no app can open " + url, e);
            }
        }
    }
}
