// Stand-in for the Play Billing library's PurchaseHistoryRecord (i).
package b.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public final class i
{
    /** The record as the store sent it (JSON). */
    public final String a;

    /** Signature of a. */
    public final String b;

    /** a, parsed. */
    public final JSONObject c;

    public i(String json, String signature) throws JSONException
    {
        this.a = json;
        this.b = signature;
        this.c = new JSONObject(json);
    }

    @Override
    public String toString()
    {
        return "PurchaseHistoryRecord. Json: " + a;
    }
}
