// Stand-in for the Play Billing library's buy-intent request with extra parameters (p). The
// answer comes from d_2.buyIntent: this stand-in sells nothing, so it is refused whatever the
// API version and extras.
package b.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class p implements Callable<Bundle>
{
    private final d_2 client;
    private final int apiVersion;
    private final String sku;
    private final String skuType;
    private final Bundle extras;

    public p(d_2 client, int apiVersion, String sku, String skuType, Bundle extras)
    {
        this.client = client;
        this.apiVersion = apiVersion;
        this.sku = sku;
        this.skuType = skuType;
        this.extras = extras;
    }

    @Override
    public Bundle call()
    {
        b.a.a.b.a_2.a("BillingClient", "Buy intent request, API " + apiVersion + ", extras " + (extras == null ? "none" : extras.keySet()));
        return client.buyIntent(sku, skuType);
    }
}
