/*
 * Handles the billing setup callback. When field a of the result is 0, it queries in-app purchases
 * synchronously through a future with a five-second limit. It then sets
 * MyApplication.instance.ready on the first impmbl.premium purchase whose purchaseState is not 4
 * and that passes r.a. Any other setup result does nothing, and ready is never cleared here.
 */
package app.medicine;

import android.text.TextUtils;

import a.b.k.r;
import b.a.a.a.d_2;
import b.a.a.a.e;
import b.a.a.a.g;
import b.a.a.a.h;
import b.a.a.a.q;
import b.a.a.a.w;
import b.a.a.b.a_2;
import fmo.TcmMedicineCh.MainActivity;
import fmo.TcmMedicineCh.MyApplication;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PremiumStatusChecker implements e {

    public final MainActivity activity;

    public PremiumStatusChecker(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(g billingResult) {
        if (billingResult.a == 0) {
            String TAG = activity.TAG;
            d_2 billingClient = (d_2) activity.billingClient;
            // Query the purchases of in-app products
            h.a_2 queryPurchasesResult;
            // Every fallback result carries a w constant and a null list in place of the query's
            // output.
            if (!billingClient.a()) {
                queryPurchasesResult = new h.a_2(w.o, null);
            } else if (TextUtils.isEmpty("inapp")) {
                a_2.b("BillingClient", "Please provide a valid SKU type.");
                queryPurchasesResult = new h.a_2(w.g_3, null);
            } else {
                // get blocks the callback's thread for up to 5000 ms. A timeout or cancellation
                // gives w.p, and any other exception gives w.k.
                Future<?> future = billingClient.a(new q(billingClient, "inapp"), 5000L, null);
                try {
                    queryPurchasesResult = (h.a_2) future.get(5000L, TimeUnit.MILLISECONDS);
                } catch (TimeoutException | CancellationException ex) {
                    queryPurchasesResult = new h.a_2(w.p, null);
                } catch (Exception ex) {
                    queryPurchasesResult = new h.a_2(w.k, null);
                }
            }
            List<h> purchaseList = queryPurchasesResult.a;
            for (h purchase : purchaseList) {
                String productId = purchase.c.optString("productId");
                if (productId.equals("impmbl.premium")) {
                    // optInt falls back to 1 when purchaseState is absent. Since 1 is not 4, a
                    // purchase without that key counts as purchased.
                    boolean purchased =
                            (purchase.c.optInt("purchaseState", 1)
                                    != 4);
                    if (purchased) {
                        boolean verified = r.a(
                                purchase.a,
                                purchase.b);
                        if (verified) {
                            MyApplication.instance.ready = true;
                            String alt_TAG = activity.TAG;
                            // The loop stops at the first verified premium purchase. Entries that
                            // fail either check let the search continue.
                            break;
                        }
                    }
                }
            }
        }
    }
}
