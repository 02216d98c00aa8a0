// Stand-in for the Play Billing library's AcknowledgePurchaseResponseListener interface (b_2).
package b.a.a.a;

public interface b_2
{
    /** Called with the result of acknowledging a purchase. */
    void a(g result);
}
