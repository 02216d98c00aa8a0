/*
 * On click, calls the activity's saveTempFigure and then opens ViewFigureActivity with the fixed
 * file name figure_temp.jpg and from_iostream set to true.
 */
package app.medicine;

import android.content.Intent;
import android.view.View;

import fmo.TcmMedicineCh.ViewFigureActivity;
import fmo.TcmMedicineCh.ViewMedicineActivity;

public class OpenFigureListener implements View.OnClickListener {

    public final ViewMedicineActivity activity;

    public OpenFigureListener(ViewMedicineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Called first, so it has returned before ViewFigureActivity is requested.
        activity.saveTempFigure();
        String filename = "figure_temp.jpg";
        Intent intent = new Intent(activity.context, ViewFigureActivity.class);
        intent.putExtra("filename", filename);
        intent.putExtra("from_iostream", true);
        activity.startActivity(intent);
    }
}
