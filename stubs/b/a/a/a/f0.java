// Stand-in for the Play Billing library's purchase-history query task (f0). This stand-in's
// store holds no purchases: a connected client answers OK with an empty history, a disconnected
// one SERVICE_DISCONNECTED with none.
package b.a.a.a;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class f0 implements Callable<Void>
{
    private final d_2 client;
    private final String skuType;
    private final j listener;

    public f0(d_2 client, String skuType, j listener)
    {
        this.client = client;
        this.skuType = skuType;
        this.listener = listener;
    }

    @Override
    public Void call()
    {
        if (!client.a())
        {
            listener.a(w.o, null);
            return null;
        }
        b.a.a.b.a_2.a("BillingClient", "Querying purchase history, item type: " + skuType);
        listener.a(w.n, new ArrayList<i>());
        return null;
    }
}
