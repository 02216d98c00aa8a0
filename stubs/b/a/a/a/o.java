// Stand-in for the Play Billing library's buy-intent request that replaces a product (o). The
// answer comes from d_2.buyIntent: this stand-in sells nothing, so it is refused.
package b.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class o implements Callable<Bundle>
{
    private final d_2 client;
    private final f params;
    private final String sku;

    public o(d_2 client, f params, String sku)
    {
        this.client = client;
        this.params = params;
        this.sku = sku;
    }

    @Override
    public Bundle call()
    {
        String skuType = params.g != null ? params.g.b.optString("type") : null;
        b.a.a.b.a_2.a("BillingClient", "Buy intent request replacing " + params.c);
        return client.buyIntent(sku, skuType);
    }
}
