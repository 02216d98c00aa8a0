/*
 * Drives the medicine screen end to end under Robolectric: each test starts the main screen,
 * submits a quick search whose hit starts ViewMedicineActivity, and then works its menu items,
 * dialogs, spans and child-screen results the way a user would. Notes, the favourite flag and a
 * custom figure path are kept per medicine id in CustomMedicineDatabase, so what one screen stored
 * can be checked directly and compared with what a later visit or the favourites list shows.
 * Notes, favourites, figure changes and print act only once MyApplication.instance.ready is set;
 * the tests that need them set it before opening the medicine screen, and the last test shows each
 * action refused without it. Child-screen results are delivered by hand with receiveResult and
 * followed by idle, so the parent's handling has run before the asserts.
 */
package fmo.TcmMedicineCh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.medicine.CustomMedicineDatabase;
import app.medicine.FormulaLinkSpan;
import app.medicine.Medicine;
import app.medicine.MedicineEntry;
import app.speech.StringIds;

import com.impmbl.imagelib.ZoomableImageView;

import fmo.tcmmedicinech.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** View a medicine, formula links, notes, favourites, figures, print, read aloud. */
public class ViewMedicineTest extends AppTestBase
{
    /** The medicine screen as quick search opens it for a single hit. */
    private static ViewMedicineActivity openByQuickSearch(MainActivity main, String keyword)
    {
        // The intent the search starts is taken from the main screen and opened as a new activity,
        // so every call gives a fresh screen, even for a keyword that was opened before.
        main.onQueryTextSubmit(keyword);
        return open(ViewMedicineActivity.class, nextStarted(main));
    }

    /**
     * Reads the bookmark straight from the shared database instance, with no screen involved; null
     * means nothing has been stored for the id, which the locked-mode test expects for 麻黄, id 1.
     */
    private static MedicineEntry storedBookmark(int medicineId)
    {
        return CustomMedicineDatabase.instance.findBookmark(medicineId, 0);
    }

    /** Types text into the notes dialog and saves it; returns the dialog. */
    private static AlertDialog saveNotes(ViewMedicineActivity view, String text)
    {
        select(view, R.id.action_notes);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText)dialog.findViewById(R.id.et_notes)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the click lets the positive button's posted work finish, so storedBookmark
        // already sees the new notes when this returns.
        idle();
        return dialog;
    }

    /**
     * Icons are compared by the resource they were created from, so a toggle's state reads as one
     * of the star or voice drawables rather than as a comparison of drawable objects.
     */
    private static int iconOf(android.view.MenuItem item)
    {
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    /**
     * Registers a fake formula app under its package name with the given versionCode; the tests
     * use 16 for a version that opens links and 15 for one that alerts like a missing app.
     */
    private static void installFormulaApp(Activity activity, int versionCode)
    {
        PackageInfo info = new PackageInfo();
        info.packageName = "fmo.TcmFormulaCh";
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * For 麻黄 the {{ }} markers are dropped from the formula text, three names become
     * FormulaLinkSpans, and each span covers exactly the first place its name occurs. The
     * reference text carries two URLSpans, the first labelled 维基百科. This medicine has no figure,
     * so both the figure and the enlarge hint are gone.
     */
    @Test
    public void viewMedicineShowsSectionsLinksAndNoFigure()
    {
        ViewMedicineActivity view = openByQuickSearch(startMain(), "麻黄");
        assertEquals("麻黄", view.getTitle().toString());
        assertEquals("解表药 - 发散风寒药", view.getSupportActionBar().getSubtitle().toString());
        assertEquals(View.VISIBLE, view.aliasLabel.getVisibility());
        assertEquals("龙沙、卑相", view.alias.getText().toString());
        assertTrue(view.source.getText().toString().startsWith("为麻黄科植物草麻黄"));
        assertEquals(View.VISIBLE, view.digest.getVisibility());

        Spanned formula = (Spanned)view.formula.getText();
        String text = formula.toString();
        assertTrue(text.startsWith("麻黄汤：麻黄、桂枝、杏仁、炙甘草。\n麻杏石甘汤："));
        assertFalse(text.contains("{{") || text.contains("}}"));
        FormulaLinkSpan[] links = formula.getSpans(0, formula.length(), FormulaLinkSpan.class);
        assertEquals(3, links.length);
        assertEquals("小青龙汤", links[2].formulaName);
        for (FormulaLinkSpan link : links)
        {
            int start = formula.getSpanStart(link);
            assertEquals(text.indexOf(link.formulaName), start);
            assertEquals(link.formulaName, text.substring(start, formula.getSpanEnd(link)));
        }

        Spanned reference = (Spanned)((TextView)view.findViewById(R.id.tv_reference)).getText();
        URLSpan[] urls = reference.getSpans(0, reference.length(), URLSpan.class);
        assertEquals(2, urls.length);
        assertEquals("https://zh.wikipedia.org/wiki/麻黄", urls[0].getURL());
        assertEquals("https://baike.baidu.com/item/麻黄", urls[1].getURL());
        assertEquals("维基百科", reference.subSequence(reference.getSpanStart(urls[0]),
                reference.getSpanEnd(urls[0])).toString());

        assertEquals(View.GONE, view.figureView.getVisibility());
        assertEquals(View.GONE, view.enlargeText.getVisibility());
    }

    @Test
    public void nameIsResolvedThroughAliasesAndUnknownNamesClose()
    {
        MainActivity main = startMain();
        main.onQueryTextSubmit("麻黄");
        Intent intent = nextStarted(main);

        // The copied intent keeps the search's extras and swaps only medicine_name, so the alias
        // 龙沙 has to resolve to the same record, id 1.
        Intent byAlias = new Intent(intent).putExtra("medicine_name", "龙沙");
        ViewMedicineActivity alias = open(ViewMedicineActivity.class, byAlias);
        assertEquals("麻黄", alias.getTitle().toString());
        assertEquals(1, alias.medicine.id);

        Intent unknown = new Intent(intent).putExtra("medicine_name", "不存在");
        // Only create is run: for an unknown name the screen must already be finishing when create
        // returns.
        ViewMedicineActivity missing = Robolectric.buildActivity(ViewMedicineActivity.class, unknown).create().get();
        assertTrue(missing.isFinishing());
    }

    @Test
    public void emptySectionsSubCategoriesAndRepeatedFormulaNames()
    {
        MainActivity main = startMain();
        ViewMedicineActivity perilla = openByQuickSearch(main, "紫苏叶");
        assertEquals(View.GONE, perilla.notesLabel.getVisibility());
        assertEquals(View.GONE, perilla.notes.getVisibility());
        assertEquals(View.VISIBLE, perilla.usage.getVisibility());

        // 广藿香's category has no sub-category, so the subtitle is the category alone, with no " - "
        // part.
        ViewMedicineActivity patchouli = openByQuickSearch(main, "广藿香");
        assertEquals("化湿药", patchouli.getSupportActionBar().getSubtitle().toString());

        // A name used twice and one written before its own braces are each linked once, at the first occurrence
        Medicine custom = new Medicine();
        // Worked example: stripping the braces gives 乙方加减。甲方：甲。乙方：乙、甲方。. 甲方 first appears after
        // the five characters 乙方加减。, so its span starts at 5, and 乙方 is linked at 0, before its
        // own braces at 10 in the plain text. The span array lists 甲方 before 乙方, the order of
        // their braces, while each start is the name's first occurrence.
        custom.name = "甲乙丸";
        custom.categoryId = 3;
        custom.formula = "乙方加减。{{甲方}}：甲。{{乙方}}：乙、{{甲方}}。";
        CustomMedicineDatabase db = CustomMedicineDatabase.getInstance(main);
        // The row goes straight into CustomMedicines through the database's own value mapping, so
        // quick search finds it like a stored medicine.
        db.database.insert("CustomMedicines", null, db.medicineValues(custom));
        ViewMedicineActivity view = openByQuickSearch(main, "甲乙丸");
        Spanned formula = (Spanned)view.formula.getText();
        assertEquals("乙方加减。甲方：甲。乙方：乙、甲方。", formula.toString());
        FormulaLinkSpan[] links = formula.getSpans(0, formula.length(), FormulaLinkSpan.class);
        assertEquals(2, links.length);
        assertEquals("甲方", links[0].formulaName);
        assertEquals(5, formula.getSpanStart(links[0]));
        assertEquals("乙方", links[1].formulaName);
        assertEquals(0, formula.getSpanStart(links[1]));
        // This custom medicine has no source, so the source label is hidden.
        assertEquals(View.GONE, view.sourceLabel.getVisibility());

        // Closing braces before the first opening ones are plain text
        custom.name = "丙丁丸";
        // Reuses the same object under a new name as a second row. Worked example: 丁, }, } and 。
        // stay as four plain characters, so the one link, 丙方, starts at index 4.
        custom.formula = "丁}}。{{丙方}}";
        db.database.insert("CustomMedicines", null, db.medicineValues(custom));
        formula = (Spanned)openByQuickSearch(main, "丙丁丸").formula.getText();
        assertEquals("丁}}。丙方", formula.toString());
        assertEquals(4, formula.getSpanStart(formula.getSpans(0, formula.length(), FormulaLinkSpan.class)[0]));
    }

    @Test
    public void formulaLinkOpensTheFormulaApp()
    {
        ViewMedicineActivity view = openByQuickSearch(startMain(), "麻黄");
        // Clearing recorded dialogs first makes the final null check cover only what the link
        // click shows.
        ShadowAlertDialog.reset();
        installFormulaApp(view, 16);
        Spanned formula = (Spanned)view.formula.getText();
        // The first span, the 麻黄汤 link, is clicked directly instead of touching the text view at a
        // position.
        formula.getSpans(0, formula.length(), FormulaLinkSpan.class)[0].onClick(view.formula);
        Intent started = nextStarted(view);
        // With version 16 installed, the link starts the formula app by action, passes the formula
        // name as an extra and shows no alert.
        assertEquals("fmo.TcmFormulaCh.ViewFormulaActivity", started.getAction());
        assertEquals("麻黄汤", started.getStringExtra("formula_name"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void formulaLinkWithoutUsableFormulaAppAlerts()
    {
        ViewMedicineActivity view = openByQuickSearch(startMain(), "麻黄");
        Spanned formula = (Spanned)view.formula.getText();
        FormulaLinkSpan link = formula.getSpans(0, formula.length(), FormulaLinkSpan.class)[0];
        // No formula package is installed yet, so the click shows an alert titled 无法打开链接 instead
        // of starting anything.
        link.onClick(view.formula);
        idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("无法打开链接", shadowOf(alert).getTitle().toString());
        alert.dismiss();

        // Version 15 is treated like a missing app: the alert shows again and nothing is started.
        installFormulaApp(view, 15);
        link.onClick(view.formula);
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(nextStarted(view));
    }

    @Test
    public void notesAreStoredAndShownAgain()
    {
        MainActivity main = startMain();
        MyApplication.instance.ready = true;
        ViewMedicineActivity view = openByQuickSearch(main, "麻黄");
        AlertDialog dialog = saveNotes(view, "先煎去沫");
        assertEquals("先煎去沫", storedBookmark(1).notes);

        select(view, R.id.action_notes);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Reopening has to build a new dialog rather than reshow the old one, and it is prefilled
        // from the stored bookmark.
        assertTrue(again != dialog && again.isShowing());
        assertEquals("先煎去沫", ((EditText)again.findViewById(R.id.et_notes)).getText().toString());
    }

    @Test
    public void favouriteIsStoredListedAndDroppedOnReturn()
    {
        MainActivity main = startMain();
        MyApplication.instance.ready = true;
        ViewMedicineActivity view = openByQuickSearch(main, "麻黄");
        // One tap stores favorite 1 in bookmark 1 and swaps the menu icon to the filled star.
        select(view, R.id.action_favorite);
        assertEquals(1, storedBookmark(1).favorite);
        assertEquals(R.drawable.baseline_star_24, iconOf(view.favoriteItem));

        select(main, R.id.action_list_favorites);
        ViewFavoritesActivity favourites = open(ViewFavoritesActivity.class, nextStarted(main));
        ListView list = favourites.findViewById(R.id.lv_favorites);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("麻黄", ((Medicine)list.getAdapter().getItem(0)).name);

        // Clicking row 0 starts the medicine screen from the favourites screen; its request intent
        // is kept so the result can be sent back to it below.
        list.performItemClick(null, 0, 0);
        Intent request = nextStarted(favourites);
        ViewMedicineActivity again = open(ViewMedicineActivity.class, request);
        assertEquals(R.drawable.baseline_star_24, iconOf(again.favoriteItem));
        // Unstarring on this second visit writes favorite 0 to the same bookmark and restores the
        // outline star.
        select(again, R.id.action_favorite);
        assertEquals(0, storedBookmark(1).favorite);
        assertEquals(R.drawable.baseline_star_border_24, iconOf(again.favoriteItem));

        // Even a cancelled result makes the favourites list reload, so the unstarred medicine
        // drops out and the count goes from 1 to 0.
        shadowOf(favourites).receiveResult(request, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void bookmarkMadeInOneVisitKeepsLaterChanges()
    {
        MainActivity main = startMain();
        MyApplication.instance.ready = true;
        ViewMedicineActivity view = openByQuickSearch(main, "麻黄");
        // Two taps in one visit turn the star on and then off; the bookmark stays stored with
        // favorite 0 rather than being removed.
        select(view, R.id.action_favorite);
        select(view, R.id.action_favorite);
        assertEquals(R.drawable.baseline_star_border_24, iconOf(view.favoriteItem));
        assertEquals(0, storedBookmark(1).favorite);

        // Notes first make the bookmark; the star given next in the same visit must be stored in it
        ViewMedicineActivity other = openByQuickSearch(main, "桂枝");
        saveNotes(other, "温经");
        select(other, R.id.action_favorite);
        // 桂枝 is id 2 here; after notes and then a star, its one bookmark must hold both the notes
        // 温经 and favorite 1.
        MedicineEntry stored = storedBookmark(2);
        assertEquals("温经", stored.notes);
        assertEquals(1, stored.favorite);
    }

    /** Opens ChangeFigureActivity from the medicine screen's menu and picks a small PNG through the picker. */
    private static ChangeFigureActivity pickFigure(ViewMedicineActivity view, Intent[] request) throws Exception
    {
        // The request intent goes back to the caller through request[0], so ChangeFigureActivity's
        // result can later be delivered to the medicine screen under that same request.
        select(view, R.id.action_change_figure);
        request[0] = nextStarted(view);
        assertEquals(ChangeFigureActivity.class.getName(), request[0].getComponent().getClassName());
        ChangeFigureActivity change = open(ChangeFigureActivity.class, request[0]);
        // No storage permission yet: the explanation comes first, and the grant opens the picker
        select(change, R.id.action_select_image);
        // Accepting the explanation starts the permission request, which is taken as ask.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent ask = nextStarted(change);
        // The permission is granted in the shadow application as well as answered in the callback,
        // so both report it granted.
        shadowOf(change.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answerPermission(change, ask, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        Intent picker = nextStarted(change);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 6 RGB image is encoded as PNG in memory and registered under a content URI, so
        // the content resolver returns these bytes when the picked URI is opened.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri uri = Uri.parse("content://pictures/figure.png");
        shadowOf(change.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Returning the URI as the picker's result makes the screen load and copy the image; idle
        // lets that finish before the caller reads figurePath.
        shadowOf(change).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        return change;
    }

    @Test
    public void changedFigureIsShownStoredAndOpensFullScreen() throws Exception
    {
        MainActivity main = startMain();
        MyApplication.instance.ready = true;
        ViewMedicineActivity view = openByQuickSearch(main, "麻黄");
        Intent[] request = new Intent[1];
        ChangeFigureActivity change = pickFigure(view, request);
        // The picked image has to end up as a non-empty file in the app's external Pictures
        // directory and be shown in the preview.
        File picked = new File(change.figurePath);
        assertEquals(view.getExternalFilesDir(Environment.DIRECTORY_PICTURES), picked.getParentFile());
        assertTrue(picked.length() > 0);
        assertNotNull(change.figureView.getDrawable());

        // Confirming finishes with RESULT_OK and the extras use_custom_figure true and
        // figure_path, which the medicine screen receives next.
        select(change, R.id.action_confirm);
        assertTrue(change.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        Intent result = shadowOf(change).getResultIntent();
        assertTrue(result.getBooleanExtra("use_custom_figure", false));
        assertEquals(picked.getAbsolutePath(), result.getStringExtra("figure_path"));

        shadowOf(view).receiveResult(request[0], Activity.RESULT_OK, result);
        idle();
        assertEquals(View.VISIBLE, view.figureView.getVisibility());
        assertEquals(View.VISIBLE, view.enlargeText.getVisibility());
        // The path is stored in bookmark 1's customFigure, which the next visit reads to show the
        // figure.
        assertEquals(picked.getAbsolutePath(), storedBookmark(1).customFigure);

        // Tapping the figure opens the full-screen viewer with filename figure_temp.jpg and
        // from_iostream true, and the viewer must decode a bitmap from it.
        view.figureView.performClick();
        Intent full = nextStarted(view);
        assertEquals("figure_temp.jpg", full.getStringExtra("filename"));
        assertTrue(full.getBooleanExtra("from_iostream", false));
        ViewFigureActivity figure = open(ViewFigureActivity.class, full);
        ZoomableImageView image = figure.findViewById(R.id.iv_figure);
        assertNotNull(((BitmapDrawable)image.getDrawable()).getBitmap());
    }

    @Test
    public void customFigureStaysUntilDeletedAndCancelChangesNothing() throws Exception
    {
        MainActivity main = startMain();
        MyApplication.instance.ready = true;
        ViewMedicineActivity first = openByQuickSearch(main, "麻黄");
        Intent[] request = new Intent[1];
        ChangeFigureActivity change = pickFigure(first, request);
        select(change, R.id.action_confirm);
        shadowOf(first).receiveResult(request[0], Activity.RESULT_OK, shadowOf(change).getResultIntent());
        idle();
        // The stored path is kept to show later that cancelling leaves it unchanged.
        String path = storedBookmark(1).customFigure;

        // The next visit shows the stored figure; cancel changes nothing
        ViewMedicineActivity view = openByQuickSearch(main, "麻黄");
        assertEquals(View.VISIBLE, view.figureView.getVisibility());
        select(view, R.id.action_change_figure);
        request[0] = nextStarted(view);
        // The request tells ChangeFigureActivity that a custom figure is in use, so it opens with
        // that image already decoded.
        assertTrue(request[0].getBooleanExtra("use_custom_figure", false));
        ChangeFigureActivity cancelled = open(ChangeFigureActivity.class, request[0]);
        assertNotNull(((BitmapDrawable)cancelled.figureView.getDrawable()).getBitmap());
        select(cancelled, R.id.action_cancel);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        // The cancelled result is delivered like any other, and the medicine screen must keep both
        // the stored path and the visible figure.
        shadowOf(view).receiveResult(request[0], Activity.RESULT_CANCELED, shadowOf(cancelled).getResultIntent());
        idle();
        assertEquals(path, storedBookmark(1).customFigure);
        assertEquals(View.VISIBLE, view.figureView.getVisibility());

        // Delete, then confirm: no built-in figure to fall back to, so the figure is hidden and the path cleared
        select(view, R.id.action_change_figure);
        request[0] = nextStarted(view);
        ChangeFigureActivity deleting = open(ChangeFigureActivity.class, request[0]);
        select(deleting, R.id.action_delete_image);
        // Deleting empties the preview bitmap before anything is confirmed.
        assertNull(((BitmapDrawable)deleting.figureView.getDrawable()).getBitmap());
        select(deleting, R.id.action_confirm);
        Intent result = shadowOf(deleting).getResultIntent();
        assertFalse(result.getBooleanExtra("use_custom_figure", true));
        shadowOf(view).receiveResult(request[0], Activity.RESULT_OK, result);
        idle();
        // A cleared path is stored as an empty string, not null.
        assertEquals("", storedBookmark(1).customFigure);
        assertEquals(View.GONE, view.figureView.getVisibility());
    }

    @Test
    public void printWritesTheMedicineWithNotes() throws Exception
    {
        MainActivity main = startMain();
        MyApplication.instance.ready = true;
        ViewMedicineActivity view = openByQuickSearch(main, "麻黄");
        saveNotes(view, "先煎去沫");

        // No toast after print means the page was written without error; the HTML is then read
        // back as UTF-8.
        select(view, R.id.action_print);
        assertNull(lastToast());
        File html = new File(view.getFilesDir() + "medicine_details.html");
        String page = new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8);
        // The page joins category, sub-category and name as 解表药 - 发散风寒药: 麻黄, gives the formula
        // without its {{ }} markers and puts the saved notes under 我的笔记.
        assertTrue(page.contains("解表药 - 发散风寒药: 麻黄"));
        assertTrue(page.contains("为麻黄科植物草麻黄"));
        assertTrue(page.contains("麻黄汤：麻黄、桂枝、杏仁、炙甘草。"));
        assertFalse(page.contains("{{"));
        assertTrue(page.contains("我的笔记"));
        assertTrue(page.contains("先煎去沫"));
    }

    @Test
    public void readAloudSpeaksPausesResumesAndStopsOnLeaving()
    {
        MainActivity main = startMain();
        main.onQueryTextSubmit("麻黄");
        // Built with a controller, unlike openByQuickSearch, so the test can pause, stop and
        // destroy this screen itself.
        ActivityController<ViewMedicineActivity> controller =
                Robolectric.buildActivity(ViewMedicineActivity.class, nextStarted(main)).setup();
        idle();
        ViewMedicineActivity view = controller.get();

        // The tts item cycles through speak, pause and resume: while speaking it shows
        // voice_over_off, while paused it shows record_voice_over, and resuming clears paused and
        // speaks again.
        select(view, R.id.action_tts);
        assertTrue(view.ttsHelper.synthesizer.isSpeaking());
        assertEquals(R.drawable.baseline_voice_over_off_24, iconOf(view.ttsItem));
        select(view, R.id.action_tts);
        assertTrue(view.ttsHelper.paused);
        assertEquals(R.drawable.baseline_record_voice_over_24, iconOf(view.ttsItem));
        select(view, R.id.action_tts);
        assertFalse(view.ttsHelper.paused);
        assertEquals(R.drawable.baseline_voice_over_off_24, iconOf(view.ttsItem));
        assertTrue(view.ttsHelper.synthesizer.isSpeaking());

        // Pausing the screen stops the speech and puts back the start icon.
        controller.pause();
        assertFalse(view.ttsHelper.synthesizer.isSpeaking());
        assertEquals(R.drawable.baseline_record_voice_over_24, iconOf(view.ttsItem));

        // A second medicine screen, once the first is closed, speaks with its own icon to the end
        controller.stop().destroy();
        ViewMedicineActivity second = openByQuickSearch(main, "桂枝");
        for (int icon : new int[] {R.drawable.baseline_voice_over_off_24, R.drawable.baseline_record_voice_over_24,
                R.drawable.baseline_voice_over_off_24})
        {
            select(second, R.id.action_tts);
            assertEquals(icon, iconOf(second.ttsItem));
        }
        // The first screen's icon stays as the pause left it while the second screen toggles, so
        // each screen updates only its own item.
        assertEquals(R.drawable.baseline_record_voice_over_24, iconOf(view.ttsItem));
        // Ten minutes of main-looper time let the second screen's speech run out, and the end of
        // speech resets its icon to record_voice_over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertFalse(second.ttsHelper.synthesizer.isSpeaking());
        assertEquals(R.drawable.baseline_record_voice_over_24, iconOf(second.ttsItem));
    }

    @Test
    public void readAloudWithoutSynthesizerToasts()
    {
        ViewMedicineActivity view = openByQuickSearch(startMain(), "麻黄");
        // With the synthesizer cleared, the tts item shows only the create-failed toast.
        view.ttsHelper.synthesizer = null;
        select(view, R.id.action_tts);
        assertEquals(view.getString(StringIds.text_create_tts_object_failed), lastToast());
    }

    @Test
    public void premiumActionsAreRefusedWhileLocked()
    {
        ViewMedicineActivity view = openByQuickSearch(startMain(), "麻黄");
        // ready is left unset, so every premium item answers with a toast. Clearing earlier
        // dialogs first lets the checks show that no notes dialog, started intent, print file or
        // bookmark appears, and that the star stays outlined.
        ShadowAlertDialog.reset();
        select(view, R.id.action_notes);
        assertEquals("笔记功能需要升级到高级版", lastToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        select(view, R.id.action_favorite);
        assertEquals("收藏功能需要升级到高级版", lastToast());
        select(view, R.id.action_change_figure);
        assertEquals("更换图片需要升级到高级版", lastToast());
        assertNull(nextStarted(view));
        select(view, R.id.action_print);
        assertEquals("打印功能需要升级到高级版", lastToast());
        assertFalse(new File(view.getFilesDir() + "medicine_details.html").exists());
        assertNull(storedBookmark(1));
        assertEquals(R.drawable.baseline_star_border_24, iconOf(view.favoriteItem));
    }
}
