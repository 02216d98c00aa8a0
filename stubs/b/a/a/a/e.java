// Stand-in for the Play Billing library's BillingClientStateListener interface (e).
package b.a.a.a;

public interface e
{
    /** Called with the result of setting up the billing connection. */
    void a(g result);
}
