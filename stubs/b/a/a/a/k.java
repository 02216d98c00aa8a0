// Stand-in for the Play Billing library's PurchasesUpdatedListener interface (k).
package b.a.a.a;

import java.util.List;

public interface k
{
    /** Called with the result of a buy request or a purchases update, and the purchases (may be null). */
    void a(g result, List<h> purchases);
}
