/*
 * Shows a dialog of image buttons. Each button closes the dialog and opens the app-store details
 * page for a package name read from a string resource. The four handlers differ only in the button
 * id and the resource they read.
 */
package app.medicine;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import fmo.tcmmedicinech.R;

public class OtherAppsDialog extends Dialog
{
  public Context context;

  public OtherAppsDialog (Context context)
  {
    // Uses the light device-default dialog theme with a minimum width.
    super (context
      , android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);

    this.context = context;
  }

  @Override
  public void onCreate (Bundle savedInstanceState)
  {
    super.onCreate (savedInstanceState);

    setContentView (R.layout.other_apps);

    setTitle (R.string.action_other_apps);

    // findViewById works only after setContentView above. Each button id must exist in that
    // layout, or setOnClickListener throws NullPointerException.
    ImageButton imgb = findViewById (R.id.imgb_acupuncture);
    imgb.setOnClickListener (new View.OnClickListener ()
    {
      @Override
      public void onClick (View v)
      {
        // Dismissing first means the dialog closes even when the launch below fails.
        dismiss ();
        try
        {
          String packageName = context.getResources ().getString (R.string.text_acupuncture_package);
          // A plain ACTION_VIEW intent on an http URL lets any handler, a store app or a browser,
          // open it.
          context.startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse ("http://play.google.com/store/apps/details?id=" + packageName)));
        }
        catch (ActivityNotFoundException anfe)
        {
        }
      }
    });

    // The imgb variable is reused for each button; none of the listeners read it.
    imgb = findViewById (R.id.imgb_medicine);
    imgb.setOnClickListener (new View.OnClickListener ()
    {
      @Override
      public void onClick (View v)
      {
        dismiss ();
        try
        {
          // If no activity can view the URL, ActivityNotFoundException is swallowed and the user
          // sees nothing more.
          String packageName = context.getResources ().getString (R.string.text_medicine_package);
          context.startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse ("http://play.google.com/store/apps/details?id=" + packageName)));
        }
        catch (ActivityNotFoundException anfe)
        {
        }
      }
    });

    imgb = findViewById (R.id.imgb_formula);
    imgb.setOnClickListener (new View.OnClickListener ()
    {
      @Override
      public void onClick (View v)
      {
        dismiss ();
        try
        {
          String packageName = context.getResources ().getString (R.string.text_formula_package);
          context.startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse ("http://play.google.com/store/apps/details?id=" + packageName)));
        }
        catch (ActivityNotFoundException anfe)
        {
        }
      }
    });

    imgb = findViewById (R.id.imgb_quiz);
    imgb.setOnClickListener (new View.OnClickListener ()
    {
      @Override
      public void onClick (View v)
      {
        dismiss ();
        try
        {
          String packageName = context.getResources ().getString (R.string.text_quiz_package);
          context.startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse ("http://play.google.com/store/apps/details?id=" + packageName)));
        }
        catch (ActivityNotFoundException anfe)
        {
        }
      }
    });
  }
}
