/*
 * Tests the message center after login: read marks, message and application details and their
 * answers, the spacer row between message types, deleting, and paging after a refresh. open builds
 * the screen and waits for four title rows. row finds a row by its time text, scrolling until that
 * row is attached. The first test overrides the class's 300 dp height with 800 dp, where the list
 * cannot scroll further and a pull-up is needed to load more.
 */
package com.renlalio.coach;

import static com.renlalio.coach.MainScreenTest.lastRow;
import static com.renlalio.coach.MainScreenTest.pull;
import static com.renlalio.coach.MainScreenTest.rows;
import static com.renlalio.coach.MainScreenTest.scrollDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.renlalio.coach.features.message.MessageCenterActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "w470dp-h300dp")
public class MessageTest extends AppTestBase {
    private MessageCenterActivity center;
    private RecyclerView list;

    private void open() throws Exception {
        login();
        center = start(MessageCenterActivity.class);
        list = center.findViewById(R.id.recyclerView);
        // Exactly four rows must be attached before any test goes on.
        waitUntil(() -> rows(list, R.id.tv_title).size() == 4);
    }

    /** The row showing the given time (titles repeat), scrolled into view. */
    private SwipeLayout row(String time) {
        // Scrolls to positions 0, 1, 2 and on until an attached row shows the time, failing once
        // every adapter position was tried; the index from rows matches getChildAt.
        for (int p = 0; !rows(list, R.id.tv_time).contains(time); p++) {
            assertTrue(time, p < list.getAdapter().getItemCount());
            list.scrollToPosition(p);
        }
        return (SwipeLayout) list.getChildAt(rows(list, R.id.tv_time).indexOf(time));
    }

    /** A tapped message is marked read and opens; a pull-up on a screen that page 1 fits
     * loads the applications, which are agreed or refused. */
    @Test
    @Config(qualifiers = "w470dp-h800dp")
    public void messagesAreMarkedReadAndApplicationsAnswered() throws Exception {
        open();
        assertEquals(Arrays.asList("冬季安全驾驶提示", "考试安排已更新", "教练认证提醒", "系统升级通知"),
                rows(list, R.id.tv_title));
        View unread = row("2026-12-10 08:15").findViewById(R.id.rd_read_state);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals(View.INVISIBLE, row("2026-11-20 14:00").findViewById(R.id.rd_read_state).getVisibility());
        // The click goes to the SwipeLayout's surface view, the layer a user taps.
        row("2026-12-10 08:15").getSurfaceView().performClick();
        // The server's message 4 must reach status 0 before the dot is checked again.
        waitUntil(() -> server.message(4).status == 0);
        assertEquals(View.INVISIBLE, row("2026-12-10 08:15").findViewById(R.id.rd_read_state).getVisibility());
        Activity detail = openNext();
        assertEquals("系统消息", text(detail.findViewById(R.id.titleBar_title)));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_container).getVisibility());

        // There is nothing below to scroll to, so load-more is driven by a pull-up instead of
        // scrollDown.
        assertFalse(list.canScrollVertically(1));
        pull(list, false);
        waitUntil(() -> lastRow(list, R.id.tv_time).equals("2026-12-01 11:05"));
        row("2026-12-12 09:45").getSurfaceView().performClick();
        detail = openNext();
        assertEquals("学员 吴一帆 申请成为您的学员。", text(detail.findViewById(R.id.tv_message_content)));
        click(detail, R.id.btn_agree);
        waitForToast("您已同意该申请");
        // Agreeing is expected to store 1 in the message's agree field, and refusing stores 2.
        assertEquals(1, server.message(9).agree);
        assertEquals(View.GONE, detail.findViewById(R.id.btn_container).getVisibility());

        row("2026-12-09 19:40").getSurfaceView().performClick();
        detail = openNext();
        click(detail, R.id.btn_refuse);
        waitForToast("您已拒绝该申请");
        assertEquals(2, server.message(7).agree);

        row("2026-12-11 16:20").getSurfaceView().performClick();
        detail = openNext();
        // Marking message 5 as answered on the server makes the agree click meet a handled
        // application, so the buttons stay visible.
        server.message(5).agree = 2;
        click(detail, R.id.btn_agree);
        waitForToast("该申请已处理");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_container).getVisibility());
    }

    /** A refresh shows the spacer at the system count once both types are present; select all skips it. */
    @Test
    public void spacerSitsBetweenTheTypesAndIsNeverDeleted() throws Exception {
        open();
        assertEquals("系统升级通知", lastRow(list, R.id.tv_title));
        // Moving message 3 to teacher 2 changes what the refresh returns; the expected rows then
        // hold '-' for the spacer, which has no title view.
        server.message(3).teacher_id = 2;
        list.scrollToPosition(0);
        pull(list, true);
        waitUntil(() -> rows(list, R.id.tv_title).equals(
                Arrays.asList("冬季安全驾驶提示", "考试安排已更新", "系统升级通知", "-", "学员申请")));

        // Enters edit mode, selects all and deletes; the select-and-delete bar closing marks the
        // end.
        click(center, R.id.titleBar_btn_ok);
        click(center, R.id.ll_select_all);
        click(center, R.id.btn_delete);
        waitUntil(() -> center.findViewById(R.id.ll_select_delete_container).getVisibility() == View.GONE);
        assertNull(server.message(4));
        assertNull(server.message(1));
        assertNull(server.message(9));
        assertNotNull(server.message(5));
    }

    /** Deleting needs a selection, which leaving edit mode clears; one by swipe, several selected. */
    @Test
    public void deleteBySwipeOrSelectionAndNothingSelectedIsRefused() throws Exception {
        open();
        click(center, R.id.titleBar_btn_ok);
        click(center, R.id.btn_delete);
        assertEquals("请先选择要删除的消息", ShadowToast.getTextOfLatestToast());
        click(center, R.id.ll_select_all);
        // Leaving and re-entering edit mode must clear the selection, so the second delete is
        // refused too, giving two toasts in all.
        click(center, R.id.titleBar_btn_ok);
        click(center, R.id.titleBar_btn_ok);
        click(center, R.id.btn_delete);
        assertEquals(2, ShadowToast.shownToastCount());

        // In edit mode each row's delete icon picks that row; the bottom delete then removes both.
        row("2026-12-10 08:15").findViewById(R.id.iv_delete_msg).performClick();
        row("2026-12-08 10:30").findViewById(R.id.iv_delete_msg).performClick();
        click(center, R.id.btn_delete);
        waitUntil(() -> rows(list, R.id.tv_title).equals(Arrays.asList("教练认证提醒", "系统升级通知")));
        assertNull(server.message(4));
        assertNull(server.message(2));

        SwipeLayout row = row("2026-11-20 14:00");
        long t = SystemClock.uptimeMillis();
        int y = row.getTop() + 30;
        // Swipes left across the row, 30 px below its top: the touch goes down at x 400, moves in
        // 20 px steps to 200 and lifts at 300 ms, exposing the row's delete action.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
        for (int x = 380; x >= 200; x -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 200, y, 0));
        row.findViewById(R.id.tv_delete).performClick();
        waitUntil(() -> rows(list, R.id.tv_title).equals(Arrays.asList("系统升级通知")));
        assertNull(server.message(3));
    }

    /** After a refresh, load-more asks for page 2 again. */
    @Test
    public void refreshStartsPagingAgain() throws Exception {
        open();
        // The first load-more fetches page 2. The refresh must then bring back only page 1, and
        // the next load-more must fetch page 2 again.
        scrollDown(list);
        waitUntil(() -> lastRow(list, R.id.tv_time).equals("2026-12-01 11:05"));
        list.scrollToPosition(0);
        pull(list, true);
        waitUntil(() -> lastRow(list, R.id.tv_time).equals("2026-11-02 09:00"));
        scrollDown(list);
        waitUntil(() -> lastRow(list, R.id.tv_time).equals("2026-12-01 11:05"));
    }
}
