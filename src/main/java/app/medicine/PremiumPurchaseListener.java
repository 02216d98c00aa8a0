/*
 * Receives the result of a billing query, picks the first entry whose productId is impmbl.premium,
 * and starts a purchase for it. launchPurchase fills the flow parameters and hands them to
 * launchBillingFlow. launchBillingFlow runs a fixed chain of checks on the client and parameters,
 * builds a request, and waits up to five seconds on a future for a bundle. It then starts
 * ProxyBillingActivity with that bundle's BUY_INTENT. Each outcome is returned as a g value, and
 * most failures are also passed to client.a first.
 */
package app.medicine;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import b.a.a.a.d_2;
import b.a.a.a.f;
import b.a.a.a.g;
import b.a.a.a.l;
import b.a.a.a.m;
import b.a.a.a.o;
import b.a.a.a.p;
import b.a.a.a.r;
import b.a.a.a.w;
import b.a.a.b.a_2;
import com.android.billingclient.api.ProxyBillingActivity;

import fmo.TcmMedicineCh.MyApplication;
import fmo.tcmmedicinech.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PremiumPurchaseListener implements m {

    /**
     * host supplies the context, which must be an Activity because of the cast in launchPurchase,
     * and the billingClient that must be a d_2.
     */
    public final UpgradeDialogBuilder host;
    public final ProgressDialog dialog;

    public PremiumPurchaseListener(UpgradeDialogBuilder host,
                                              ProgressDialog dialog) {

        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void a(g billingResult, List<l> list) {
        // The progress dialog is dismissed first, on every result, including failures and empty
        // lists.
        dialog.dismiss();
        // Nothing further happens unless field a is 0 and a list was delivered.
        if ((billingResult.a == 0) && (list != null)) {
            l skuDetails = null;
            String productId;
            // Only the first matching entry is used. If none matches, no purchase starts and
            // nothing is shown.
            for (l details : list) {
                productId = details.b.optString("productId");
                if (productId.equals("impmbl.premium")) {
                    skuDetails = details;
                    break;
                }
            }
            if (skuDetails != null) {
                launchPurchase(skuDetails);
            }
        }
    }

    private void launchPurchase(l skuDetails) {
        // Every field except g is left null, 0 or false. In launchBillingFlow this makes
        // replacesSku false, and hasExtraParams then depends only on skuDetails.a().
        f flowParams = new f();
        flowParams.a = null;
        flowParams.b = null;
        flowParams.e = null;
        flowParams.c = null;
        flowParams.d = null;
        flowParams.f = 0;
        flowParams.g = skuDetails;
        flowParams.h = false;

        // This throws ClassCastException if the host's context is not an Activity.
        Activity host = (Activity) this.host.context;
        g responseCode = launchBillingFlow((d_2) this.host.billingClient, host, flowParams);
        // Code 7 sets MyApplication.instance.ready and shows text_already_premium. Code 0 and
        // every other code show nothing here.
        if (responseCode.a != 7) {
            if (responseCode.a != 0) {
                String TAG = this.host.TAG;
            }
        } else {
            MyApplication.instance.ready = true;
            Context context = this.host.context;
            Toast.makeText(context,
                    context.getText(R.string.text_already_premium),
                    Toast.LENGTH_SHORT).show();
        }
    }

    // Validates the flow parameters, requests a buy intent and starts the billing activity
    private g launchBillingFlow(d_2 client, Activity activity, f params) {
        // The checks run in order and the first failure wins. It passes its w constant to client.a
        // and returns that same constant.
        if (!client.a()) {
            client.a(w.o);
            return w.o;
        }
        l skuDetails = params.g;
        String skuType = skuDetails == null ? null : skuDetails.b.optString("type");
        String sku = skuDetails == null ? null : skuDetails.b.optString("productId");
        boolean hasRewardToken = skuDetails != null && skuDetails.b.has("rewardToken");
        // A null skuDetails makes both sku and skuType null, so it stops here. Every later step
        // can therefore dereference skuDetails.
        if (sku == null) {
            a_2.b("BillingClient", "Please fix the input params. SKU can't be null.");
            client.a(w.l);
            return w.l;
        }
        if (skuType == null) {
            a_2.b("BillingClient", "Please fix the input params. SkuType can't be null.");
            client.a(w.m);
            return w.m;
        }
        if (skuType.equals("subs") && !client.j) {
            a_2.b("BillingClient", "Current client doesn't support subscriptions.");
            client.a(w.q);
            return w.q;
        }
        // params.c is treated as one SKU to replace, and replacing requires client.k.
        boolean replacesSku = params.c != null;
        if (replacesSku && !client.k) {
            a_2.b("BillingClient", "Current client doesn't support subscriptions update.");
            client.a(w.r);
            return w.r;
        }
        boolean hasExtraParams = params.h || params.b != null || params.a != null || params.e != null
                || params.f != 0 || skuDetails.a() != null;
        // && binds tighter than ||, so either extra parameters or a rewardToken without client.l
        // leads to w.h.
        if (hasExtraParams && !client.l || hasRewardToken && !client.l) {
            a_2.b("BillingClient", "Current client doesn't support extra params for buy intent.");
            client.a(w.h);
            return w.h;
        }
        a_2.a("BillingClient", "Constructing buy intent for " + sku + ", item type: " + skuType);
        Callable<?> callable;
        // With client.l, a single p callable carries an extras bundle. Without it, o is used when
        // replacing and r otherwise, and no extras are sent.
        if (client.l) {
            Bundle extras = new Bundle();
            extras.putString("playBillingLibraryVersion", client.b_4);
            // Keys are added only for non-default values, so unset parameters are absent from the
            // bundle rather than sent empty.
            if (params.f != 0) {
                extras.putInt("prorationMode", params.f);
            }
            if (!TextUtils.isEmpty(params.b)) {
                extras.putString("accountId", params.b);
            }
            if (!TextUtils.isEmpty(params.e)) {
                extras.putString("obfuscatedProfileId", params.e);
            }
            if (params.h) {
                extras.putBoolean("vr", true);
            }
            if (!TextUtils.isEmpty(params.c)) {
                // params.c becomes a one-element list under skusToReplace.
                extras.putStringArrayList("skusToReplace",
                        new ArrayList<>(Arrays.asList(params.c)));
            }
            if (!TextUtils.isEmpty(params.d)) {
                extras.putString("oldSkuPurchaseToken", params.d);
            }
            if (!TextUtils.isEmpty(params.a)) {
                extras.putString("developerId", params.a);
            }
            // enablePendingPurchases is added only when both client.n and client.r are true.
            if (client.n && client.r) {
                extras.putBoolean("enablePendingPurchases", true);
            }
            if (!skuDetails.b.optString("skuDetailsToken").isEmpty()) {
                extras.putString("skuDetailsToken", skuDetails.b.optString("skuDetailsToken"));
            }
            if (!TextUtils.isEmpty(skuDetails.a())) {
                extras.putString("skuPackageName", skuDetails.a());
            }
            if (hasRewardToken) {
                extras.putString("rewardToken", skuDetails.b.optString("rewardToken"));
                // childDirected and underAgeOfConsent are sent only with a rewardToken, and only
                // when they are non-zero.
                if (client.f != 0) {
                    extras.putInt("childDirected", client.f);
                }
                if (client.g != 0) {
                    extras.putInt("underAgeOfConsent", client.g);
                }
            }
            if (!TextUtils.isEmpty(client.t)) {
                extras.putString("accountName", client.t);
            }
            // With client.n true this gives 9. With client.n false and params.h true it gives 7.
            // With both false it gives 6.
            int apiVersion = client.n ? 9 : params.h ? 7 : 6;
            callable = new p(client, apiVersion, sku, skuType, extras);
        } else {
            callable = replacesSku ? new o(client, params, sku) : new r(client, sku, skuType);
        }
        // The same 5000 ms limit goes to client.a and to get, so this thread blocks for at most
        // about five seconds waiting for the bundle.
        Future<?> future = client.a(callable, 5000L, null);
        try {
            Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
            int buyResponseCode = a_2.b(buyIntentBundle, "BillingClient");
            String debugMessage = a_2.a(buyIntentBundle, "BillingClient");
            // A non-zero code read from the bundle is rebuilt into a new g with the bundle's debug
            // message. That g goes to client.d.b.a.a with a null list and is returned, and no
            // activity starts.
            if (buyResponseCode != 0) {
                g.a_2 resultBuilder = g.a();
                resultBuilder.a = buyResponseCode;
                resultBuilder.b = debugMessage;
                g result = resultBuilder.a();
                client.d.b.a.a(result, null);
                return result;
            }
            // The bundle's BUY_INTENT PendingIntent and client.u are forwarded to
            // ProxyBillingActivity, and w.n is returned once it has been started.
            Intent intent = new Intent(activity, ProxyBillingActivity.class);
            intent.putExtra("result_receiver", client.u);
            intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
            activity.startActivity(intent);
        } catch (TimeoutException | CancellationException e) {
            sku.length();
            client.a(w.p);
            return w.p;
        } catch (Exception e) {
            sku.length();
            client.a(w.o);
            return w.o;
        }
        return w.n;
    }
}
