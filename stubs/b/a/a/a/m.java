// Stand-in for the Play Billing library's SkuDetailsResponseListener interface (m).
package b.a.a.a;

import java.util.List;

public interface m
{
    /** Called with the result of a product details query and the details (null on failure). */
    void a(g result, List<l> details);
}
