// Stand-in for the Play Billing library's purchases-updated receiver (z). It hands each
// "com.android.vending.billing.PURCHASES_UPDATED" broadcast (response code, debug message and
// purchases in its extras) to the PurchasesUpdatedListener. Nothing here sends that broadcast.
package b.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class z extends BroadcastReceiver
{
    /** Listener that receives purchase updates and buy-request results. */
    public final k a;

    /** Whether the receiver is registered (kept by whoever registers it). */
    public boolean b_4;

    /** The manager this receiver belongs to. */
    public final y c;

    z(y owner, k listener)
    {
        this.c = owner;
        this.a = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle extras = intent.getExtras();
        g.a_2 builder = g.a();
        builder.a = b.a.a.b.a_2.b(extras, "BillingBroadcastManager");
        builder.b = b.a.a.b.a_2.a(extras, "BillingBroadcastManager");
        a.a(builder.a(), h.fromBundle(extras));
    }
}
