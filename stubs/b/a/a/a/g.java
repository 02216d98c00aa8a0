// Stand-in for the Play Billing library's BillingResult (g) and its builder (g.a_2).
package b.a.a.a;

public final class g
{
    /** Response code: 0 OK, 1 user canceled, 3 billing unavailable, 4 item unavailable, ... */
    public final int a;

    /** Debug message that explains the response code. */
    public final String b;

    g(int responseCode, String debugMessage)
    {
        this.a = responseCode;
        this.b = debugMessage;
    }

    /** A new builder. */
    public static a_2 a()
    {
        return new a_2();
    }

    @Override
    public String toString()
    {
        return "Response Code: " + a + ", Debug Message: " + b;
    }

    /** Builder: set a (response code) and b (debug message), then build with a(). */
    public static final class a_2
    {
        public int a;
        public String b = "";

        a_2()
        {
        }

        public g a()
        {
            return new g(a, b);
        }
    }
}
