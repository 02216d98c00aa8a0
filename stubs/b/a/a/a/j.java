// Stand-in for the Play Billing library's PurchaseHistoryResponseListener interface (j).
package b.a.a.a;

import java.util.List;

public interface j
{
    /** Called with the result of a purchase history query and its records (null on failure). */
    void a(g result, List<i> records);
}
