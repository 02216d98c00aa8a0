// Stand-in for the Play Billing library's product-details query task (a0). It lists one product
// per requested id (productId and type, and packageName when given) and hands the list to the
// SkuDetailsResponseListener; a disconnected client gets SERVICE_DISCONNECTED and no list.
package b.a.a.a;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public final class a0 implements Callable<Void>
{
    private final d_2 client;
    private final String skuType;
    private final List<String> skus;
    private final String packageName;
    private final m listener;

    public a0(d_2 client, String skuType, List<String> skus, String packageName, m listener)
    {
        this.client = client;
        this.skuType = skuType;
        this.skus = skus;
        this.packageName = packageName;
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
        List<l> details = new ArrayList<>();
        try
        {
            if (skus != null)
            {
                for (String sku : skus)
                {
                    // Each product's JSON here holds only productId, type and packageName, while
                    // the real query builds details from the billing service's answer, such as
                    // price and title.
                    JSONObject json = new JSONObject();
                    json.put("productId", sku);
                    json.put("type", skuType);
                    if (packageName != null)
                    {
                        json.put("packageName", packageName);
                    }
                    details.add(new l(json.toString()));
                }
            }
        }
        catch (JSONException ex)
        {
            b.a.a.b.a_2.b("BillingClient", "Got a JSON exception trying to decode SkuDetails: " + ex);
            listener.a(w.k, null);
            return null;
        }
        listener.a(w.n, details);
        return null;
    }
}
