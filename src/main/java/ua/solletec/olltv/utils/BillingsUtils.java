/*
 * Wraps two billing tasks: querying subscription details through the in-app billing service off
 * the main thread, and checking a wrapped preferences file for a stored purchase token and
 * subscription id. queryItems hands its ids to an AsyncTask whose result reaches the caller's
 * callback on the main thread.
 */
package ua.solletec.olltv.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

public class BillingsUtils {

    private static final String TAG = "BillingsUtils";

    public interface BillingCallback {
        void onResponse(Bundle skuDetails);
    }

    /**
     * Item price query
     */
    public static void queryItems(final IInAppBillingService mService,
                                  final String packageName,
                                  final BillingCallback callback,
                                  final String... ids) {

        new AsyncTask<String, Void, Bundle>() {

            protected Bundle doInBackground(String... ids) {
                ArrayList<String> itemIds = new ArrayList<>();
                for (String item : ids) {
                    itemIds.add(item);
                }
                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", itemIds);

                try {
                    // API version 3 is requested with item type subs, so the ids are looked up as
                    // subscription products.
                    Bundle skuDetails = mService.getSkuDetails(3, packageName, "subs", querySkus);
                    return skuDetails;
                } catch (RemoteException e) {
                    // A failed remote call returns null, and onPostExecute then skips the
                    // callback, so the caller gets no reply at all.
                    Log.e(TAG, "doInBackground: ", e);
                }
                return null;
            }

            protected void onPostExecute(Bundle skuDetails) {
                super.onPostExecute(skuDetails);
                if (skuDetails == null) return;
                callback.onResponse(skuDetails);

            }

        }.execute(ids);

    }

    public static boolean checkIsPurchaseNotSent(@NonNull Context context) {
        SharedPreferences encryptedPrefs = new ObscuredSharedPreferences(
                context, context.getSharedPreferences("OBFUSCATED_SHARED_PREFSutk", Context.MODE_PRIVATE)
        );
        String purchaseToken = encryptedPrefs.getString("SHP_PURCHASE_TOKEN", "");
        String purchasedSubscriptionId = encryptedPrefs.getString("SHP_PURCHASED_SUBSCRIPTION_ID", "");

        // True only when both values are non-empty; a missing key reads as empty and gives false.
        return !(purchaseToken.equals("") || purchasedSubscriptionId.equals(""));
    }

}
