// Stand-in for the Play Billing library's owned-purchases query task (q). This stand-in's store
// holds no purchases: a connected client answers OK with an empty list, a disconnected one
// SERVICE_DISCONNECTED with none.
package b.a.a.a;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class q implements Callable<h.a_2>
{
    private final d_2 client;
    private final String skuType;

    public q(d_2 client, String skuType)
    {
        this.client = client;
        this.skuType = skuType;
    }

    @Override
    public h.a_2 call()
    {
        if (!client.a())
        {
            return new h.a_2(w.o, null);
        }
        b.a.a.b.a_2.a("BillingClient", "Querying owned items, item type: " + skuType);
        return new h.a_2(w.n, new ArrayList<h>());
    }
}
