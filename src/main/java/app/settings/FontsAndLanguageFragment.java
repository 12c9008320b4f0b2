/*
 * Builds the fonts-and-language settings list: a header, a tab row of font-size samples, one
 * reorderable row per language in the stored map locale order, an "add language" button while more
 * languages are available, and a hint. Deleting rows and changing the selection rebuild the
 * language order from the adapter's current rows through applyLanguageOrder, which writes new
 * GLMapLocaleSettings and keeps the existing unit system. A "localeSettings" listener is
 * registered in onResume and removed in onDestroy.
 */
package app.settings;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import androidx.fragment.app.FragmentActivity;

import app.map.VoiceInstruction;
import app.map.VoiceInstructions;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.R;
import com.garvobex.galileo.views.ToolbarView;

import globus.glmap.GLMapLocaleSettings;

import java.util.ArrayList;
import java.util.Iterator;

import app.actions.BaseActivity;
import app.utils.DialogUtils;
import app.boarding.BaseSelectionFragment;
import app.map.AppSettings;
import app.ui.CloneableStyleSpan;
import app.ui.ListItem;
import kotlin.jvm.internal.Intrinsics;

public final class FontsAndLanguageFragment extends BaseSelectionFragment {
    /**
     * Number of languages the map library accepts, read once at construction. loadItems compares
     * against it to decide whether the add button appears.
     */
    public final int languageCount;

    public FontsAndLanguageFragment() {
        super(0);
        this.languageCount = GLMapLocaleSettings.getValidLanguages().size();
    }

    /**
     * Draws "Aa" in fake-bold, anti-aliased text at the given pixel size. The bitmap is sized to
     * the text: width is ceil(measureText), height is ceil(ascent + descent). The baseline sits at
     * y = ascent so the glyph tops touch row 0. For example, an ascent of -11.2 and a descent of
     * 2.9 give a baseline of 11.2 and a height of ceil(14.1) = 15.
     */
    public static final BitmapDrawable createSampleDrawable(FontsAndLanguageFragment fontsandlanguagefragment, BaseActivity baseactivity, float fontSize) {
        String sample = "Aa";
        fontsandlanguagefragment.getClass();
        final Paint paint = new Paint(1);
        paint.setFakeBoldText(true);
        paint.setTextSize(fontSize);
        paint.setColor(androidx.core.content.ContextCompat.getColor(baseactivity, R.color.primary_text));
        paint.setTextAlign(Paint.Align.LEFT);
        final float ascent = -paint.ascent();
        final float width = (float)Math.ceil(paint.measureText(sample));
        final float height = (float)Math.ceil(paint.descent() + ascent);
        final Bitmap bitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
        new Canvas(bitmap).drawText(sample, 0.0f, ascent, paint);
        return new BitmapDrawable(fontsandlanguagefragment.getResources(), bitmap);
    }

    /**
     * Walks the adapter rows in display order and collects each language code, skipping the code
     * that matches listitem. Passing null keeps every code. For example, rows en, de, native with
     * listitem de give ["en", "native"].
     */
    public final void applyLanguageOrder(ListItem listitem) {
        final ArrayList list = new ArrayList();
        final Iterator<ListItem> iterator = this.getAdapter().items.iterator();
        while (iterator.hasNext()) {
            final ListItem listitem2 = iterator.next();
            final Object extraValue = listitem2.extras.get(18);
            final String value = extraValue instanceof String ? (String)extraValue : null;
            // Only layout-1 rows carrying a String at extra key 18 count. Headers, tabs, the
            // button and the hint are skipped.
            if (listitem2.layoutId == 1 && value != null) {
                String str2;
                if (listitem == null) {
                    str2 = null;
                }
                else {
                    final Object value2 = listitem.extras.get(18);
                    if (value2 instanceof String) {
                        str2 = (String)value2;
                    }
                    else {
                        str2 = null;
                    }
                }
                // When listitem is null, str2 is null and value is never null here, so no row is
                // excluded.
                if (!Intrinsics.areEqual(value, str2)) {
                    list.add(value);
                }
            }
        }
        AppSettings.INSTANCE.getClass();
        final String[] languages = (String[])list.toArray(new String[0]);
        // Only the order is replaced. The unit system is copied from the current settings so this
        // write does not reset it.
        AppSettings.setLocaleSettings(new GLMapLocaleSettings(languages, AppSettings.getLocaleSettings2().unitSystem));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AppSettings.INSTANCE.getClass();
        // Undoes the registration made in onResume, which passed this fragment to
        // addNamedListener.
        AppSettings.removeListeners(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        final AppSettings instance = AppSettings.INSTANCE;
        androidx.activity.z_2 localeObserver = new androidx.activity.z_2(3, this);
        instance.getClass();
        AppSettings.addNamedListener("localeSettings", this, false, localeObserver);
    }

    @Override
    public final void showToolbar(boolean animated) {
        super.showToolbar(animated);
        String title = null;
        FragmentActivity host = getActivity();
        MainActivity mainActivity;
        if (host instanceof MainActivity) {
            mainActivity = (MainActivity)host;
        }
        else {
            mainActivity = null;
        }
        // With no MainActivity host the title passed to the toolbar is null. The toolbar itself
        // may also be absent.
        if (mainActivity != null) {
            title = mainActivity.getString(R.string.action_fonts_and_language);
        }
        final ToolbarView toolbar = this.toolbar;
        if (toolbar != null) {
            toolbar.setTitleText(title);
        }
    }

    @Override
    public final boolean isSelectable(final ListItem listitem) {
        Intrinsics.checkNotNullParameter(listitem, "item");
        // Language rows can be selected for deletion, except the "native" entry, which always
        // stays in the list.
        if (listitem.layoutId == 1) {
            final Object value = listitem.extras.get(18);
            if (!Intrinsics.areEqual(value instanceof String ? (String)value : null, "native")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean canDelete(final ListItem listitem) {
        Intrinsics.checkNotNullParameter(listitem, "item");
        // The stored order is rewritten without this item before returning true. The row is still
        // in the adapter at this point, so it is excluded by comparing codes.
        this.applyLanguageOrder(listitem);
        return true;
    }

    @Override
    public final ArrayList loadItems(BaseActivity baseactivity) {
        ArrayList list = new ArrayList<ListItem>();
        CloneableStyleSpan STYLE = ListItem.STYLE_NORMAL;
        String string = baseactivity.getString(R.string.settings_font_size);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        list.add(DialogUtils.createHeaderItem(string));
        float scale = app.utils.ViewUtils.screenScale(baseactivity);
        // Uses the font-size mode of UnitSystemOptions: four sample drawables scaled by the screen
        // scale, with the chosen index written to the font scale setting.
        list.add(DialogUtils.createTabsItem(new UnitSystemOptions(this, baseactivity, scale)));
        String string2 = baseactivity.getString(R.string.settings_language);
        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
        list.add(DialogUtils.createHeaderItem(string2));
        AppSettings.INSTANCE.getClass();
        String[] order = AppSettings.getLocaleSettings2().order;
        Intrinsics.checkNotNullExpressionValue(order, "order");
        int length = order.length;
        int count = 0;
        for (int index = 0; index < length; ++index) {
            String lang = order[index];
            Intrinsics.checkNotNull(lang);
            String title;
            // "native" is shown with a localized label. Other codes use the voice name for that
            // language, falling back to the raw code when there is no voice or its name is null.
            if (Intrinsics.areEqual(lang, "native")) {
                title = baseactivity.getResources().getString(R.string.language_native);
                Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
            }
            else {
                VoiceInstruction voice = (VoiceInstruction) VoiceInstructions.voicesByLanguage.get(lang);
                if (voice != null) {
                    title = voice.name;
                    if (title == null) {
                        title = lang;
                    }
                }
                else {
                    title = lang;
                }
            }
            ListItem item = new ListItem(1, title, null, null, lang, 12);
            Integer icon = R.drawable.ic_arrange;
            // Extra key 12 carries the arrange icon. hasExtraAction returns true for these same
            // layout-1 rows.
            item.extras.put(12, icon);
            list.add(item);
            ++count;
        }
        // The button stays while count is at most languageCount. For example, with 5 valid
        // languages it shows for 5 stored entries and is hidden at 6.
        if (count <= this.languageCount) {
            STYLE = ListItem.STYLE_NORMAL;
            list.add(DialogUtils.createButtonItem(baseactivity, R.string.add_language));
        }
        STYLE = ListItem.STYLE_NORMAL;
        String string3 = baseactivity.getString(R.string.fonts_and_language_hint);
        Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
        list.add(DialogUtils.createHintItem(string3));
        return list;
    }

    @Override
    public final void onSelectionChanged() {
        this.applyLanguageOrder(null);
    }

    @Override
    public final void deleteSelected() {
        super.deleteSelected();
        // super runs first so the selected rows are gone from the adapter before the order is
        // rebuilt from the remaining rows.
        this.applyLanguageOrder(null);
    }

    @Override
    public final boolean onItemMoved(int from, int to) {
        // Both positions must resolve to non-null language rows. Otherwise the adapter is left
        // unchanged and false is returned. A move changes only adapter order; the stored order is
        // rebuilt from it the next time applyLanguageOrder runs.
        ListItem first = getAdapter().getItem(from);
        ListItem second = getAdapter().getItem(to);
        // only language rows can be reordered
        if (first != null && second != null && first.layoutId == 1 && second.layoutId == 1) {
            getAdapter().moveItem(from, to);
            return true;
        }
        return false;
    }

    @Override
    public final boolean hasExtraAction(ListItem listitem) {
        Intrinsics.checkNotNullParameter(listitem, "item");
        return listitem.layoutId == 1;
    }

}
