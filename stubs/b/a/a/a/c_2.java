// Stand-in for the Play Billing library's client type (BillingClient) under the short name this
// app's callers use. The only implementation is d_2.
package b.a.a.a;

public abstract class c_2
{
    /** True when the client is connected to a billing service. */
    public abstract boolean a();
}
