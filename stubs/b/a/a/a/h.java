// Stand-in for the Play Billing library's Purchase (h) and its PurchasesResult (h.a_2).
package b.a.a.a;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class h
{
    /** The purchase as the store sent it (JSON). */
    public final String a;

    /** Signature of a. */
    public final String b;

    /** a, parsed. */
    public final JSONObject c;

    public h(String json, String signature) throws JSONException
    {
        this.a = json;
        this.b = signature;
        this.c = new JSONObject(json);
    }

    /**
     * The purchases a store answer carries: the JSON strings under INAPP_PURCHASE_DATA_LIST with
     * their signatures under INAPP_DATA_SIGNATURE_LIST. Null when the answer carries none;
     * entries that are not JSON are skipped.
     */
    static List<h> fromBundle(Bundle bundle)
    {
        if (bundle == null)
        {
            return null;
        }
        ArrayList<String> data = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        if (data == null)
        {
            return null;
        }
        List<h> purchases = new ArrayList<>();
        for (int index = 0; index < data.size(); index++)
        {
            String signature = signatures != null && index < signatures.size() ? signatures.get(index) : "";
            try
            {
                purchases.add(new h(data.get(index), signature));
            }
            catch (JSONException ex)
            {
                // The logger b.a.a.b.a_2 is hidden here by the field b, so Log is called directly.
                Log.w("BillingClient", "Got an exception trying to decode the purchase: " + ex);
            }
        }
        return purchases;
    }

    @Override
    public String toString()
    {
        return "Purchase. Json: " + a;
    }

    /** The answer to an owned-purchases query: its result and the purchases (null on failure). */
    public static final class a_2
    {
        public final List<h> a;

        /** The query's result. */
        final g b;

        public a_2(g result, List<h> purchases)
        {
            this.b = result;
            this.a = purchases;
        }
    }
}
