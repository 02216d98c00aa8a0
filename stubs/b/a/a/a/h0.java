// Stand-in for the Play Billing library's acknowledge task (h0). This stand-in's store holds no
// purchases, so no token is owned: the AcknowledgePurchaseResponseListener gets ITEM_NOT_OWNED
// (or SERVICE_DISCONNECTED / DEVELOPER_ERROR when not connected / no token).
package b.a.a.a;

import android.text.TextUtils;

import java.util.concurrent.Callable;

public final class h0 implements Callable<Void>
{
    private final d_2 client;
    private final a_2 params;
    private final b_2 listener;

    public h0(d_2 client, a_2 params, b_2 listener)
    {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call()
    {
        if (!client.a())
        {
            listener.a(w.o);
        }
        else if (TextUtils.isEmpty(params.b))
        {
            listener.a(w.j);
        }
        else
        {
            g.a_2 builder = g.a();
            builder.a = w.ITEM_NOT_OWNED;
            builder.b = "No owned purchase has this token.";
            listener.a(builder.a());
        }
        return null;
    }
}
