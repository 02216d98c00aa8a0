// Stand-in for the Play Billing library's table of shared billing results (w), holding the
// results this app's callers read. Codes are the library's public response codes.
package b.a.a.a;

public final class w
{
    static final int OK = 0;
    static final int BILLING_UNAVAILABLE = 3;
    static final int ITEM_UNAVAILABLE = 4;
    static final int DEVELOPER_ERROR = 5;
    static final int ERROR = 6;
    static final int ITEM_NOT_OWNED = 8;
    static final int SERVICE_DISCONNECTED = -1;
    static final int FEATURE_NOT_SUPPORTED = -2;
    static final int SERVICE_TIMEOUT = -3;

    /** Acknowledging is not supported by the connected service. */
    public static final g b_4 = new g(FEATURE_NOT_SUPPORTED, "Client does not support acknowledging purchases.");
    /** No billing service could be bound. */
    public static final g c = new g(BILLING_UNAVAILABLE, "Billing service unavailable on device.");
    /** A connection is already being set up. */
    public static final g d = new g(DEVELOPER_ERROR, "Client is already in the process of connecting to billing service.");
    /** Empty product type. */
    public static final g g_3 = new g(DEVELOPER_ERROR, "Invalid product type.");
    /** Extra buy parameters are not supported by the connected service. */
    public static final g h = new g(FEATURE_NOT_SUPPORTED, "Client does not support extra params.");
    /** Empty purchase token. */
    public static final g j = new g(DEVELOPER_ERROR, "Invalid purchase token.");
    /** Unexpected failure. */
    public static final g k = new g(ERROR, "An internal error occurred.");
    /** Missing product id. */
    public static final g l = new g(DEVELOPER_ERROR, "SKU can't be null.");
    /** Missing product type. */
    public static final g m = new g(DEVELOPER_ERROR, "SKU type can't be null.");
    /** Success. */
    public static final g n = new g(OK, "");
    /** Not connected (or closed). */
    public static final g o = new g(SERVICE_DISCONNECTED, "Service not connected.");
    /** The service did not answer in time. */
    public static final g p = new g(SERVICE_TIMEOUT, "Timeout communicating with service.");
    /** Subscriptions are not supported by the connected service. */
    public static final g q = new g(FEATURE_NOT_SUPPORTED, "Client does not support subscriptions.");
    /** Subscription updates are not supported by the connected service. */
    public static final g r = new g(FEATURE_NOT_SUPPORTED, "Client does not support subscriptions update.");

    private w()
    {
    }
}
