/*
 * Shows the full entry for one medicine and runs the actions its menu offers. onCreate resolves
 * the requested name through an alias table, loads the medicine from the built-in database or else
 * the custom one, binds the views and builds the text used for speech; showMedicine fills the
 * views and picks the figure to show. Notes, favourite and custom-figure choices are all stored in
 * one bookmark row per medicine, held in the bookmark field and written through customMedicineDb.
 * The edit and change-figure screens report back through onActivityResult, which redisplays the
 * medicine. Printing builds an XML document, turns it into HTML with an XSLT template and loads it
 * into a WebView.
 */
package fmo.TcmMedicineCh;

import app.medicine.CustomMedicineDatabase;
import app.medicine.FormulaLinkSpan;
import app.medicine.Medicine;
import app.medicine.MedicineEntry;
import app.medicine.OpenFigureListener;
import app.medicine.PrintWebViewClient;
import app.medicine.XmlSectionWriter;
import app.speech.StringIds;
import app.speech.TtsHelper;
import lib.common.zip.BufferedBytes;
import lib.common.zip.DecryptingInputStream;

import a.b.k.r;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.SpeechSynthesizer;

import fmo.tcmmedicinech.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The activity keeps its state in public fields shared by the menu handlers, the dialog callbacks
 * and onActivityResult, so a handler may see values set by an earlier action on the same screen.
 */
public class ViewMedicineActivity extends AppCompatActivity
{
    /**
     * Native method whose result is used only as the password given to DecryptingInputStream when
     * opening a figure archive.
     */
    public native String getImagePass();
    public Context context;
    public DBHelper dbHelper;
    public TextView alias;
    public TextView source;
    public TextView guijing;
    public TextView function;
    public TextView appliedTo;
    public TextView character;
    public TextView prescription;
    public TextView formula;
    public TextView usage;
    public TextView notes;
    public TextView digest;
    public TextView aliasLabel;
    public TextView sourceLabel;
    public TextView guijingLabel;
    public TextView functionLabel;
    public TextView appliedToLabel;
    public TextView characterLabel;
    public TextView prescriptionLabel;
    public TextView formulaLabel;
    public TextView usageLabel;
    public TextView notesLabel;
    public TextView digestLabel;
    public TextView enlargeText;
    public ImageView figureView;
    /**
     * Bundled figure read from the asset archive, cached here by loadDefaultFigure so the archive
     * is searched at most once per successful load.
     */
    public Bitmap defaultBitmap;
    /**
     * Figure currently on screen, after scaling; saveTempFigure writes this one to disk, not
     * defaultBitmap.
     */
    public Bitmap figureBitmap;
    /**
     * True when the shown figure came from the bundled archive; sent to the change-figure screen
     * and read back from its result.
     */
    public boolean useDefaultFigure;
    /**
     * True when the shown figure came from a path stored in the bookmark; like useDefaultFigure,
     * it is cleared whenever no figure could be shown.
     */
    public boolean useCustomFigure;
    public Medicine medicine;
    public CustomMedicineDatabase customMedicineDb;
    /**
     * Stored notes, favourite flag and custom figure path for this medicine, or null when no row
     * exists yet; handlers create the row on first use.
     */
    public MedicineEntry bookmark;
    /**
     * 1 when the medicine is a favourite, otherwise 0; recomputed from the bookmark each time the
     * options menu is built.
     */
    public int favoriteState;
    public MenuItem favoriteItem;
    public MenuItem ttsItem;
    /**
     * Set once figure_temp.jpg holds the current figure, so repeated print or change-figure
     * actions skip the JPEG write; showMedicine clears it whenever a figure is shown again.
     */
    public boolean tempSaved;
    public TtsHelper ttsHelper;
    /**
     * Plain text read aloud by the speech action, built once in onCreate from the name, category
     * and every non-empty section.
     */
    public String medicineText;

    /**
     * Handed to TtsHelper only when this activity creates the shared helper, and the speech action
     * casts the helper's host back to TtsCallback.
     */
    public TtsHelper.TtsHost ttsHost = new TtsCallback();

    /* Switches the speech menu icon when playback is paused or resumed */
    public class TtsCallback implements TtsHelper.TtsHost
    {
        public final ViewMedicineActivity outer = ViewMedicineActivity.this;

        /**
         * Uses ttsItem, which is set in onCreateOptionsMenu, so it expects the options menu to
         * exist already.
         */
        void onSpeakingPaused()
        {
            ttsItem.setIcon(R.drawable.baseline_record_voice_over_24);
        }

        void onSpeakingResumed()
        {
            ttsItem.setIcon(R.drawable.baseline_voice_over_off_24);
        }
    }

    /**
     * Returns true only when the named package is installed and its versionCode is 16 or more; a
     * package that is not installed gives false rather than an exception.
     */
    public static boolean checkPackageVersion(ViewMedicineActivity host, String packageName)
    {
        boolean result = false;

        try
        {
            PackageInfo packageInfo;

            if ((packageInfo = host.getPackageManager().getPackageInfo(
                    packageName, 0
            )).versionCode >= 16)
            {
                result = true;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }

        return result;
    }

    /**
     * Writes the shown figure as a JPEG at quality 100 to the private file figure_temp.jpg, which
     * printing refers to by path. With no figure nothing is written and tempSaved stays false.
     */
    public void saveTempFigure()
    {
        if (!tempSaved)
        {
            if (figureBitmap != null)
            {
                try
                {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    figureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    FileOutputStream fos = openFileOutput("figure_temp.jpg", MODE_PRIVATE);
                    fos.write(baos.toByteArray());
                    fos.close();
                    // Set only after the write has completed, so a failed write is tried again on
                    // the next call.
                    tempSaved = true;
                }
                catch (IOException e)
                {
                    // A failed write clears both flags, so the change-figure screen is told that
                    // neither a bundled nor a custom figure is in use.
                    useDefaultFigure = false;
                    useCustomFigure  = false;
                }
            }
        }
    }

    /**
     * Only built-in medicines (custom == 0) with a non-empty figure name are looked up. The result
     * is cached; when the entry is missing or reading fails, null is returned and the next call
     * searches again.
     */
    public final Bitmap loadDefaultFigure()
    {
        if (defaultBitmap == null)
        {
            String figureName = medicine.figure;

            if ((figureName != null) && !figureName.isEmpty() && (medicine.custom == 0))
            {
                // The archive is chosen by the first character of the figure name: a figure named
                // abc.jpg would be read from medicine_a.zip.
                String imageDb = "medicine_" + figureName.substring(0, 1) + ".zip";
                Context context = this.context;
                String pass = getImagePass();

                /* CRC-32 lookup table used to read the encrypted zip archive */
                if (MyApplication.crcTable == null)
                {
                    // The table is built once per process and kept in MyApplication.crcTable. Each
                    // of the 256 entries is its index put through eight rounds of a one-bit right
                    // shift, XORed with the constant whenever the shifted-out bit was 1; index 0
                    // stays 0.
                    int[] table = new int[256];

                    for (int i = 0; i < 256; i++)
                    {
                        int value = i;

                        for (int bit = 0; bit < 8; bit++)
                        {
                            int lowBit = value & 1;
                            value >>>= 1;

                            if (lowBit == 1)
                            {
                                value ^= 0xedb88320;
                            }
                        }

                        table[i] = value;
                    }

                    MyApplication.crcTable = table;
                }

                int[] crcTable = MyApplication.crcTable;
                AssetManager am = context.getAssets();

                try
                {
                    InputStream is = am.open(imageDb);
                    // The asset stream is decrypted with the native password and the table before
                    // ZipInputStream parses the entries.
                    DecryptingInputStream dis = new DecryptingInputStream(is, pass, crcTable);
                    ZipInputStream zis = new ZipInputStream(dis);
                    ZipEntry zipEntry;

                    // Entries are read in archive order until one whose name equals the figure
                    // name exactly; names differing in case or folder do not match.
                    while ((zipEntry = zis.getNextEntry()) != null)
                    {
                        String fileName = zipEntry.getName();

                        if (fileName.equals(figureName))
                        {
                            BufferedBytes buffer = new BufferedBytes();
                            int c;
                            byte[] b = new byte[1024];

                            // Copies the entry in 1024-byte chunks into a buffer, and
                            // BitmapFactory decodes from the buffered copy rather than from the
                            // zip stream.
                            while ((c = zis.read(b)) > 0)
                            {
                                buffer.write(b, 0, c);
                            }

                            buffer.flush();
                            is = buffer.toInputStream();
                            // decodeStream returns null for data it cannot decode, which leaves
                            // the cache empty.
                            defaultBitmap = BitmapFactory.decodeStream(is);

                            break;
                        }
                    }

                    // Closing the zip stream also closes the stream under it; is now points at the
                    // buffered copy when a match was found.
                    zis.close();
                    is.close();
                }
                catch (Exception e)
                {
                    // Any failure while reading leaves defaultBitmap null, which callers treat as
                    // no bundled figure.
                    e.toString();
                }
            }
        }

        return defaultBitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request codes 100 and 101 match the startActivityForResult calls in
        // onOptionsItemSelected; for either, a result other than RESULT_OK returns without
        // redisplaying.
        switch(requestCode)
        {
            case 100: /* edit activity */
            {
                if (resultCode != RESULT_OK) return;

                // The edited medicine is read back by id from the custom database, replacing the
                // in-memory copy before it is shown again.
                medicine = customMedicineDb.getMedicine(medicine.id);
                showMedicine(medicine);
            }
            break;

            case 101: /* change figure */
            {
                if (resultCode != RESULT_OK) return;

                // Both flags are taken from the returned intent, each defaulting to false when the
                // extra is missing.
                useDefaultFigure = intent.getBooleanExtra("use_default_figure", false);

                // Assignment inside the condition: useCustomFigure takes the extra's value and the
                // branch runs when it is true. When it is true but no figure_path is given,
                // nothing is stored.
                if (useCustomFigure = intent.getBooleanExtra("use_custom_figure", false))
                {
                    String figureFile = intent.getStringExtra("figure_path");

                    if (figureFile != null)
                    {
                        // The custom figure path is kept in the bookmark. A new bookmark is
                        // created when none exists, so the path survives even without notes or a
                        // favourite.
                        if (bookmark != null)
                        {
                            bookmark.customFigure = figureFile;
                            customMedicineDb.updateBookmark(bookmark);
                        }
                        else
                        {
                            // The new row gets empty notes, favourite 0 and custom flag 0; the
                            // change-figure path works only with built-in medicines when
                            // showMedicine reads it back.
                            bookmark = new MedicineEntry(
                                    medicine.id, "", 0, 0, figureFile
                            );
                            customMedicineDb.insertBookmark(bookmark);
                        }
                    }
                }
                else
                {
                    // Clearing the custom figure makes showMedicine fall back to the bundled
                    // figure. With no bookmark there is nothing stored to clear.
                    if (bookmark != null)
                    {
                        bookmark.customFigure = "";
                        customMedicineDb.updateBookmark(bookmark);
                    }
                }

                // showMedicine reads the updated bookmark to choose the figure and rewrites the
                // flags from what it finds.
                showMedicine(medicine);
            }
            break;

            default:
            break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater;

        // A custom medicine (custom == 1) gets its own menu resource; every other value gets the
        // built-in menu.
        if (medicine.custom == 1)
        {
            inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_view_custom_medicine, menu);
        }
        else
        {
            inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_view_medicine, menu);
        }

        // The favourite state is reset and taken from the bookmark each time the menu is built, so
        // it reflects the stored row, not an earlier toggle in memory. Only the starred icon is
        // set here; otherwise the menu resource's icon stays.
        favoriteState = 0;
        favoriteItem = menu.findItem(R.id.action_favorite);

        if (bookmark != null)
        {
            if (bookmark.favorite == 1)
            {
                favoriteState = 1;
                favoriteItem.setIcon(ContextCompat.getDrawable(
                        context,
                        R.drawable.baseline_star_24
                ));
            }
        }

        // Stored for TtsCallback, which switches this item's icon on pause and resume.
        ttsItem = menu.findItem(R.id.action_tts);

        return true;
    }

    /**
     * Every case ends with break and falls to the call to super, so its result is what this method
     * returns.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_notes:
            {
                // Notes, favourite, change figure and print are each refused with a short toast
                // until MyApplication.instance.ready is true.
                if (!MyApplication.instance.ready)
                {
                    Toast toast = Toast.makeText(
                            context,
                            getText(R.string.text_notes_require_premium),
                            Toast.LENGTH_SHORT
                    );
                    toast.show();
                    break;
                }

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                        this,
                        android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth
                );

                // The layout is given by resource id, so the EditText exists only after the dialog
                // is shown; both the save callback and the prefill below look it up on the dialog.
                dialogBuilder.setView(R.layout.notes);
                dialogBuilder.setTitle(
                        getString(R.string.action_notes) + ": " + medicine.name
                );
                dialogBuilder.setPositiveButton(
                        getString(R.string.button_save),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                EditText et_notes = ((AlertDialog)dialog).findViewById(
                                        R.id.et_notes
                                );
                                String notes = et_notes.getText().toString();

                                // An existing bookmark is always updated, even to empty notes.
                                // Without one, a row is created only for non-empty text, so
                                // cancelling an empty note creates nothing.
                                if (bookmark != null)
                                {
                                    bookmark.notes = notes;
                                    customMedicineDb.updateBookmark(bookmark);
                                }
                                else if (!notes.equals(""))
                                {
                                    bookmark = new MedicineEntry(
                                        medicine.id, notes, 0, medicine.custom, ""
                                    );
                                    customMedicineDb.insertBookmark(bookmark);
                                }
                            }
                        }
                );
                dialogBuilder.setNegativeButton(
                        getString(R.string.button_cancel),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                            }
                        }
                );

                // Prefills the field only when stored notes are non-empty; this runs after show()
                // because the field does not exist before.
                AlertDialog alertDialog = dialogBuilder.show();
                EditText et_notes = alertDialog.findViewById(R.id.et_notes);

                if ((bookmark != null) && !bookmark.notes.equals(""))
                {
                    et_notes.setText(bookmark.notes);
                }
            }
            break;

            case R.id.action_edit:
            {
                // Request code 100 routes the result to the reload branch in onActivityResult.
                Intent intent = new Intent(this, EditCustomMedicineActivity.class);
                intent.putExtra("medicine", medicine);
                startActivityForResult(intent, 100);
            }
            break;

            case R.id.action_favorite:
            {
                if (!MyApplication.instance.ready)
                {
                    Toast toast = Toast.makeText(
                            context,
                            getText(R.string.text_favorite_require_premium),
                            Toast.LENGTH_SHORT
                    );
                    toast.show();
                    break;
                }

                // Toggles between 0 and 1 before storing, so the new state is what gets written.
                favoriteState = (favoriteState == 1 ? 0 : 1);

                if (bookmark != null)
                {
                    bookmark.favorite = favoriteState;
                    customMedicineDb.updateBookmark(bookmark);
                }
                else
                {
                    // The new row carries only the favourite state. It is inserted directly into
                    // the Bookmarks table, and its id is the row id returned by insert, which is
                    // -1 if the insert fails.
                    bookmark = new MedicineEntry(
                        medicine.id, "", favoriteState, medicine.custom, ""
                    );
                    ContentValues values = customMedicineDb.bookmarkValues(bookmark);
                    bookmark.id = (int) customMedicineDb.database.insert("Bookmarks", null, values);
                }

                // The icon is switched here as well as in onCreateOptionsMenu, since the menu is
                // not rebuilt after a toggle.
                if (favoriteState == 1)
                {
                    favoriteItem.setIcon(ContextCompat.getDrawable(
                            context,
                            R.drawable.baseline_star_24
                    ));
                }
                else
                {
                    favoriteItem.setIcon(ContextCompat.getDrawable(
                            context,
                            R.drawable.baseline_star_border_24
                    ));
                }
            }
            break;

            case R.id.action_change_figure:
            {
                if (!MyApplication.instance.ready)
                {
                    Toast toast = Toast.makeText(
                            context,
                            getText(R.string.text_change_figure_require_premium),
                            Toast.LENGTH_SHORT
                    );
                    toast.show();
                    break;
                }

                // Writes the current figure to figure_temp.jpg before the bundled figure is loaded
                // below.
                saveTempFigure();

                // Makes sure the bundled figure is cached, then writes it to figure_default.jpg so
                // the other screen can offer it as a choice.
                loadDefaultFigure();

                if (defaultBitmap != null)
                {
                    try
                    {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        defaultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        FileOutputStream fos = openFileOutput("figure_default.jpg", MODE_PRIVATE);
                        fos.write(baos.toByteArray());
                        fos.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }

                Intent intent = new Intent(this, ChangeFigureActivity.class);
                String figureName = medicine.figure;
                // True for any non-empty figure name, whether or not the bundled figure could be
                // loaded.
                intent.putExtra(
                        "has_default_figure",
                        (figureName != null) && !figureName.isEmpty()
                );
                // The current flags are passed so the other screen starts from the present choice;
                // request code 101 routes its answer to onActivityResult.
                intent.putExtra("use_default_figure", useDefaultFigure);
                intent.putExtra("use_custom_figure", useCustomFigure);
                startActivityForResult(intent, 101);
            }
            break;

            case R.id.action_delete:
            {
                new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth)
                .setTitle(getText(R.string.text_alert))
                .setMessage(getText(R.string.text_custom_medicine_will_be_deleted))
                .setPositiveButton(
                        getString(R.string.button_ok),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Deletes the custom medicine row by id, then the bookmark found
                                // for that id with custom flag 1, so notes and favourite go with
                                // it.
                                int medicineId = medicine.id;
                                customMedicineDb.database.delete("CustomMedicines", "ID = " + medicineId, null);
                                MedicineEntry entry = customMedicineDb.findBookmark(medicineId, 1);

                                if (entry != null)
                                {
                                    customMedicineDb.database.delete("Bookmarks", "ID = " + entry.id, null);
                                }

                                // Returns RESULT_OK with the starting intent and closes, so the
                                // caller can refresh its list.
                                setResult(RESULT_OK, getIntent());
                                finish();
                            }
                        }
                )
                .setNegativeButton(
                        getString(R.string.button_cancel),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        }
                )
                .show();
            }
            break;

            case R.id.action_print:
            {
                if (!MyApplication.instance.ready)
                {
                    Toast toast = Toast.makeText(
                            context,
                            getText(R.string.text_print_require_premium),
                            Toast.LENGTH_SHORT
                    );
                    toast.show();
                    break;
                }

                // The Figure element below points at figure_temp.jpg, so the shown figure is
                // written before the XML is built.
                saveTempFigure();

                /* Build the medicine as an XML document */
                String medicineXml = null;
                DocumentBuilder documentBuilder = null;

                try
                {
                    documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // If no DocumentBuilder could be made, medicineXml stays null and the cannot-print
                // toast is shown.
                if (documentBuilder != null)
                {
                    DBHelper helper = DBHelper.getInstance(context);
                    Document document = documentBuilder.newDocument();
                    Element root = document.createElement("Medicine");
                    document.appendChild(root);
                    Element title = document.createElement("Title");
                    root.appendChild(title);
                    String medicineName = medicine.name;
                    // The title reads "category - subcategory: name", or "category: name" when the
                    // subcategory is null; for category A, subcategory B and name C it becomes "A
                    // - B: C".
                    String category = helper.getCategoryName(medicine.categoryId);
                    String subCategory = helper.getSubCategoryName(medicine.categoryId);
                    title.setTextContent(r.toChosenScript(
                            context,
                            (subCategory != null ? category + " - " + subCategory : category) + ": " + medicineName
                    ));

                    String figureName = medicine.figure;

                    // The Figure element is added whenever the medicine has a figure name,
                    // pointing at the temp file by path.
                    if ((figureName != null) && !figureName.isEmpty())
                    {
                        Element figure = document.createElement("Figure");
                        figure.setTextContent("file://" + context.getFilesDir() + "/" + "figure_temp.jpg");
                        root.appendChild(figure);
                    }

                    XmlSectionWriter.appendSection(context, document, root, context.getString(R.string.text_source), medicine.source);
                    XmlSectionWriter.appendSection(context, document, root, context.getString(R.string.text_guijing), medicine.guijing);
                    XmlSectionWriter.appendSection(context, document, root, context.getString(R.string.text_function), medicine.function);
                    XmlSectionWriter.appendSection(context, document, root, context.getString(R.string.text_character), medicine.character);
                    XmlSectionWriter.appendSection(context, document, root, context.getString(R.string.text_applied_to), medicine.appliedTo);
                    XmlSectionWriter.appendSection(context, document, root, context.getString(R.string.text_perscription), medicine.prescription);
                    // The {{ and }} markers that showMedicine turns into links are removed for
                    // print, leaving the formula names as plain text.
                    XmlSectionWriter.appendSection(context, document, root, context.getString(R.string.text_formula),
                            medicine.formula == null ? null : medicine.formula.replace("{{", "").replace("}}", ""));
                    XmlSectionWriter.appendSection(context, document, root, context.getString(R.string.text_usage), medicine.usage);
                    XmlSectionWriter.appendSection(context, document, root, context.getString(R.string.text_notes), medicine.notes);
                    XmlSectionWriter.appendSection(context, document, root, context.getString(R.string.text_digest), medicine.digest);

                    // The user's own notes are printed as an extra section only when a bookmark
                    // exists and its notes are non-empty.
                    if ((bookmark != null) && !bookmark.notes.isEmpty())
                    {
                        XmlSectionWriter.appendSection(context, document, root, context.getString(R.string.text_user_notes), bookmark.notes);
                    }

                    try
                    {
                        // Serialises the DOM with indentation of four spaces into a string; a
                        // TransformerException leaves medicineXml null.
                        Transformer transformer = TransformerFactory.newInstance().newTransformer();
                        StringWriter writer = new StringWriter();
                        StreamResult result = new StreamResult(writer);
                        transformer.setOutputProperty("indent", "yes");
                        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
                        transformer.setOutputProperty("standalone", "yes");
                        transformer.transform(new DOMSource(document), result);
                        medicineXml = writer.toString();
                    }
                    catch (TransformerException e)
                    {
                        e.printStackTrace();
                    }
                }

                boolean succeeded = false;

                // An empty or missing XML string skips the HTML step and leads to the cannot-print
                // toast.
                if ((medicineXml != null) && !medicineXml.isEmpty())
                {
                    /* Turn the XML into an HTML page with the XSLT template, then print it from a WebView */
                    boolean converted;

                    try
                    {
                        // Applies the XSLT template from the raw resource medicine_details to the
                        // XML, writing the HTML to a file under the files directory; any exception
                        // marks the conversion failed.
                        TransformerFactory factory = TransformerFactory.newInstance();
                        StreamSource xmlSource = new StreamSource(
                                new ByteArrayInputStream(medicineXml.getBytes(StandardCharsets.UTF_8))
                        );
                        StreamSource xslSource = new StreamSource(
                                context.getResources().openRawResource(R.raw.medicine_details)
                        );
                        String htmlFile = context.getFilesDir() + "medicine_details.html";
                        FileOutputStream fos = new FileOutputStream(htmlFile);
                        factory.newTransformer(xslSource).transform(xmlSource, new StreamResult(fos));
                        fos.close();
                        converted = true;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        converted = false;
                    }

                    if (converted)
                    {
                        // The WebView is created off-screen and PrintWebViewClient is given the
                        // page; the page is loaded from the same path the HTML was written to.
                        WebView webView = new WebView(context);
                        webView.setWebViewClient(new PrintWebViewClient(context));
                        webView.loadUrl("file://" + context.getFilesDir() + "medicine_details.html");
                        succeeded = true;
                    }
                }

                // succeeded only means the page load was started; a failure after that point shows
                // no toast here.
                if (!succeeded)
                {
                    Toast toast = Toast.makeText(
                            context,
                            getText(R.string.text_cannot_print),
                            Toast.LENGTH_SHORT
                    );
                    toast.show();
                }
            }
            break;

            case R.id.action_tts:
            {
                // When speech is playing, the item toggles between pause and resume. Each branch
                // checks isSpeaking again before acting, and the paused flag records the choice.
                if ((ttsHelper.synthesizer != null) && ttsHelper.synthesizer.isSpeaking())
                {
                    if (ttsHelper.paused)
                    {
                        SpeechSynthesizer synthesizer = ttsHelper.synthesizer;

                        if ((synthesizer != null) && synthesizer.isSpeaking())
                        {
                            ttsHelper.synthesizer.resumeSpeaking();
                            ((TtsCallback)ttsHelper.host).onSpeakingResumed();
                            ttsHelper.paused = false;
                        }

                        break;
                    }

                    SpeechSynthesizer synthesizer = ttsHelper.synthesizer;

                    if ((synthesizer != null) && synthesizer.isSpeaking())
                    {
                        ttsHelper.synthesizer.pauseSpeaking();
                        ((TtsCallback)ttsHelper.host).onSpeakingPaused();
                        ttsHelper.paused = true;
                    }

                    break;
                }

                // Only when nothing is playing does the item start speech; a missing synthesizer
                // gives the create-failed toast.
                Toast toast;

                if (ttsHelper.synthesizer == null)
                {
                    Context ttsContext = ttsHelper.context;
                    toast = Toast.makeText(
                            ttsContext,
                            ttsContext.getText(StringIds.text_create_tts_object_failed),
                            Toast.LENGTH_SHORT
                    );
                }
                else
                {
                    // Empty speech text does nothing and shows no toast.
                    if (medicineText.isEmpty())
                    {
                        break;
                    }

                    // startSpeaking returns 0 on success; any other code is appended to the
                    // play-failed message, so a code 5 toast would end in 5.
                    int code = ttsHelper.synthesizer.startSpeaking(medicineText, ttsHelper.synthListener);

                    if (code == 0)
                    {
                        break;
                    }

                    toast = Toast.makeText(
                            ttsHelper.context,
                            ttsHelper.context.getString(StringIds.text_tts_play_failed) + code,
                            Toast.LENGTH_SHORT
                    );
                }

                toast.show();

                break;
            }

            default:
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * Resolves the medicine before any view is bound. If neither database has it, the activity
     * finishes and returns, so no menu or field setup follows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_medicine);

        context = this;
        dbHelper = DBHelper.getInstance(this);
        customMedicineDb = CustomMedicineDatabase.getInstance(this);
        useDefaultFigure = false;
        useCustomFigure = false;

        Intent intent = getIntent();
        String medicineName = intent.getStringExtra("medicine_name");
        String actualName = medicineName;

        // Looks up the requested name in the Alias column of MedicineNameMapping; the match clause
        // is built by DBHelper.buildMatchClause.
        String sql = "SELECT Medicine FROM MedicineNameMapping WHERE "
                + DBHelper.buildMatchClause("Alias", medicineName, false);
        Cursor cursor = dbHelper.database.rawQuery(sql, null);

        // Takes the Medicine column of the first matching row only; with no match, the requested
        // name is used unchanged.
        if (cursor.moveToFirst())
        {
            int index = 0;
            actualName = cursor.getString(index);
        }

        cursor.close();

        // The built-in database is searched first, so a built-in medicine wins over a custom one
        // with the same name.
        medicine = dbHelper.findMedicineByName(actualName);

        if (medicine == null)
        {
            medicine = customMedicineDb.getMedicineByName(actualName);
        }

        if (medicine == null)
        {
            finish();
            return;
        }

        // The bookmark is looked up by id and custom flag together, since a built-in and a custom
        // medicine can share an id.
        bookmark = customMedicineDb.findBookmark(medicine.id, medicine.custom);

        figureView = findViewById(R.id.img_figure);
        enlargeText = findViewById(R.id.tv_enlarge_image);
        aliasLabel = findViewById(R.id.tv_alias_label);
        alias = findViewById(R.id.tv_alias);
        sourceLabel = findViewById(R.id.tv_source_label);
        source = findViewById(R.id.tv_source);
        guijingLabel = findViewById(R.id.tv_guijing_label);
        guijing = findViewById(R.id.tv_guijing);
        functionLabel = findViewById(R.id.tv_function_label);
        function = findViewById(R.id.tv_function);
        appliedToLabel = findViewById(R.id.tv_applied_to_label);
        appliedTo = findViewById(R.id.tv_applied_to);
        characterLabel = findViewById(R.id.tv_character_label);
        character = findViewById(R.id.tv_character);
        prescriptionLabel = findViewById(R.id.tv_perscription_label);
        prescription = findViewById(R.id.tv_perscription);
        formulaLabel = findViewById(R.id.tv_formula_label);
        formula = findViewById(R.id.tv_formula);
        usageLabel = findViewById(R.id.tv_usage_label);
        usage = findViewById(R.id.tv_usage);
        notesLabel = findViewById(R.id.tv_notes_label);
        notes = findViewById(R.id.tv_notes);
        digestLabel = findViewById(R.id.tv_digest_label);
        digest = findViewById(R.id.tv_digest);

        // Needs the views bound above and the bookmark, which decides the figure.
        showMedicine(medicine);

        String wiki = getString(R.string.text_wiki);
        String baidu = getString(R.string.text_baidu);
        // The two link labels are joined by one space, and the spans are placed by the labels'
        // lengths.
        String wikiBaidu = wiki + " " + baidu;
        SpannableString ss = new SpannableString(wikiBaidu);
        String wikiLink = "https://zh.wikipedia.org/wiki/" + medicine.name;
        String baiduLink = "https://baike.baidu.com/item/" + medicine.name;
        ss.setSpan(new URLSpan(wikiLink), 0, wiki.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second link starts one past the first label to skip the space: with two
        // two-character labels the links cover 0–2 and 3–5 of a five-character string.
        ss.setSpan(new URLSpan(baiduLink), wiki.length() + 1, wiki.length() + 1 + baidu.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // One colour span covers the whole string, space included.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorSpannedString)), 0, wikiBaidu.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView textView = findViewById(R.id.tv_reference);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setTextSize(r.textSize(context, 2));
        textView.setText(ss);
        TextView labelView = findViewById(R.id.tv_reference_label);
        labelView.setTextSize(r.textSize(context, 4));

        // One TtsHelper is shared while it lives. It keeps the context and host of the activity
        // that created it, and is dropped when that activity is destroyed.
        if (TtsHelper.instance == null)
        {
            TtsHelper.instance = new TtsHelper(context, ttsHost);
        }

        // Whichever activity created the shared helper, this screen uses it, together with that
        // activity's context and host.
        ttsHelper = TtsHelper.instance;
        // The speech text starts "name，category，", then adds "subcategory。" when there is one.
        // Each non-empty section follows as "label，value。": name N, category C, no subcategory and
        // source S give "N，C，" followed by the source label, "，S。".
        StringBuilder builder = new StringBuilder(medicine.name + "，");
        medicineText = builder
                .append(dbHelper.getCategoryName(medicine.categoryId))
                .append("，")
                .toString();
        String subCategory = dbHelper.getSubCategoryName(medicine.categoryId);

        // Without a subcategory the text keeps the trailing "，" after the category and the first
        // section follows directly.
        if ((subCategory != null) && !subCategory.isEmpty())
        {
            medicineText = medicineText + subCategory + "。";
        }

        // Sections are read aloud in the same order they are printed, which differs from the
        // display order, where applied-to comes before character.
        String tmp = medicine.source;

        if ((tmp != null) && !tmp.isEmpty())
        {
            builder = new StringBuilder(medicineText);
            builder.append(getString(R.string.text_source)).append("，").append(tmp);
            medicineText = builder.append("。")
                                  .toString();
        }

        tmp = medicine.guijing;

        if ((tmp != null) && !tmp.isEmpty())
        {
            builder = new StringBuilder(medicineText);
            builder.append(getString(R.string.text_guijing)).append("，").append(tmp);
            medicineText = builder.append("。")
                                  .toString();
        }

        tmp = medicine.function;

        if ((tmp != null) && !tmp.isEmpty())
        {
            builder = new StringBuilder(medicineText);
            builder.append(getString(R.string.text_function)).append("，").append(tmp);
            medicineText = builder.append("。")
                                  .toString();
        }

        tmp = medicine.character;

        if ((tmp != null) && !tmp.isEmpty())
        {
            builder = new StringBuilder(medicineText);
            builder.append(getString(R.string.text_character)).append("，").append(tmp);
            medicineText = builder.append("。")
                                  .toString();
        }

        tmp = medicine.appliedTo;

        if ((tmp != null) && !tmp.isEmpty())
        {
            builder = new StringBuilder(medicineText);
            builder.append(getString(R.string.text_applied_to)).append("，").append(tmp);
            medicineText = builder.append("。")
                                  .toString();
        }

        tmp = medicine.prescription;

        if ((tmp != null) && !tmp.isEmpty())
        {
            builder = new StringBuilder(medicineText);
            builder.append(getString(R.string.text_perscription)).append("，").append(tmp);
            medicineText = builder.append("。")
                                  .toString();
        }

        tmp = medicine.formula;

        if ((tmp != null) && !tmp.isEmpty())
        {
            // Removes every {{ and }} marker, so formula names are read as plain words.
            tmp = tmp.replaceAll("\\{\\{", "");
            tmp = tmp.replaceAll("\\}\\}", "");

            builder = new StringBuilder(medicineText);
            builder.append(getString(R.string.text_formula)).append("，").append(tmp);
            medicineText = builder.append("。")
                                  .toString();
        }

        tmp = medicine.usage;

        if ((tmp != null) && !tmp.isEmpty())
        {
            builder = new StringBuilder(medicineText);
            builder.append(getString(R.string.text_usage)).append("，").append(tmp);
            medicineText = builder.append("。")
                                  .toString();
        }

        tmp = medicine.notes;

        if ((tmp != null) && !tmp.isEmpty())
        {
            builder = new StringBuilder(medicineText);
            builder.append(getString(R.string.text_notes)).append("，").append(tmp);
            medicineText = builder.append("。")
                                  .toString();
        }

        tmp = medicine.digest;

        if ((tmp != null) && !tmp.isEmpty())
        {
            builder = new StringBuilder(medicineText);
            builder.append(getString(R.string.text_digest)).append("，").append(tmp);
            medicineText = builder.append("。")
                    .toString();
        }
    }

    /**
     * Stops speech whenever the screen leaves the foreground; the helper and its synthesizer stay
     * alive until onDestroy.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        if (ttsHelper != null)
        {
            ttsHelper.stop();
        }
    }

    @Override
    public void onDestroy()
    {
        // Release TtsHelper instance
        if (ttsHelper != null)
        {
            // The synthesizer is destroyed along with the activity, and the shared helper is
            // dropped so that the next screen makes its own.
            ttsHelper.stop();
            // Reads the synthesizer from the helper after stop, and destroys it only when one was
            // created.
            SpeechSynthesizer synthesizer = ttsHelper.synthesizer;

            if (synthesizer != null)
            {
                synthesizer.destroy();
            }
            TtsHelper.instance = null;
        }

        super.onDestroy();
    }

    /**
     * Fills the title, subtitle, figure and every section from med. It also resets tempSaved and
     * sets the figure flags that printing and figure changes rely on.
     */
    public void showMedicine(Medicine med)
    {
        setTitle(
            r.toChosenScript(context, med.name)
        );

        // Everything after the title depends on the support action bar; without one, the method
        // returns before the figure and fields are filled.
        ActionBar actionBar = getSupportActionBar();

        if (actionBar == null)
        {
            return;
        }

        String category = dbHelper.getCategoryName(med.categoryId);
        String subCategory = dbHelper.getSubCategoryName(med.categoryId);
        if (subCategory != null)
        {
            category = category + " - " + subCategory;
        }
        actionBar.setSubtitle(
                r.toChosenScript(context, category)
        );
        // A newly shown figure has not been written yet, so the next print or change-figure call
        // writes it again.
        tempSaved = false;
        String figureFile;

        // For built-in medicines a custom figure path in the bookmark takes priority over the
        // bundled figure. Custom medicines always use med.figure and set neither flag, so their
        // figure is loaded through r.loadBitmap.
        if (med.custom == 0)
        {
            // With no bookmark the custom path counts as empty, so the bundled figure name is
            // used.
            String customFigure = (bookmark != null ? bookmark.customFigure : "");

            if ((customFigure == null) || customFigure.equals(""))
            {
                figureFile = med.figure;
                useDefaultFigure = true;
            }
            else
            {
                figureFile = customFigure;
                useCustomFigure = true;
            }
        }
        else
        {
            figureFile = med.figure;
        }

        // An empty or null figure name hides the image and its enlarge hint and clears both flags.
        if ((figureFile == null) || figureFile.equals(""))
        {
            enlargeText.setVisibility(View.GONE);
            figureView.setVisibility(View.GONE);
            useDefaultFigure = false;
            useCustomFigure  = false;
        }
        else
        {
            // Bundled figures come from the archive through loadDefaultFigure; custom paths and
            // figures of custom medicines go through r.loadBitmap.
            if (useDefaultFigure)
            {
                figureBitmap = loadDefaultFigure();
            }
            else
            {
                figureBitmap = r.loadBitmap(figureFile);
            }

            // A figure that cannot be loaded is treated like no figure: both views are hidden and
            // both flags cleared.
            if (figureBitmap != null)
            {
                enlargeText.setVisibility(View.VISIBLE);
                figureView.setVisibility(View.VISIBLE);

                // The scaled copy replaces figureBitmap, so saveTempFigure later writes the scaled
                // image.
                figureBitmap = r.scaleToScreenWidth(
                    context, figureBitmap
                );
                figureView.setImageBitmap(figureBitmap);
                figureView.setOnClickListener(new OpenFigureListener(this));
            }
            else
            {
                enlargeText.setVisibility(View.GONE);
                figureView.setVisibility(View.GONE);
                useDefaultFigure = false;
                useCustomFigure = false;
            }
        }

        String field;

        field = med.alias;
        showField(aliasLabel, alias, field);

        field = med.source;
        showField(sourceLabel, source, field);

        field = med.guijing;
        showField(guijingLabel, guijing, field);

        field = med.function;
        showField(functionLabel, function, field);

        field = med.appliedTo;
        showField(appliedToLabel, appliedTo, field);

        field = med.character;
        showField(characterLabel, character, field);

        field = med.prescription;
        showField(prescriptionLabel, prescription, field);

        // Collects the formula names found between {{ and }}, in order of first appearance.
        ArrayList<String> formulas = new ArrayList<>();

        field = med.formula;
        SpannableString spannableString = null;

        // A null formula leaves spannableString null, which hides the section below; text without
        // both markers is shown without links.
        if (field != null)
        {
            spannableString = new SpannableString(
                    r.toChosenScript(context, field)
            );

            /* Formula names wrapped in {{ }} become links */
            if (field.contains("{{") && field.contains("}}"))
            {
                // Each pass takes the first {{ and the first }} after it, records the name between
                // them and replaces every copy of that wrapped name with the bare name. The loop
                // ends when no complete pair remains: "{{A}}和{{B}}" gives the names A and B and
                // the text "A和B".
                for (;;)
                {
                    int idxOpened = field.indexOf("{{");
                    if (idxOpened == -1) break;
                    int idxClosed = field.indexOf("}}", idxOpened);
                    if (idxClosed == -1) break;
                    String formula = field.substring(idxOpened + 2, idxClosed);
                    formulas.add(formula);
                    // Replacing every occurrence at once means a formula wrapped twice is recorded
                    // only once.
                    field = field.replace("{{" + formula + "}}", formula);
                }

                // Rebuilt from the text without markers, so the span positions below are counted
                // in that text.
                spannableString = new SpannableString(r.toChosenScript(context, field));

                for (String f : formulas)
                {
                    FormulaLinkSpan formulaLinkSpan = new FormulaLinkSpan(this, f);
                    // Each link is placed on the first occurrence of the name in the plain text.
                    int start = field.indexOf(f);
                    spannableString.setSpan(formulaLinkSpan, start, start + f.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // An empty formula string hides the section the same way a null one does.
        if ((spannableString == null) || (spannableString.length() == 0))
        {
            formulaLabel.setVisibility(View.GONE);
            formula.setVisibility(View.GONE);
        }
        else
        {
            formulaLabel.setVisibility(View.VISIBLE);
            formula.setVisibility(View.VISIBLE);
            formula.setText(spannableString);
            formulaLabel.setTextSize(r.textSize(context, 3));
            formula.setTextSize(r.textSize(context, 2));
            formula.setMovementMethod(LinkMovementMethod.getInstance());
        }

        field = med.usage;
        showField(usageLabel, usage, field);

        field = med.notes;
        showField(notesLabel, notes, field);

        field = med.digest;
        showField(digestLabel, digest, field);
    }

    /**
     * Hides both the label and the text when the value is null or empty. Otherwise it shows both,
     * with the label sized by r.textSize(context, 3) and the text by r.textSize(context, 2).
     */
    public void showField(TextView label, TextView textView, String field)
    {
        if ((field == null) || field.equals(""))
        {
            label.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
        else
        {
            label.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(r.toChosenScript(context, field));
            label.setTextSize(r.textSize(context, 3));
            textView.setTextSize(r.textSize(context, 2));
        }
    }
}
