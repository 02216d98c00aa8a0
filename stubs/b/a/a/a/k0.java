// Stand-in for the Play Billing library's acknowledge timeout action (k0): tells the
// AcknowledgePurchaseResponseListener that the request timed out.
package b.a.a.a;

public final class k0 implements Runnable
{
    private final b_2 listener;

    public k0(b_2 listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        listener.a(w.p);
    }
}
