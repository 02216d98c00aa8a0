/*
 * A clickable text span that opens a named formula in a separate app when the version check on
 * that app's package passes. Otherwise it shows a dialog saying the link failed.
 */
package app.medicine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import fmo.TcmMedicineCh.ViewMedicineActivity;
import fmo.tcmmedicinech.R;

public class FormulaLinkSpan extends ClickableSpan {
    public FormulaLinkSpan(ViewMedicineActivity activity, String formulaName) {
        this.activity = activity;
        this.formulaName = formulaName;
    }

    @Override
    public void onClick(View widget) {
        if (ViewMedicineActivity.checkPackageVersion(activity, "fmo.TcmFormulaCh")) {
            // The target is reached through an action string, with the formula name in the
            // formula_name extra, so the receiving app must handle that action.
            Intent intent = new Intent("fmo.TcmFormulaCh.ViewFormulaActivity");
            intent.putExtra("formula_name", formulaName);
            activity.startActivity(intent);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.context,
                    android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
            builder.setTitle(activity.getText(R.string.text_link_failure));
            builder.setMessage(activity.getText(R.string.text_install_update_formula));
            // The only button has an empty listener. AlertDialog dismisses itself on a button
            // click, so the button just closes the dialog.
            builder.setPositiveButton(activity.getText(R.string.text_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super sets the link colour, and only the underline is turned off.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

    public final ViewMedicineActivity activity;
    public final String formulaName;
}
