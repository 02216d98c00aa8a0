/*
 * Prints a WebView's content once it finishes loading. Every onPageFinished call hands the page to
 * the system print service as a new job.
 */
package app.medicine;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fmo.tcmmedicinech.R;

public final class PrintWebViewClient extends WebViewClient
{
  public final Context context;

  public PrintWebViewClient (Context context)
  {
    super ();
    this.context = context;
  }

  @Override
  public boolean shouldOverrideUrlLoading (WebView view
  		, String url)
  {
    // Returning false lets the WebView load the URL itself instead of handing it to another app.
    return false;
  }

  @Override
  public void onPageFinished (WebView webView
  		, String url)
  {
    PrintManager printManager = (PrintManager)context.getSystemService (Context.PRINT_SERVICE);

    String jobName = context.getString (R.string.app_name) + " Document";

    PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter (jobName);

    // Default print attributes are used, so none are preset for the job.
    printManager.print (jobName
        , printAdapter
        , new PrintAttributes.Builder ().build ());
	}
}
