/*
 * Reports the outcome of a purchase restore with a toast, and sets MyApplication.instance.ready
 * when a premium purchase is verified.
 */
package app.medicine;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import a.b.k.r;
import b.a.a.a.g;
import b.a.a.a.i;
import b.a.a.a.j;
import fmo.TcmMedicineCh.MyApplication;
import fmo.tcmmedicinech.R;

import java.util.List;

/**
 * Handles the restore query. Premium is unlocked only when an "impmbl.premium" purchase passes
 * r.a(String, String).
 */
public class RestorePurchasesListener implements j {

    public final UpgradeDialogBuilder host;
    public final ProgressDialog dialog;

    public RestorePurchasesListener(UpgradeDialogBuilder host, ProgressDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void a(g billingResult, List<i> list) {
        // The progress dialog is dismissed before any result is examined, whatever the outcome.
        this.dialog.dismiss();
        if ((billingResult.a == 0) && (list != null)) {
            // The loop does not break, so each verified premium purchase sets ready again and
            // shows its own toast.
            for (i purchase : list) {
                String productId = purchase.c.optString("productId");
                if (productId.equals("impmbl.premium")) {
                    boolean verified = r.a(
                            purchase.a,
                            purchase.b);
                    if (verified) {
                        MyApplication.instance.ready = true;
                        String TAG = this.host.TAG;
                        Context context = this.host.context;
                        Toast.makeText(context,
                                context.getText(R.string.text_purchase_restored),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        String TAG = this.host.TAG;
                    }
                }
            }
            // This reads the global flag rather than a local result. If ready was already true
            // before this query, the not-found toast is skipped even when nothing matched here.
            if (!MyApplication.instance.ready) {
                Context context = this.host.context;
                Toast.makeText(context,
                        context.getText(R.string.text_purchase_not_found),
                        Toast.LENGTH_SHORT).show();

            }
        } else {
            // A non-zero field a or a missing list shows the failure toast, and ready is left
            // unchanged.
            String TAG = this.host.TAG;
            Context context = this.host.context;
            Toast.makeText(context,
                    context.getText(R.string.text_fail_to_restore_purchase),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
