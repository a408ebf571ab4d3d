/*
 * Covers the student screens: search with details, calling and recommending, paging in search
 * results, the pass-rate statistics, and the per-subject exam tabs. List content is read with the
 * `rows` and `lastRow` helpers from `MainScreenTest`, and lists are paged with `scrollDown` and
 * refreshed with `pull`. The tests edit `server` students before or between loads to steer what
 * each screen returns. `tab` finds a pager page's list through the fragment tag, and `shown` finds
 * visible text, such as the error and empty messages, anywhere in a window.
 */
package com.renlalio.coach;

import static com.renlalio.coach.MainScreenTest.lastRow;
import static com.renlalio.coach.MainScreenTest.pull;
import static com.renlalio.coach.MainScreenTest.rows;
import static com.renlalio.coach.MainScreenTest.scrollDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.renlalio.coach.features.main.search.SearchStudentActivity;
import com.renlalio.coach.features.statistics.StudentPassRateActivity;
import com.renlalio.coach.features.student.exam.StudentExamInfoActivity;
import com.renlalio.coach.features.student.exam.StudentExamListActivity;
import com.renlalio.coach.server.CoachServer;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StudentTest extends AppTestBase {

    /** A found student's details show; call asks first, then dials; recommend needs a remark. */
    @Test
    public void searchedStudentCanBeCalledAndRecommended() throws Exception {
        login();
        SearchStudentActivity search = start(SearchStudentActivity.class);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        type(search, R.id.edt_search, "周");
        click(search, R.id.tv_search);
        // A search for the single character matches exactly one student, whose row opens the
        // details screen.
        waitUntil(() -> rows(list, R.id.tv_name).equals(Arrays.asList("周杰")));
        list.getChildAt(0).performClick();
        Activity info = openNext();
        waitUntil(() -> text(info.findViewById(R.id.tv_student_name)).equals("周杰"));
        assertEquals("男", text(info.findViewById(R.id.tv_gender)));
        assertEquals("C2科目二", text(info.findViewById(R.id.tv_class_name)));
        RecyclerView scores = info.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("90分", "51分"), rows(scores, R.id.tv_score));
        assertEquals(Arrays.asList("合格", "不合格"), rows(scores, R.id.tv_pass_flag));

        click(info, R.id.ll_call_phone_container);
        // Calling asks for confirmation first; the positive button is clicked, and the main looper
        // is idled so its handler runs before the started intent is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900010009", dial.getDataString());

        // A remark of only spaces is refused with a toast, so the remark is trimmed before the
        // empty check.
        recommend(info, "  ");
        assertEquals("请输入服务内容", ShadowToast.getTextOfLatestToast());
        recommend(info, "练车认真，推荐考试");
        waitForToast("推荐成功");
        assertEquals("练车认真，推荐考试", server.student(9).remark);
        // After a successful recommendation the button is disabled, so the same student cannot be
        // recommended twice from this screen.
        assertFalse(info.findViewById(R.id.btn_recommend_student).isEnabled());
    }

    /** A new search starts paging again: load-more then asks for page 2. */
    @Test
    public void newSearchStartsPagingAgain() throws Exception {
        login();
        SearchStudentActivity search = start(SearchStudentActivity.class);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // An empty query lists every student. The first page ends on one student and scrolling
        // loads page 2, which ends on another.
        click(search, R.id.tv_search);
        waitUntil(() -> lastRow(list, R.id.tv_name).equals("罗晶"));
        scrollDown(list);
        waitUntil(() -> lastRow(list, R.id.tv_name).equals("韩冬"));
        // A second search must reset paging: if the page counter carried on, the next scroll would
        // ask for page 3 and the last row would differ from the first round.
        click(search, R.id.tv_search);
        waitUntil(() -> lastRow(list, R.id.tv_name).equals("罗晶"));
        scrollDown(list);
        waitUntil(() -> lastRow(list, R.id.tv_name).equals("韩冬"));
    }

    /** A failed load offers retry; totals and one row per subject; no students shows empty. */
    @Test
    public void passRateShowsTotalsAndSubjectsWithErrorRetryAndEmpty() throws Exception {
        login();
        server.offline = true;
        StudentPassRateActivity rates = start(StudentPassRateActivity.class);
        // With the server offline the first load fails and shows a retry text; tapping it after
        // going back online reloads the data.
        waitUntil(() -> shown(rates.getWindow().getDecorView(), "加载失败，点击重试") != null);
        server.offline = false;
        shown(rates.getWindow().getDecorView(), "加载失败，点击重试").performClick();
        RecyclerView list = rates.findViewById(R.id.recyclerView);
        waitUntil(() -> rows(list, R.id.tv_class_name).equals(Arrays.asList("科目一", "科目二", "科目三", "科目四")));
        assertEquals("25", text(rates.findViewById(R.id.tv_all_num)));
        assertEquals("55", text(rates.findViewById(R.id.tv_num_join)));
        assertEquals("34", text(rates.findViewById(R.id.tv_num_pass)));
        // The total rate is passes over joins, truncated: 34 * 100 / 55 = 61.8, shown as 61%. The
        // subject rows follow the same rule, and their join counts (27+16+10+2) add up to the
        // total of 55.
        assertEquals("61%", text(rates.findViewById(R.id.tv_pass_rate)));
        assertEquals(Arrays.asList("27", "16", "10", "2"), rows(list, R.id.tv_number_join));
        assertEquals(Arrays.asList("66%", "68%", "50%", "0%"), rows(list, R.id.tv_pass_rate));

        // Moves all 25 students to `teacher_id` 2, which leaves the logged-in coach with no
        // students, so the new screen shows the empty message in both the total field and the
        // page.
        for (int id = 1; id <= 25; id++) {
            server.student(id).teacher_id = 2;
        }
        StudentPassRateActivity empty = start(StudentPassRateActivity.class);
        waitUntil(() -> text(empty.findViewById(R.id.tv_all_num)).equals("暂无数据"));
        assertNotNull(shown(empty.getWindow().getDecorView(), "暂无数据"));
    }

    /** A tab loads when first shown; a search result opens the student's exam info. */
    @Test
    public void examTabsLoadWhenShownAndSearchOpensExamInfo() throws Exception {
        login();
        StudentExamListActivity exams = start(StudentExamListActivity.class);
        waitUntil(() -> rows(tab(exams, 0), R.id.tv_student_name).equals(Arrays.asList("张伟", "王芳")));
        // The change is made after the first tab has loaded but before the second is shown, and
        // the student then heads the second tab, so each tab fetches only when first displayed.
        server.student(8).examination_time = "2026-12-19 上午";
        click(exams, R.id.tv_class_two);
        waitUntil(() -> !rows(tab(exams, 1), R.id.tv_student_name).isEmpty());
        assertEquals("黄婷", rows(tab(exams, 1), R.id.tv_student_name).get(0));

        type(exams, R.id.edt_search, "郭");
        click(exams, R.id.tv_search);
        // Search results appear in their own `rv_search` list, separate from the tab lists.
        RecyclerView found = exams.findViewById(R.id.rv_search);
        waitUntil(() -> rows(found, R.id.tv_student_name).equals(Arrays.asList("郭佳")));
        found.getChildAt(0).performClick();
        Activity info = openNext();
        assertEquals(StudentExamInfoActivity.class, info.getClass());
        waitUntil(() -> text(info.findViewById(R.id.tv_student_name)).equals("郭佳"));
        assertEquals("2026-12-24 上午", text(info.findViewById(R.id.tv_exam_time)));
        assertEquals("王教练", text(info.findViewById(R.id.tv_coach_name)));
        assertEquals("科目三", text(info.findViewById(R.id.tv_class_name)));
        // The round avatar holds the served image itself, not a cross-fade from the placeholder.
        waitUntil(() -> ((ImageView) info.findViewById(R.id.iv_student_avatar)).getDrawable() instanceof GlideDrawable);
    }

    /** A tab pages on scrolling and a refresh starts again from page 1. */
    @Test
    public void examTabPagesAndRefreshes() throws Exception {
        // Gives every student without an exam time one, so all 25 appear in the all-subjects tab
        // and fill more than one page.
        for (int id = 1; id <= 25; id++) {
            CoachServer.Student student = server.student(id);
            if (student.examination_time.isEmpty()) {
                student.examination_time = "2027-01-10 上午";
            }
        }
        login();
        StudentExamListActivity exams = start(StudentExamListActivity.class);
        // The all-subjects tab is the pager's page 4.
        click(exams, R.id.tv_class_all);
        RecyclerView list = tab(exams, 4);
        waitUntil(() -> lastRow(list, R.id.tv_student_name).equals("林涛"));
        scrollDown(list);
        waitUntil(() -> lastRow(list, R.id.tv_student_name).equals("韩冬"));
        // Scrolled back to the top before the pull, since the refresh gesture starts from the
        // list's top.
        list.scrollToPosition(0);
        pull(list, true);
        // A refresh reloads from page 1, so the last row goes back to page 1's last student and a
        // further scroll loads page 2 again.
        waitUntil(() -> lastRow(list, R.id.tv_student_name).equals("林涛"));
        scrollDown(list);
        waitUntil(() -> lastRow(list, R.id.tv_student_name).equals("韩冬"));
    }

    private void recommend(Activity info, String remark) {
        click(info, R.id.btn_recommend_student);
        // Idles the main looper so the recommend dialog is shown before the test reads it as the
        // latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edt_recommend_content)).setText(remark);
        dialog.findViewById(R.id.tv_ok).performClick();
    }

    private static RecyclerView tab(StudentExamListActivity exams, int index) {
        // Uses the tag format `FragmentPagerAdapter` gives its pages, "android:switcher:<pager
        // id>:<position>"; for a page that has not been created, `findFragmentByTag` returns null
        // and the chain throws.
        return exams.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index)
                .getView().findViewById(R.id.recyclerView);
    }

    /** The shown view with the given text under root, null if none. */
    private static View shown(View root, String text) {
        // A view that is invisible or gone is skipped along with its whole subtree, so a hidden
        // error or empty view never counts as shown.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only an exact match of the whole text counts, not a substring.
        if (root instanceof TextView && text.equals(text(root))) {
            return root;
        }
        // Searches depth-first in child order and returns the first match.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View view = shown(((ViewGroup) root).getChildAt(i), text);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
