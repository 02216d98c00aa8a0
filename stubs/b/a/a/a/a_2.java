// Stand-in for the Play Billing library's AcknowledgePurchaseParams (a_2).
package b.a.a.a;

public final class a_2
{
    /** Developer payload (optional). */
    public String a;

    /** Token of the purchase to acknowledge. */
    public String b;

    /** The argument is not used; callers pass null. */
    public a_2(Object unused)
    {
    }
}
