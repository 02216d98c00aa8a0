// Stand-in for the Play Billing library's purchase-history timeout action (g0): tells the
// PurchaseHistoryResponseListener that the query timed out.
package b.a.a.a;

public final class g0 implements Runnable
{
    private final j listener;

    public g0(j listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        listener.a(w.p, null);
    }
}
