// Stand-in for the billing library's ProxyBillingActivity, which the manifest declares. The
// billing stand-in gives no buy intent, so nothing reaches it: it only finishes.
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

public class ProxyBillingActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        finish();
    }
}
