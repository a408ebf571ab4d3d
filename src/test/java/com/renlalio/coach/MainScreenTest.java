/*
 * Tests the main screen and a comment call after logging in against the server AppTestBase resets.
 * Checks run in this order: the student list and banners, then each entry and menu item by the
 * intent it starts. A load-more that failed or came back empty is shown to repeat its page, by
 * counting RxJava tasks. A rewritten saved account is resumed on the same screen to check the
 * teaching-years label. The static helpers rows, lastRow, pull and scrollDown drive a RecyclerView
 * and are shared with MessageTest.
 */
package com.renlalio.coach;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.bbf.common.api.rx.ApiException;
import com.bbf.common.api.rx.subscriber.ApiSubscriber;
import com.renlalio.coach.bean.BeanAccount;
import com.renlalio.coach.bean.BeanGetCommentListOfCoach;
import com.renlalio.coach.features.account.password.ModifyPasswordActivity;
import com.renlalio.coach.features.banner.H5BrowserActivity;
import com.renlalio.coach.features.booking.BookingSettingActivity;
import com.renlalio.coach.features.main.main.MainActivity;
import com.renlalio.coach.features.main.search.SearchStudentActivity;
import com.renlalio.coach.features.message.MessageCenterActivity;
import com.renlalio.coach.features.setting.SettingActivity;
import com.renlalio.coach.features.statistics.StudentPassRateActivity;
import com.renlalio.coach.features.student.exam.StudentExamListActivity;
import com.renlalio.coach.features.user.PersonalInfoActivity;
import com.renlalio.coach.network.CoachApi;
import com.renlalio.coach.session.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import rx.plugins.RxJavaHooks;

public class MainScreenTest extends AppTestBase {

    /** Students and banners show; a banner, each entry and each menu item open their screens. */
    @Test
    public void mainShowsStudentsBannersAndOpensEveryEntry() throws Exception {
        // login saves the account in the session, and only then is the screen built.
        login();
        MainActivity main = start(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        RecyclerView banners = main.findViewById(R.id.rv_banner);
        // rows idles the looper on each poll, so both lists fill as their network results arrive;
        // only the first three student names are checked.
        waitUntil(() -> rows(list, R.id.tv_name).size() > 2 && rows(banners, R.id.tv_banner_title).size() == 2);
        assertEquals(Arrays.asList("张伟", "王芳", "李娜"), rows(list, R.id.tv_name).subList(0, 3));
        assertEquals("冬季练车安全指南", rows(banners, R.id.tv_banner_title).get(0));

        banners.getChildAt(0).performClick();
        Activity browser = openNext();
        assertEquals(H5BrowserActivity.class, browser.getClass());
        assertEquals("冬季练车安全指南", text(browser.findViewById(R.id.titleBar_title)));
        assertEquals("https://example.com/coach/winter-safety",
                shadowOf((WebView) browser.findViewById(R.id.weiView)).getLastLoadedUrl());

        // ids[i] must open screens[i]; both hold eight entries in the same order.
        int[] ids = {R.id.tv_search, R.id.tv_message, R.id.tv_exam_students, R.id.tv_booking_setting,
                R.id.person_info_container, R.id.admission_statics_container, R.id.exam_account_safe_container,
                R.id.slide_menu_setting_container};
        Class<?>[] screens = {SearchStudentActivity.class, MessageCenterActivity.class,
                StudentExamListActivity.class, BookingSettingActivity.class, PersonalInfoActivity.class,
                StudentPassRateActivity.class, ModifyPasswordActivity.class, SettingActivity.class};
        // The side menu is opened first so its coach and school name fields can be checked before
        // its items are clicked.
        click(main, R.id.tv_menu);
        assertEquals("王教练", text(main.findViewById(R.id.tv_coach_name)));
        assertEquals("平安驾校", text(main.findViewById(R.id.tv_school_name)));
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            // nextIntent removes the intent it returns, so each round sees only the screen its
            // click just started; those screens are never built.
            assertEquals(screens[i].getName(), nextIntent().getComponent().getClassName());
        }
    }

    /** Load-more after a failed or an empty page asks for the same page again. */
    @Test
    public void loadMoreRetriesThePageAfterAFailedOrEmptyPage() throws Exception {
        // Counts the app's network tasks (RxJava io) started and not yet finished.
        AtomicInteger running = new AtomicInteger();
        // Each hooked action raises the count when scheduled and lowers it in finally once run, so
        // even a throwing task keeps the count right; zero means nothing is pending.
        RxJavaHooks.setOnScheduleAction(action -> {
            running.incrementAndGet();
            return () -> {
                try {
                    action.call();
                } finally {
                    running.decrementAndGet();
                }
            };
        });
        try {
            // Students 21 to 25 are moved to teacher 2, so coach 1's list lacks them.
            for (int id = 21; id <= 25; id++) {
                server.student(id).teacher_id = 2;
            }
            login();
            MainActivity main = start(MainActivity.class);
            RecyclerView list = main.findViewById(R.id.recyclerView);
            waitUntil(() -> !rows(list, R.id.tv_name).isEmpty());

            scrollDown(list);
            // The first load-more must finish and deliver its result before the server goes
            // offline, otherwise that request, not the next one, could fail.
            waitUntil(() -> running.get() == 0);
            shadowOf(Looper.getMainLooper()).idle();
            server.offline = true;
            scrollDown(list);
            waitForToast("网络连接失败，请检查网络");
            server.offline = false;
            server.student(21).teacher_id = 1;
            // With the server back online and student 21 returned to coach 1, this load-more must
            // ask for the same page again; the test expects that student's name in the last row.
            scrollDown(list);
            waitUntil(() -> lastRow(list, R.id.tv_name).equals("梁宇"));
        } finally {
            // Resetting the hooks keeps the counting wrapper out of later tests.
            RxJavaHooks.reset();
        }
    }

    /** Teaching years count calendar years; a missing or future date shows 0. */
    @Test
    public void teachingYearsCountCalendarYears() throws Exception {
        login();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // dates[i] expects years[i]: a 2015 start gives the current year minus 2015. The last day
        // of last year already gives 1, since only calendar years count. Null and a date next year
        // both give 0.
        String[] dates = {"2015-03-01", (year - 1) + "-12-31", null, (year + 1) + "-01-01"};
        int[] years = {year - 2015, 1, 0, 0};
        for (int i = 0; i < dates.length; i++) {
            BeanAccount account = SessionManager.loadAccount();
            account.getUser().setStart_teach_time(dates[i]);
            SessionManager.saveAccount(account);
            main.pause().resume();
            assertEquals("教龄: " + years[i] + "年", text(main.get().findViewById(R.id.tv_teach_year)));
        }
    }

    /** The public call returns the coach's own comments, newest first. */
    @Test
    public void commentListReturnsTheCoachsComments() throws Exception {
        login();
        List<BeanGetCommentListOfCoach.BeanComment> comments = new ArrayList<>();
        CoachApi.getCommentList(1, new ApiSubscriber<BeanGetCommentListOfCoach>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(BeanGetCommentListOfCoach data) {
                comments.addAll(data.getList());
            }

            @Override
            public void onApiError(ApiException e) {
            }
        });
        waitUntil(() -> !comments.isEmpty());
        assertEquals(3, comments.size());
        assertEquals("陈静", comments.get(0).getStudent_name());
        assertEquals("要求严格，但很有效果。", comments.get(0).getContent());
        assertEquals(4, comments.get(1).getScore());
    }

    /** The texts of the given view in the rows the list shows, "-" for rows without it. */
    static List<String> rows(RecyclerView list, int id) {
        // Idling first applies pending adapter updates and layout; only attached rows are read,
        // not every adapter item.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            texts.add(view == null ? "-" : text(view));
        }
        return texts;
    }

    /** The text of the given view in the list's last row. */
    static String lastRow(RecyclerView list, int id) {
        // Scrolling to the last adapter position gets that row laid out by the idle in rows; with
        // no rows the result is an empty string.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        List<String> texts = rows(list, id);
        return texts.isEmpty() ? "" : texts.get(texts.size() - 1);
    }

    /** Drags the list by 300 px, down as a pull-to-refresh or up as a pull-up to load more. */
    static void pull(RecyclerView list, boolean down) {
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // A pull down starts at y 5 and moves +20 per step; a pull up starts at 305 and moves -20.
        // Fifteen moves 20 ms apart cover 300 px, and the release comes at 400 ms.
        int from = down ? 5 : 305;
        int step = down ? 20 : -20;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        for (int i = 1; i <= 15; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 50, from + step * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 50, from + step * 15, 0));
    }

    /** Scrolls the list a little up, then down to its last row. */
    static void scrollDown(RecyclerView list) {
        // The small upward scroll first makes the long downward scroll a real movement even when
        // the list already sat at its end.
        list.scrollBy(0, -50);
        list.scrollBy(0, 100000);
    }
}
