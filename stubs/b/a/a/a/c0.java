// Stand-in for the Play Billing library's product-details timeout action (c0): tells the
// SkuDetailsResponseListener that the query timed out.
package b.a.a.a;

public final class c0 implements Runnable
{
    private final m listener;

    public c0(m listener)
    {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        listener.a(w.p, null);
    }
}
