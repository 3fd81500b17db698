/*
 * Robolectric tests of the xUtils DbUtils calls the app's tasks make on its tables. The first test
 * saves through a handle created on an activity and finds, updates and deletes through one built
 * from a DaoConfig on the application, expecting both to see the same rows. The second checks
 * selector conditions ('in' lists, quoted values, an unknown column), that a query with no match
 * gives null rather than an empty list, and that naming a column limits what update writes.
 */
package com.vallavex.xiangyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.vallavex.xiangyin.been.AllGalleryTab;
import com.vallavex.xiangyin.been.DetailsPictureTab;
import com.vallavex.xiangyin.been.TemplateTab;
import com.vallavex.xiangyin.been.UploadPictureTab;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

    private static AllGalleryTab work(String userid, String aid, boolean finished) {
        AllGalleryTab tab = new AllGalleryTab();
        tab.userid = userid;
        tab.aid_loc = aid;
        tab.isauto = finished;
        return tab;
    }

    private static DetailsPictureTab page(String aid, int page, String layout, String bgstyle) {
        DetailsPictureTab tab = new DetailsPictureTab();
        tab.userid = "u1";
        tab.aid_loc = aid;
        tab.page = page;
        tab.layout = layout;
        tab.bgstyle = bgstyle;
        return tab;
    }

    private static List<DetailsPictureTab> pagesOf(DbUtils db, String aid) throws DbException {
        return db.findAll(Selector.from(DetailsPictureTab.class).where("userid", "=", "u1").and("aid_loc", "=", aid).orderBy("page"));
    }

    @Test
    public void worksAndPagesSavedFromAScreenAreFoundUpdatedAndDeletedInInitXiangyinsDatabase() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        InitXiangyin.initYkyin(app);
        DbUtils init = DbUtils.create(new DbUtils.DaoConfig(app));
        DbUtils screen = DbUtils.create(Robolectric.buildActivity(Activity.class).get());

        AllGalleryTab draft = work("u1", "a1", false);
        screen.save(draft);
        screen.save(work("u2", "a2", false));
        AllGalleryTab done = work("u1", "a3", true);
        screen.save(done);
        // Saving fills in the generated id, and ids grow in save order.
        assertTrue(draft.getId() > 0 && done.getId() > draft.getId());

        // UnfinishedCountTask: the user's works, newest first.
        List<AllGalleryTab> works = init.findAll(Selector.from(AllGalleryTab.class).where("userid", "=", "u1").orderBy("_id", true));
        // Only u1's two works match; a2 belongs to u2.
        assertEquals(2, works.size());
        assertEquals(done.getId(), works.get(0).getId());
        assertTrue(works.get(0).isauto() && !works.get(1).isauto());
        assertEquals("a1", works.get(1).aid_loc);

        // Pages are saved out of order and include negative numbers, so only the orderBy can
        // produce -2, -1, 0, 1.
        for (int p : new int[]{1, -2, 0, -1}) {
            screen.save(page("a1", p, "L" + p, null));
        }
        // A page of another work, which the aid filter must leave out.
        screen.save(page("a3", 5, "other", null));
        // LoadPagesTask: the pages of the current work in page order.
        List<DetailsPictureTab> pages = pagesOf(init, "a1");
        assertEquals(4, pages.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(i - 2, pages.get(i).getPage());
            assertEquals("L" + (i - 2), pages.get(i).layout);
        }

        DetailsPictureTab cover = pages.get(1);
        cover.is_snapshot = true;
        cover.snapshot = "cover.png";
        init.update(cover);
        // SnapshotUpdateTask: the pages still without a snapshot.
        List<DetailsPictureTab> bare = screen.findAll(Selector.from(DetailsPictureTab.class).where("userid", "=", "u1")
                .and("aid_loc", "=", "a1").and("is_snapshot", "=", Boolean.valueOf(false)).orderBy("page"));
        // Three of four pages lack a snapshot. The one marked is page -1, so the bare pages are
        // -2, 0 and 1, with page 0 second.
        assertEquals(3, bare.size());
        assertEquals(0, bare.get(1).getPage());
        assertEquals("cover.png", pagesOf(screen, "a1").get(1).snapshot);

        // Deleting the draft through one handle removes it for the other, leaving a3 as u1's only
        // work.
        init.delete(draft);
        assertNull(screen.findFirst(Selector.from(AllGalleryTab.class).where("userid", "=", "u1").and("aid_loc", "=", "a1")));
        assertEquals("a3", screen.<AllGalleryTab>findFirst(Selector.from(AllGalleryTab.class).where("userid", "=", "u1")).aid_loc);
    }

    @Test
    public void conditionsAndNamedColumnUpdatesMatchOnlyWhatTheySay() throws Exception {
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
        // findAll on an empty table returns null, and deleteAll on it does not throw.
        assertNull(db.findAll(Selector.from(TemplateTab.class)));
        db.deleteAll(TemplateTab.class);

        // One source contains a quote, to check that values are matched literally. k1 appears for
        // two users.
        String[][] rows = {{"k1", "u1"}, {"k1", "u2"}, {"k2", "u1"}, {"it's", "u1"}, {"k3", "u1"}};
        for (String[] row : rows) {
            UploadPictureTab tab = new UploadPictureTab();
            tab.source = row[0];
            tab.userid = row[1];
            db.save(tab);
        }
        List<UploadPictureTab> found = db.findAll(Selector.from(UploadPictureTab.class)
                .where("source", "in", List.of("k1", "it's", "k3")).and("userid", "=", "u1").orderBy("_id", true));
        assertEquals(3, found.size());
        assertEquals("k3", found.get(0).source);
        assertEquals("it's", found.get(1).source);
        assertEquals("k1", found.get(2).source);
        // An array also works as the 'in' list, and k1 matches for both users.
        assertEquals(2, db.findAll(Selector.from(UploadPictureTab.class).where("source", "in", new String[]{"k1"})).size());
        // A value containing quotes and OR is matched as plain text, so no row is found.
        assertNull(db.findAll(Selector.from(UploadPictureTab.class).where("source", "=", "k9' OR '1'='1")));
        // A column name the table lacks raises DbException instead of matching nothing.
        assertThrows(DbException.class, () -> db.findAll(Selector.from(UploadPictureTab.class).where("sourse", "=", "k1")));

        // BgStyleSaveTask: update(tab, "bgstyle") leaves the other columns as stored.
        DetailsPictureTab tab = page("a1", 3, "L", "{\"color\":1}");
        db.save(tab);
        tab.layout = "changed";
        tab.bgstyle = "{\"color\":2}";
        db.update(tab, "bgstyle");
        DetailsPictureTab stored = pagesOf(db, "a1").get(0);
        assertEquals("L", stored.layout);
        assertEquals("{\"color\":2}", stored.bgstyle);
        assertEquals(3, stored.getPage());
        db.deleteAll(DetailsPictureTab.class);
        // Once the table is emptied, the same page query returns null again.
        assertNull(pagesOf(db, "a1"));
    }
}
