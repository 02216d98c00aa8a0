// Stand-in for the Play Billing library's plain buy-intent request (r). The answer comes from
// d_2.buyIntent: this stand-in sells nothing, so it is refused.
package b.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class r implements Callable<Bundle>
{
    private final d_2 client;
    private final String sku;
    private final String skuType;

    public r(d_2 client, String sku, String skuType)
    {
        this.client = client;
        this.sku = sku;
        this.skuType = skuType;
    }

    @Override
    public Bundle call()
    {
        return client.buyIntent(sku, skuType);
    }
}
