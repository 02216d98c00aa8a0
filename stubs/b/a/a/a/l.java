// Stand-in for the Play Billing library's SkuDetails (l): one product's details as JSON.
package b.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public final class l
{
    /** The details: productId, type and optional fields. */
    public final JSONObject b;

    public l(String json) throws JSONException
    {
        this.b = new JSONObject(json);
    }

    /** Package name the product belongs to, or null when the details name none. */
    public String a()
    {
        return b.optString("packageName", null);
    }

    @Override
    public String toString()
    {
        return "SkuDetails: " + b;
    }
}
