/*
 * Runs frame.db against a real SQLite file, both through DBIMUtil and through DbUtils directly. It
 * covers message insert, paged conversation lookup, update by key, a raw query and deletes. It
 * also covers how conversation rows get generated ids and merge unread counts, how a bad query
 * fails, and what a version change does with and without an upgrade listener. Random ids keep rows
 * left by other tests in the same database from matching these queries.
 */
package com.soltelor.ljy.frame;

import android.content.Context;

import com.soltelor.ljy.astmct.AppTest;
import com.soltelor.ljy.chat.common.DBIMUtil;
import com.soltelor.ljy.chat.mvc.IMMsg;
import com.soltelor.ljy.chat.mvc.IMNearMsg;
import com.soltelor.ljy.chat.mvc.IMTextMsg;
import com.soltelor.ljy.frame.db.DbUtils;
import com.soltelor.ljy.frame.db.sqlite.Selector;
import com.soltelor.ljy.frame.db.sqlite.SqlInfo;
import com.soltelor.ljy.frame.db.table.DbModel;
import com.soltelor.ljy.frame.exception.DbException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** frame.db on a real SQLite database, driven the way chat.common.DBIMUtil and the chat screens drive it. */
public class DbUtilsTest extends AppTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test method, so every test gets its own pair of
     * 8-character ids.
     */
    private final String me = "B" + UUID.randomUUID().toString().substring(0, 8);
    private final String other = "U" + UUID.randomUUID().toString().substring(0, 8);

    /**
     * Builds a text message whose body is {"msg": ...}, with created and updated times both set to
     * the given millisecond value as a string.
     */
    private IMTextMsg text(String id, String from, String to, long time, String msg) {
        IMTextMsg m = new IMTextMsg();
        m.setId(id);
        m.setSendId(from);
        m.setReceiveId(to);
        m.setBusinessContent("{\"msg\":\"" + msg + "\"}");
        m.setCreatedTime(String.valueOf(time));
        m.setUpdatedTime(String.valueOf(time));
        return m;
    }

    @Test
    public void messagesAreSavedFoundByConversationInPagesAndDeleted() throws Exception {
        long t = 1700000000000L;
        IMTextMsg first = text(me + "1", other, me, t, "在吗");
        DBIMUtil.insertIMMsgBindClientId(ctx, first);
        DBIMUtil.insertIMMsgBindClientId(ctx, text(me + "2", me, other, t + 1000, "在的"));
        DBIMUtil.insertIMMsgBindClientId(ctx, text(me + "3", other, me, t + 2000, "要两斤苹果"));
        // A message from a third sender to me must stay out of the me/other conversation.
        DBIMUtil.insertIMMsgBindClientId(ctx, text(me + "4", "U-someone-else", me, t + 3000, "别的会话"));

        // where (a→b) OR (b→a), newest first, limit/offset by page
        List<IMMsg> page0 = DBIMUtil.findIMMsg(ctx, me, other, 0, 2);
        // The pair has three messages, at t+2000, t+1000 and t. Newest first with a page size of
        // 2, page 0 holds t+2000 and t+1000.
        assertEquals(2, page0.size());
        assertTrue(page0.get(0) instanceof IMTextMsg);
        assertEquals("要两斤苹果", page0.get(0).descriptionM());
        assertEquals("在的", page0.get(1).descriptionM());
        // Page 1 skips 2 rows, so only the oldest message, first, is left.
        List<IMMsg> page1 = DBIMUtil.findIMMsg(ctx, me, other, 1, 2);
        assertEquals(1, page1.size());
        // Compares with the clientId that first carries after the insert call.
        assertEquals(first.getClientId(), page1.get(0).getClientId());

        // saving again by primary key replaces the row
        first.setReceiveStatus("Receive");
        DBIMUtil.updateIMMsg(ctx, first);
        assertEquals("Receive", DBIMUtil.findIMMsg(ctx, me + "1").getReceiveStatus());
        // Still 3 rows, so the update replaced message 1 instead of adding a copy.
        assertEquals(3, DBIMUtil.findIMMsg(ctx, me, other, 0, 20).size());

        // raw query as the chat screen's read report runs it
        List<DbModel> unread = DBIMUtil.createDBUtils(ctx).findDbModelAll(new SqlInfo(
                "select DISTINCT id from IMMsg where receiveStatus = ? and sendId = ?", "UnReceive", other));
        // Only me+3 matches: me+1 is now Receive, and me+2 was sent by me. This relies on new
        // messages being stored as UnReceive.
        assertEquals(1, unread.size());
        assertEquals(me + "3", unread.get(0).getString("id"));

        DBIMUtil.deleteIMMsg(ctx, first.getClientId());
        // Deleting one message by clientId leaves 2 of the 3.
        assertEquals(2, DBIMUtil.findIMMsg(ctx, me, other, 0, 20).size());
        DBIMUtil.deleteIMMsg(ctx, me, other);
        // Deleting the conversation removes both directions, and the paged lookup then gives null
        // rather than an empty list.
        assertNull(DBIMUtil.findIMMsg(ctx, me, other, 0, 20));
        // The third party's message survives the conversation delete.
        assertEquals(me + "4", DBIMUtil.findIMMsg(ctx, me + "4").getId());
    }

    @Test
    public void nearMessageGetsGeneratedIdAndAddsUnreadCounts() {
        IMNearMsg near = new IMNearMsg();
        near.setUserId(me);
        near.setRelatedId(other);
        near.setUnreadCount(1);
        near.setCreatime("1700000000000");
        near.setRelatedMsg(text("n1", other, me, 1700000000000L, "你好"));
        DBIMUtil.insertIMNearMsg(ctx, near);
        // The insert assigns a nonzero id to the passed object.
        assertNotEquals(0, near.getId());

        IMNearMsg again = new IMNearMsg();
        again.setUserId(me);
        again.setRelatedId(other);
        again.setUnreadCount(2);
        again.setRelatedMsg(text("n2", other, me, 1700000001000L, "有货吗"));
        // This second row for the same user and related id carries no creatime and an unread count
        // of 2.
        DBIMUtil.insertIMNearMsg(ctx, again);

        List<IMNearMsg> list = DBIMUtil.findIMNearMsg(ctx, me);
        assertEquals(1, list.size());
        assertEquals(near.getId(), list.get(0).getId());
        // The two inserts merged into one row that keeps the first id and adds the counts, 1 + 2 =
        // 3.
        assertEquals(3, list.get(0).getUnreadCount());
        // the related message is kept as JSON and comes back as its concrete type
        assertTrue(list.get(0).getRelatedMsg() instanceof IMTextMsg);
        assertEquals("有货吗", list.get(0).getRelatedMsg().descriptionM());

        DBIMUtil.deleteIMNearMsg(ctx, me, other);
        // Unlike the message lookup, the conversation lookup gives an empty list when nothing
        // matches.
        assertEquals(0, DBIMUtil.findIMNearMsg(ctx, me).size());
    }

    @Test
    public void badQueryThrowsDbExceptionAndNewVersionDropsOldTables() throws Exception {
        // Version 1 with no upgrade listener.
        DbUtils db = DbUtils.create(ctx, "frame-test.db", 1, null);
        try {
            // A column IMMsg does not have must fail with DbException.
            db.findAll(Selector.from(IMMsg.class).where("noSuchColumn", "=", 1));
            fail("expected DbException");
        } catch (DbException expected) {
        }
        IMMsg msg = new IMMsg();
        msg.setClientId("c1");
        db.saveOrUpdate(msg);
        assertEquals(1, db.findAll(Selector.from(IMMsg.class)).size());

        // The database is closed so that the next create reopens the file with a new version.
        db.getDatabase().close();

        final int[] upgraded = new int[2];
        // The listener is given the stored version 1 and the requested version 2.
        DbUtils.create(ctx, "frame-test.db", 2, (d, oldVersion, newVersion) -> {
            upgraded[0] = oldVersion;
            upgraded[1] = newVersion;
        }).getDatabase().close();
        assertEquals(1, upgraded[0]);
        assertEquals(2, upgraded[1]);
        // without a listener a new version drops the old tables
        DbUtils v3 = DbUtils.create(ctx, "frame-test.db", 3, null);
        // Version 2 to 3 with no listener leaves the IMMsg table with zero rows.
        assertEquals(0, v3.findAll(Selector.from(IMMsg.class)).size());
        v3.getDatabase().close();
    }
}
