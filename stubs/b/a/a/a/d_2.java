// Stand-in for the Play Billing library's client implementation (d_2, BillingClientImpl). There
// is no billing service here: nothing binds, so the client stays disconnected (a = 0) and answers
// unpaid. Only a test's own call connects it (client.a = 2, or a_2.onServiceConnected); then
// product-details queries list each product asked for, owned-purchase and history queries are
// empty, buy requests are refused with ITEM_UNAVAILABLE and acknowledgements with ITEM_NOT_OWNED.
// Async calls run at once on the calling thread, so callbacks are deterministic.
package b.a.a.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class d_2 extends c_2
{
    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a;

    /** Library version sent to the billing service. */
    public final String b_4;

    /** Broadcast manager holding the PurchasesUpdatedListener. */
    public final y d;

    /** Application context. */
    public final Context e;

    /** Child-directed flag sent with reward products (0 unspecified). */
    public int f;

    /** Under-age-of-consent flag sent with reward products (0 unspecified). */
    public int g;

    /** Connection to the billing service, set by whoever binds it. */
    public a_2 i;

    /** The service supports subscriptions. */
    public boolean j;

    /** The service supports subscription updates. */
    public boolean k;

    /** The service supports extra buy parameters. */
    public boolean l;

    /** The service supports billing API 9 (acknowledge, pending purchases). */
    public boolean n;

    /** Pending purchases are enabled by the app. */
    public final boolean r;

    /** Account name sent with buy requests (none). */
    public String t;

    /** Receives the billing activity's result and hands it to the PurchasesUpdatedListener. */
    public final ResultReceiver u;

    /**
     * Service feature flags (j, k, l, n) start false: they would be learned from a connected
     * service. A null version is sent as "stand-in".
     */
    public d_2(String version, boolean enablePendingPurchases, int childDirected, Context context,
               k listener, int underAgeOfConsent)
    {
        this.a = 0;
        this.b_4 = version != null ? version : "stand-in";
        this.r = enablePendingPurchases;
        this.f = childDirected;
        this.g = underAgeOfConsent;
        this.e = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.d = new y(this.e, listener);
        // A null handler delivers results on the sending thread.
        this.u = new ResultReceiver(null)
        {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData)
            {
                // The field g hides g.a() here, so the builder is made directly.
                g.a_2 builder = new g.a_2();
                builder.a = resultCode;
                builder.b = b.a.a.b.a_2.a(resultData, "BillingClient");
                d.b.a.a(builder.a(), h.fromBundle(resultData));
            }
        };
    }

    @Override
    public boolean a()
    {
        return a == 2;
    }

    /** Reports a buy-request result to the PurchasesUpdatedListener, with no purchases. */
    public void a(g result)
    {
        d.b.a.a(result, null);
    }

    /**
     * Runs task now, on the calling thread, and returns its finished future (never null). A task
     * that throws leaves the exception in the future. As the task has finished when this returns,
     * the timeout never passes and onTimeout is not run.
     */
    public <T> Future<T> a(Callable<T> task, long timeoutMillis, Runnable onTimeout)
    {
        FutureTask<T> future = new FutureTask<>(task);
        future.run();
        return future;
    }

    /** Result for an async call that could not start: disconnected, or an internal error. */
    public g b()
    {
        return (a == 0 || a == 3) ? w.o : w.k;
    }

    /**
     * The billing service's answer to a buy request, as a bundle with RESPONSE_CODE and
     * DEBUG_MESSAGE. This stand-in sells nothing: every product is unavailable, and no BUY_INTENT
     * is given.
     */
    Bundle buyIntent(String sku, String skuType)
    {
        Bundle answer = new Bundle();
        if (!a())
        {
            answer.putInt(b.a.a.b.a_2.RESPONSE_CODE, w.SERVICE_DISCONNECTED);
            answer.putString(b.a.a.b.a_2.DEBUG_MESSAGE, "Service not connected.");
        }
        else
        {
            answer.putInt(b.a.a.b.a_2.RESPONSE_CODE, w.ITEM_UNAVAILABLE);
            answer.putString(b.a.a.b.a_2.DEBUG_MESSAGE,
                    "Item is not available for purchase: " + sku + " (" + skuType + ").");
        }
        return answer;
    }

    /**
     * Connection to the billing service. Connecting marks the client connected and reports OK to
     * the setup listener; disconnecting marks it disconnected.
     */
    public final class a_2 implements ServiceConnection
    {
        private final e listener;

        /** The second argument is not used; callers pass null. */
        public a_2(e listener, Object unused)
        {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            b.a.a.b.a_2.a("BillingClient", "Billing service connected.");
            // Unlike the real connection, which first asks the service which billing API versions
            // it supports and sets the feature flags from that, this one only marks the client
            // connected, so j, k, l and n stay false.
            a = 2;
            if (listener != null)
            {
                listener.a(w.n);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            b.a.a.b.a_2.b("BillingClient", "Billing service disconnected.");
            // The real connection also calls the state listener's onBillingServiceDisconnected;
            // this one only resets the state.
            a = 0;
        }
    }
}
