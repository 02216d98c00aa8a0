// Stand-in for the Play Billing library's internal logger and bundle reader (b.a.a.b.a_2).
package b.a.a.b;

import android.os.Bundle;
import android.util.Log;

public final class a_2
{
    /** Key of the response code in a billing service answer. */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";

    /** Key of the debug message in a billing service answer. */
    public static final String DEBUG_MESSAGE = "DEBUG_MESSAGE";

    private a_2()
    {
    }

    /** Logs an informational message. */
    public static void a(String tag, String message)
    {
        Log.i(tag, message);
    }

    /** Logs a warning. */
    public static void b(String tag, String message)
    {
        Log.w(tag, message);
    }

    /**
     * The response code of a billing service answer: its RESPONSE_CODE (an int or a long). A
     * missing answer or code, or one of another type, counts as 6 (ERROR).
     */
    @SuppressWarnings("deprecation")
    public static int b(Bundle bundle, String tag)
    {
        if (bundle == null)
        {
            b(tag, "Unexpected null bundle received!");
            return 6;
        }
        Object code = bundle.get(RESPONSE_CODE);
        if (code instanceof Integer)
        {
            return (Integer) code;
        }
        if (code instanceof Long)
        {
            return ((Long) code).intValue();
        }
        b(tag, "Unexpected type for bundle response code: " + (code == null ? "none" : code.getClass().getName()));
        return 6;
    }

    /** The debug message of a billing service answer, "" when it has none. */
    public static String a(Bundle bundle, String tag)
    {
        if (bundle == null)
        {
            b(tag, "Unexpected null bundle received!");
            return "";
        }
        String message = bundle.getString(DEBUG_MESSAGE);
        return message == null ? "" : message;
    }
}
