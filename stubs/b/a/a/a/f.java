// Stand-in for the Play Billing library's BillingFlowParams (f): what a buy request asks for.
package b.a.a.a;

public final class f
{
    /** Developer id. */
    public String a;
    /** Obfuscated account id. */
    public String b;
    /** Product id being replaced. */
    public String c;
    /** Purchase token of the product being replaced. */
    public String d;
    /** Obfuscated profile id. */
    public String e;
    /** Proration mode, 0 for none. */
    public int f;
    /** Details of the product to buy. */
    public l g;
    /** VR purchase flow. */
    public boolean h;

    public f()
    {
    }
}
