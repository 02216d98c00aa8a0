// Stand-in for the Play Billing library's broadcast manager (y): the application context and the
// receiver that turns purchases-updated broadcasts into PurchasesUpdatedListener calls.
package b.a.a.a;

import android.content.Context;

public final class y
{
    /** Context the receiver is registered on. */
    public final Context a;

    /** The receiver; the caller registers it and records that in z.b_4. */
    public final z b;

    y(Context context, k listener)
    {
        this.a = context;
        this.b = new z(this, listener);
    }
}
