/*
 * Wires the advanced-search dialog's buttons once it is shown. Search turns the space-separated
 * keywords into one WHERE clause over Function, Character and AppliedTo. Each keyword is widened
 * by its r.convertScript variants and by the KeywordMapping table. The same clause and arguments
 * are run against Medicines and then CustomMedicines, and the combined list goes to
 * ViewSearchResultActivity.
 */
package app.medicine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import a.b.k.r;
import fmo.TcmMedicineCh.DBHelper;
import fmo.TcmMedicineCh.MainActivity;
import fmo.TcmMedicineCh.ViewSearchResultActivity;
import fmo.tcmmedicinech.R;

import java.util.ArrayList;

public class SearchDialogShowListener implements DialogInterface.OnShowListener {

    public final MainActivity activity;
    public final AlertDialog dialog;

    public SearchDialogShowListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // getButton returns the button only after the dialog is shown, so the listeners are set
        // here. Replacing the default click handling keeps the dialog open on empty input, and it
        // is dismissed explicitly on success.
        Button searchButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText et_name_keyword =
                        dialog.findViewById(R.id.et_keywords);
                CheckBox cb_full_match =
                        dialog.findViewById(R.id.cb_full_match);
                String name_keyword =
                        et_name_keyword.getText().toString();
                boolean fullMatch =
                        cb_full_match.isChecked();
                // Search with the keywords provided by the user
                if (!name_keyword.trim().isEmpty()) {
                    ArrayList medicineList = new ArrayList();
                    DBHelper dbHelper = activity.dbHelper;
                    // Splits on runs of spaces, so no keyword is empty (an empty one would match
                    // every medicine).
                    String[] keywords = name_keyword.trim().split(" +");
                    StringBuilder selectionBuilder = new StringBuilder();
                    ArrayList<String> mappedKeywords = new ArrayList<>();
                    ArrayList<String> selectionArgs = new ArrayList<>();
                    for (String keyword : keywords) {
                        // length is 0 only for the first keyword, so no connector precedes it. For
                        // "ginseng root", an unchecked box gives (…ginseng…) OR (…root…), while a
                        // checked box gives AND between the two groups.
                        int length = selectionBuilder.length();
                        // Full match requires every keyword, otherwise any keyword matches
                        if (!fullMatch) {
                            if (length > 0) {
                                selectionBuilder.append(" OR ");
                            }
                        } else if (length > 0) {
                            selectionBuilder.append(" AND ");
                        }
                        // Each keyword's alternatives are wrapped in parentheses so their internal
                        // ORs bind before the AND or OR that joins the keywords.
                        selectionBuilder.append("(");
                        // The buildMatchClause output is inlined into the SQL. Only the mapped
                        // terms below use ? arguments.
                        selectionBuilder.append(DBHelper.buildMatchClause("Function", keyword, true));
                        selectionBuilder.append(" OR ");
                        selectionBuilder.append(DBHelper.buildMatchClause("Character", keyword, true));
                        selectionBuilder.append(" OR ");
                        selectionBuilder.append(DBHelper.buildMatchClause("AppliedTo", keyword, true));
                        // Variants are the keyword plus its two r.convertScript forms, each added
                        // only if it differs.
                        ArrayList<String> keywordVariants = new ArrayList<>();
                        keywordVariants.add(keyword);
                        if (!keyword.equals(r.convertScript(keyword, true))) {
                            keywordVariants.add(r.convertScript(keyword, true));
                        }
                        if (!keyword.equals(r.convertScript(keyword, false))) {
                            keywordVariants.add(r.convertScript(keyword, false));
                        }
                        // The list is reused across keywords and cleared here, so a mapping found
                        // for an earlier keyword is not appended again.
                        mappedKeywords.clear();
                        // The whole KeywordMapping table is read again for every keyword. Column 0
                        // is compared against the variants, and column 1 is collected, with
                        // duplicates kept.
                        Cursor mappingCursor = dbHelper.database.rawQuery("SELECT * FROM KeywordMapping", null);
                        if (mappingCursor.moveToFirst()) {
                            do {
                                String sourceKeyword = mappingCursor.getString(0);
                                String mappedKeyword = mappingCursor.getString(1);
                                if (keywordVariants.contains(sourceKeyword)) {
                                    mappedKeywords.add(mappedKeyword);
                                }
                            } while (mappingCursor.moveToNext());
                        }
                        mappingCursor.close();
                        for (String mappedKeyword : mappedKeywords) {
                            // Each mapped term adds three placeholders and exactly three arguments
                            // in the same order. This keeps the count of ? equal to selectionArgs;
                            // for example, two mapped terms give six arguments.
                            selectionBuilder.append(" OR (Function LIKE ?) OR (Character LIKE ?)"
                                    + " OR (AppliedTo LIKE ?)");
                            String pattern = "%" + mappedKeyword + "%";
                            selectionArgs.add(pattern);
                            selectionArgs.add(pattern);
                            selectionArgs.add(pattern);
                        }
                        selectionBuilder.append(")");
                    }
                    String selection = selectionBuilder.toString();
                    // args is null when no mapped terms were found, so the query then has no
                    // placeholders to bind.
                    String[] args = selectionArgs.isEmpty()
                            ? null : selectionArgs.toArray(new String[0]);
                    // Medicines rows come first, ordered by CategoryId. Custom rows are appended
                    // after them, and the combined list is not re-sorted.
                    Cursor sqCursor = dbHelper.database.rawQuery(
                            "SELECT * FROM Medicines WHERE (" + selection + ") ORDER BY CategoryId", args);
                    if (sqCursor.moveToFirst())
                        do {
                            medicineList.add(dbHelper.readMedicine(sqCursor));
                        } while (sqCursor.moveToNext());
                    sqCursor.close();
                    CustomMedicineDatabase customDatabase = activity.customDatabase;
                    // The same selection and args are reused here, so CustomMedicines must also
                    // have Function, Character and AppliedTo columns.
                    Cursor customMedicineCursor = customDatabase.database.rawQuery(
                            "SELECT * FROM CustomMedicines WHERE (" + selection
                                    + ") ORDER BY CategoryId, Medicine", args);
                    if (customMedicineCursor.moveToFirst()) {
                        do {
                            medicineList.add(customDatabase.cursorToMedicine(customMedicineCursor));
                        } while (customMedicineCursor.moveToNext());
                    }
                    customMedicineCursor.close();
                    Intent intent =
                            new Intent(activity.context,
                                    ViewSearchResultActivity.class);
                    // The raw ArrayList goes through the Serializable overload of putExtra, so
                    // every element must be serializable when the activity starts.
                    intent.putExtra("medicine_list",
                            medicineList);
                    intent.putExtra("keywords",
                            name_keyword);
                    intent.putExtra("is_advanced_search",
                            true);
                    dialog.dismiss();
                    // The dialog is already dismissed when the results activity is started for
                    // result with request code 500.
                    activity.startActivityForResult(intent,
                            500);
                } else {
                    // Blank or whitespace-only input shows this toast and leaves the dialog open,
                    // since nothing dismisses it on this path.
                    Toast.makeText(activity.context,
                            activity.getText(
                                    R.string.text_please_input_keywords),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
