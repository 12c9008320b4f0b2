/*
 * Coroutine body that finds saved bookmarks matching the current search items and turns up to five
 * of them into list rows. It walks the host's settings.items and adds one Realm condition per item
 * to a single ModelBookmark query, which it creates when the first usable item arrives. Category
 * items restrict the bookmark category to icon indices; map items and each typed word require a
 * case-insensitive name match. The typed words are also prepared with a GLSearch collator, and
 * DialogUtils.createBookmarkItem uses them together with the main controller's trackListener to
 * build each row. The Realm is opened first and closed on both the normal and the failing exit.
 */
package app.map;

import com.garvobex.galileo.MainActivity;
import com.garvobex.galileo.models.ModelBookmark;

import app.account.DatabaseHelper;
import app.utils.DialogUtils;
import app.location.LocationUpdate;
import app.ui.CloneableStyleSpan;
import app.ui.ListItem;

import globus.glsearch.GLSearch;
import globus.glsearch.GLSearchCategory;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class BookmarkSearch extends SuspendLambda implements Function2<Object, Object, Object> {
    public final OnlineSearch host;

    public BookmarkSearch(OnlineSearch request) {
        this(request, null);
    }

    public BookmarkSearch(OnlineSearch request, Continuation completion) {
        super(2, completion);
        this.host = request;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new BookmarkSearch(this.host, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((BookmarkSearch) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        DatabaseHelper databaseHelper = DatabaseHelper.INSTANCE;
        // This Realm is closed by closeFinally on both exit paths below, so any new early return
        // has to close it as well.
        Realm realmOpenRealm = DatabaseHelper.openRealm();
        ArrayList arrayList;
        try {
            arrayList = new ArrayList();
            ArrayList arrayList2 = new ArrayList();
            // Stays null when no item is a category, map item or word part; then no query runs and
            // an empty list is returned.
            RealmQuery realmQuery = null;
            Iterator it = this.host.settings.items.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                DisplayItem searchItem = (DisplayItem) it.next();
                if (searchItem instanceof CategoryItem) {
                    // collect the icon indices of the category and all of its children
                    HashSet hashSet = new HashSet();
                    MapIcons markerIcons = MapIcons.INSTANCE;
                    // Only non-negative results go into the set, for the category itself and for
                    // each child below.
                    int tintForName = MapIcons.getTintForName(((CategoryItem) searchItem).category.getIconName());
                    if (tintForName >= 0) {
                        hashSet.add(Integer.valueOf(tintForName));
                    }
                    GLSearchCategory[] childs = ((CategoryItem) searchItem).category.getChilds();
                    Intrinsics.checkNotNullExpressionValue(childs, "getChilds(...)");
                    for (GLSearchCategory gLSearchCategory : childs) {
                        MapIcons markerIcons2 = MapIcons.INSTANCE;
                        int tintForName2 = MapIcons.getTintForName(gLSearchCategory.getIconName());
                        if (tintForName2 >= 0) {
                            hashSet.add(Integer.valueOf(tintForName2));
                        }
                    }
                    // The query is created lazily in each branch so that items of other types
                    // never open one.
                    if (realmQuery == null) {
                        realmQuery = realmOpenRealm.where(ModelBookmark.class);
                    }
                    if (realmQuery != null) {
                        // Realm conditions added one after another are combined with AND. Example:
                        // a category with icon index 4 whose children map to 4 and 7 adds
                        // in(category, [4, 7]), because the HashSet drops the duplicate 4.
                        realmQuery.in(ModelBookmark.FIELD_CATEGORY, (Integer[]) hashSet.toArray(new Integer[hashSet.size()]));
                    }
                } else if (searchItem instanceof MapItem) {
                    if (realmQuery == null) {
                        realmQuery = realmOpenRealm.where(ModelBookmark.class);
                    }
                    if (realmQuery != null) {
                        // The item's display text must occur somewhere in the bookmark name,
                        // ignoring case.
                        realmQuery.contains("name", searchItem.displayText, io.realm.Case.INSENSITIVE);
                    }
                } else if (searchItem instanceof WordPart) {
                    // Each word adds its own condition, so a name must contain every word: "red"
                    // and "cafe" match "Red Hill Cafe" but not "Red Hill".
                    for (String str : ((WordPart) searchItem).words) {
                        arrayList2.add(str);
                        if (realmQuery == null) {
                            realmQuery = realmOpenRealm.where(ModelBookmark.class);
                        }
                        if (realmQuery != null) {
                            realmQuery.contains("name", str, io.realm.Case.INSENSITIVE);
                        }
                    }
                }
            }
            if (realmQuery != null) {
                io.realm.RealmResults realmResults = realmQuery.findAll();
                long jCreateCollator = GLSearch.CreateCollator();
                // The collator and prepared words are native handles; createBookmarkItem receives
                // both, and they are freed after the loop.
                long jPrepareWords = GLSearch.PrepareWords(jCreateCollator, (String[]) arrayList2.toArray(new String[0]));
                LocationUpdate locationUpdate = this.host.activity.getMainController().trackListener;
                Iterator it2 = realmResults.iterator();
                while (it2.hasNext()) {
                    ModelBookmark modelBookmark = (ModelBookmark) it2.next();
                    CloneableStyleSpan normalStyle = ListItem.STYLE_NORMAL;
                    MainActivity mainActivity = this.host.activity;
                    Intrinsics.checkNotNull(modelBookmark);
                    ListItem listItemCreateBookmarkItem = DialogUtils.createBookmarkItem(mainActivity, modelBookmark, jCreateCollator, jPrepareWords, locationUpdate);
                    // A null row is skipped and does not count toward the limit.
                    if (listItemCreateBookmarkItem == null) {
                        continue;
                    }
                    arrayList.add(listItemCreateBookmarkItem);
                    // Stops at five rows, even when the query matched more bookmarks.
                    if (arrayList.size() >= 5) {
                        break;
                    }
                }
                GLSearch.DestroyCollator(jCreateCollator);
                GLSearch.DestroyWords(jPrepareWords);
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(realmOpenRealm, th);
            }
        }
        CloseableKt.closeFinally(realmOpenRealm, null);
        return arrayList;
    }
}
