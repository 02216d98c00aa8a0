/*
 * Collects the fields of a new custom Medicine: text boxes, a category and sub-category chosen
 * from spinners filled by DBHelper, and an optional figure image. onCreateView wires up the views,
 * the listeners (which are given this fragment) and a headless PermissionFragment. Picking an
 * image starts the picker from the host activity with request code 101. The host must forward its
 * activity result to onActivityResult, which stores the path and shows the image. buildMedicine
 * then copies the current values into a Medicine for the host to save.
 */
package fmo.TcmMedicineCh;

import a.b.k.r;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.Toast;

import app.medicine.CategorySelectionListener;
import app.medicine.FigureMenuListener;
import app.medicine.Medicine;
import app.medicine.PermissionFragment;
import app.medicine.SubCategorySelectionListener;

import fmo.tcmmedicinech.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class CustomMedicineFragment extends Fragment {

    /**
     * Reset to false each time the view is created.
     */
    public boolean isDirty;
    public DBHelper dbHelper;
    public Context context;
    /**
     * Current spinner choices passed to getCategoryId; subCategory is not set in onCreateView when
     * the first category has no sub-categories.
     */
    public String category, subCategory;
    /**
     * Absolute path of the chosen image, or an empty string when none has been picked;
     * buildMedicine stores it as the medicine's figure.
     */
    public String figurePath;
    public Spinner categorySpinner, subCategorySpinner;
    public ArrayAdapter<String> subCategoryAdapter;
    public Button figureButton;
    public ArrayList<String> categories, subCategories;
    public PermissionFragment permissionHandler;
    public EditText medicineNameEdit, aliasEdit, sourceEdit, guijingEdit,
            functionEdit, characterEdit, appliedToEdit, prescriptionEdit, usageEdit,
            formulaEdit, notesEdit, digestEdit;
    public ImageView figureView;

    /**
     * The picker is started from the host activity, not the fragment, so the result reaches the
     * activity's onActivityResult and must be forwarded here, as AddCustomMedicineActivity does.
     * context must be an Activity for the cast to succeed.
     */
    public static void startImagePicker(CustomMedicineFragment fragment) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        ((Activity) fragment.context).startActivityForResult(intent, 101);
    }

    /**
     * Both attach overloads store the host, so context is set whichever version the platform
     * calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 101 matches the request code used in startImagePicker; other codes are ignored here.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = intent.getData();
                if (uri != null) {
                    File file;
                    // If the helper call throws, a toast is shown and the previous figure and path
                    // are kept.
                    try {
                        file = r.copyPickedImage(context, uri);
                    } catch (Exception e) {
                        Toast.makeText(context,
                                getText(R.string.error_copy_image_file_failed),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The path is kept even when decoding fails, so buildMedicine still records
                    // it.
                    figurePath = file.getAbsolutePath();
                    Bitmap bitmap = r.loadBitmap(figurePath);
                    if (bitmap != null)
                        figureView.setImageBitmap(bitmap);

                    figureView.requestFocus();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle){
        View view = inflater.inflate(R.layout.fragment_custom_medicine, parent, false);

        // context was set in onAttach, which runs before onCreateView.
        dbHelper = DBHelper.getInstance(context);
        aliasEdit = view.findViewById(R.id.et_alias);
        medicineNameEdit = view.findViewById(R.id.et_medicine_name);
        sourceEdit = view.findViewById(R.id.et_source);
        guijingEdit = view.findViewById(R.id.et_guijing);
        functionEdit = view.findViewById(R.id.et_function);
        characterEdit = view.findViewById(R.id.et_character);
        appliedToEdit = view.findViewById(R.id.et_applied_to);
        prescriptionEdit = view.findViewById(R.id.et_prescription);
        formulaEdit = view.findViewById(R.id.et_formula);
        usageEdit = view.findViewById(R.id.et_usage);
        notesEdit = view.findViewById(R.id.et_notes);
        digestEdit = view.findViewById(R.id.et_digest);

        categorySpinner = view.findViewById(R.id.sp_category);
        subCategorySpinner = view.findViewById(R.id.sp_sub_category);

        figureButton = view.findViewById(R.id.b_figure);

        figureView = view.findViewById(R.id.iv_figure);

        categories = new ArrayList<>();
        dbHelper.loadCategories(categories);

        ArrayAdapter<String> categoryAdapter =
                new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, categories);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);
        categorySpinner.setOnItemSelectedListener(new CategorySelectionListener(this));

        // Assumes at least one category was loaded, because get(0) throws on an empty list. The
        // first sub-category list is loaded for this first category.
        category = categories.get(0);
        subCategories = new ArrayList<>();
        dbHelper.loadSubCategories(category, subCategories);

        subCategoryAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item,
                subCategories);
        subCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subCategorySpinner.setAdapter(subCategoryAdapter);
        subCategorySpinner.setOnItemSelectedListener(new SubCategorySelectionListener(this));

        // With no sub-categories, subCategory keeps its earlier value, which is null on a fresh
        // fragment.
        if (subCategories.size() > 0)
            subCategory = subCategories.get(0);

        isDirty = false;

        permissionHandler = new PermissionFragment();
        permissionHandler.callback = permissionCallback;
        // Container id 0 adds the permission fragment without a view, through the same fragment
        // manager that holds this fragment.
        getFragmentManager().beginTransaction().add(0, permissionHandler,
                "PermissionHandlerFragment").commit();

        // Starts empty so tapping the image does nothing until a figure has been picked.
        figurePath = "";
        figureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(context, view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_figure_options, popup.getMenu());

                // Force the popup menu to show item icons
                try {
                    // PopupMenu keeps its helper in the private field mPopup; reflection reads
                    // that field and calls setForceShowIcon(true) on the helper. If the field or
                    // method is not found, the exception is printed and the popup still shows,
                    // without forced icons.
                    Field field = Class.forName(popup.getClass().getName()).
                            getDeclaredField("mPopup");
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.
                            forName(menuPopupHelper.getClass().getName());
                    Method setForceShowIcon = classPopupHelper.
                            getMethod("setForceShowIcon", boolean.class);
                    setForceShowIcon.invoke(menuPopupHelper, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                popup.setOnMenuItemClickListener(new FigureMenuListener(CustomMedicineFragment.this));
                popup.show();
            }
        });

        figureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a picked figure can be opened; its path is passed to the viewer activity
                // with from_iostream set to false.
                if (!figurePath.isEmpty()) {
                    Intent intent = new Intent(context, ViewFigureActivity.class);
                    intent.putExtra("filename", figurePath);
                    intent.putExtra("from_iostream", false);
                    context.startActivity(intent);
                }
            }
        });

        return view;
    }

    /**
     * Returns null after a toast when the name is empty. Otherwise each text field is copied as
     * typed, with empty fields kept as empty strings, and the category id comes from getCategoryId
     * with the current category and subCategory.
     */
    public Medicine buildMedicine() {
        String name = medicineNameEdit.getText().toString();
        if (name.isEmpty()) {
            Toast.makeText(context, getText(R.string.text_medicine_name_cannot_be_empty),
                    Toast.LENGTH_SHORT).show();
            return null;
        }

        int category_id = dbHelper.getCategoryId(category, subCategory);
        Medicine medicine = new Medicine();
        medicine.name = name;
        medicine.categoryId = category_id;
        medicine.alias = aliasEdit.getText().toString();
        medicine.source = sourceEdit.getText().toString();
        medicine.guijing = guijingEdit.getText().toString();
        medicine.function = functionEdit.getText().toString();
        medicine.character = characterEdit.getText().toString();
        medicine.appliedTo = appliedToEdit.getText().toString();
        medicine.prescription = prescriptionEdit.getText().toString();
        medicine.usage = usageEdit.getText().toString();
        medicine.formula = formulaEdit.getText().toString();
        medicine.notes = notesEdit.getText().toString();
        medicine.digest = digestEdit.getText().toString();
        medicine.figure = figurePath;

        return medicine;
    }

    /**
     * Selects the first adapter entry equal to text, found by a linear scan. For entries ["A",
     * "B"] and text "B" it selects position 1; with no match the selection is unchanged. The
     * spinner's adapter must be an ArrayAdapter of strings or the cast throws.
     */
    public final void selectSpinnerItem(Spinner spinner, String text) {
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) spinner.getAdapter();
        int position;

        for (position = 0; position < adapter.getCount(); position++) {
            String item = adapter.getItem(position).toString();
            if (text.equals(item)) {
                spinner.setSelection(position);
                return;
            }
        }
    }

    /**
     * Used by the permission fragment added in onCreateView. Only the export-write grant and
     * request 600 cause any action; the other grant callbacks do nothing.
     */
    public PermissionFragment.PermissionCallback permissionCallback =
            new PermissionFragment.PermissionCallback() {

        @Override
        public void onReadGranted() {}
        @Override
        public void onWriteGranted() {}
        @Override
        public void onWriteAltGranted() {}

        @Override
        public void onExportWriteGranted() {
            startImagePicker(CustomMedicineFragment.this);
        }

        @Override
        public void onPermissionRequest(final int requestCode) {
            switch (requestCode) {
                // Request 600 shows an explanation dialog first, and the permission is requested
                // only after the user taps the understand button; other request codes are ignored.
                case 600:
                    String msg = getText(R.string.text_explain_select_image_request).toString();
                    new AlertDialog.Builder(context,
                            android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth).
                            setTitle(getText(R.string.text_privacy_policy)).
                            setMessage(msg).
                            setIconAttribute(android.R.attr.alertDialogIcon).
                            setPositiveButton(getText(R.string.text_understand),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            permissionHandler.requestPermission(requestCode);
                                        }
                                    }).show();

                    break;
            }
        }
    };
}
