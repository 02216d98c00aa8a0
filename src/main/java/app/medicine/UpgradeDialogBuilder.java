/*
 * Builds the upgrade dialog, whose three buttons lead to buying the premium item, cancelling, or
 * restoring an earlier purchase through the billing client passed in. show must be used rather
 * than create alone, because the button actions are wired up only there. upgrade and restore each
 * display a progress dialog and pass it, with this builder, to a listener. That listener gets the
 * outcome either later, from the asynchronous query, or at once when no query is started.
 */
package app.medicine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import fmo.tcmmedicinech.R;

import java.util.ArrayList;
import java.util.concurrent.Future;

public class UpgradeDialogBuilder extends AlertDialog.Builder {
    public UpgradeDialogBuilder(Context context, b.a.a.a.c_2 billingClient) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
        this.context = context;
        this.billingClient = billingClient;

        setView(R.layout.dialog_upgrade);
        setTitle(R.string.action_upgrade);
        // Null listeners here. show replaces them once the buttons exist.
        setPositiveButton(this.context.getString(R.string.text_continue), null);
        setNegativeButton(this.context.getString(R.string.text_cancel), null);
        setNeutralButton(this.context.getString(R.string.text_restore_purchase), null);
    }

    @Override
    public AlertDialog show() {
        final AlertDialog alertDialog = create();
        // AlertDialog creates its buttons during show, so getButton is called only after it.
        alertDialog.show();
        final Button continueButton = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                upgrade();
            }
        });
        final Button cancelButton = alertDialog.getButton(Dialog.BUTTON_NEGATIVE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        final Button restoreButton = alertDialog.getButton(Dialog.BUTTON_NEUTRAL);
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                restore();
            }
        });

        return alertDialog;
    }

    void upgrade() {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.text_please_wait));
        progressDialog.show();
        // Only this one product id is queried. The list is copied into skus before it is passed
        // on.
        ArrayList<String> skuList = new ArrayList<>();
        skuList.add("impmbl.premium");
        ArrayList<String> skus = new ArrayList<>(skuList);
        PremiumPurchaseListener listener = new PremiumPurchaseListener(this, progressDialog);
        b.a.a.a.d_2 client = (b.a.a.a.d_2) billingClient;
        b.a.a.a.g result;
        // When client.a() is false, the fixed result w.o goes straight to the listener and no
        // query is made.
        if (!client.a()) {
            result = b.a.a.a.w.o;
        } else if (TextUtils.isEmpty("inapp")) {
            b.a.a.b.a_2.b("BillingClient", "Please fix the input params. SKU type can't be empty.");
            result = b.a.a.a.w.g_3;
        } else {
            // The query runs asynchronously; the listener is called when it completes.
            if ((Future<?>) client.a(new b.a.a.a.a0(client, "inapp", skus, null, listener), 30000L,
                    new b.a.a.a.c0(listener)) != null)
                return;
            // Reached only when no Future was returned, in which case the listener gets client.b()
            // at once.
            result = client.b();
        }
        listener.a(result, null);
    }

    void restore() {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.text_please_wait));
        progressDialog.show();
        // The same flow as upgrade, but with no product list. The listener is given the progress
        // dialog.
        RestorePurchasesListener listener = new RestorePurchasesListener(this, progressDialog);
        b.a.a.a.d_2 client = (b.a.a.a.d_2) billingClient;
        b.a.a.a.g result;
        if (!client.a()) {
            result = b.a.a.a.w.o;
        } else {
            // The query runs asynchronously; the listener is called when it completes.
            if ((Future<?>) client.a(new b.a.a.a.f0(client, "inapp", listener), 30000L,
                    new b.a.a.a.g0(listener)) != null)
                return;
            result = client.b();
        }
        // Every path that does not return early ends here, so in those cases the listener is
        // called once, on this thread.
        listener.a(result, null);
    }

    public Context context;
    public b.a.a.a.c_2 billingClient;
    public String TAG = UpgradeDialogBuilder.class.getSimpleName();
}
