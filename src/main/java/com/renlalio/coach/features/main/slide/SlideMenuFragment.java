/*
 * Side-menu fragment that shows the signed-in coach's profile summary and forwards menu taps to
 * its host. The host must implement SlideMenuListener, since onAttach casts the context to it.
 * Each of the five tappable containers maps to one listener call in onClick. Views are looked up
 * once in onViewCreated, and onResume refills them from the account stored by SessionManager, so
 * changes made on other screens show when the menu comes back into view.
 */
package com.renlalio.coach.features.main.slide;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bbf.common.util.DateUtils;
import com.bbf.common.util.ImageLoader;
import com.bbf.common.view.RoundRectTextView;
import com.renlalio.coach.R;
import com.renlalio.coach.bean.BeanAccount;
import com.renlalio.coach.session.SessionManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.Date;

public class SlideMenuFragment extends Fragment implements View.OnClickListener {
    /**
     * Callbacks the host implements; onClick calls exactly one of them per tapped container.
     */
    public interface SlideMenuListener {
        void openSettings();

        void openAccountSafe();

        void openAdmissionStatics();

        void openUserInfo();

        void openPersonInfo();
    }

    private SlideMenuListener listener;
    private CircleImageView avatarImage;
    private TextView nameText;
    private RoundRectTextView authFlag;
    private TextView teachYearText;
    private TextView schoolNameText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement SlideMenuListener. The listener
        // is kept for every later tap.
        listener = (SlideMenuListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_slide_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound here, before onResume runs refreshUserInfo, which writes into them.
        bindViews(view);
    }

    private void bindViews(View contentView) {
        contentView.findViewById(R.id.rl_user_info_container).setOnClickListener(this);
        contentView.findViewById(R.id.person_info_container).setOnClickListener(this);
        contentView.findViewById(R.id.admission_statics_container).setOnClickListener(this);
        contentView.findViewById(R.id.exam_account_safe_container).setOnClickListener(this);
        contentView.findViewById(R.id.slide_menu_setting_container).setOnClickListener(this);

        avatarImage = (CircleImageView) contentView.findViewById(R.id.iv_coach_avatar);
        nameText = (TextView) contentView.findViewById(R.id.tv_coach_name);
        authFlag = (RoundRectTextView) contentView.findViewById(R.id.tv_auth_flag);
        teachYearText = (TextView) contentView.findViewById(R.id.tv_teach_year);
        schoolNameText = (TextView) contentView.findViewById(R.id.tv_school_name);
    }

    /**
     * Reads the stored account and copies the coach's avatar, name, certification flag, teaching
     * years and school into the bound views. With no account or no user, it returns early and the
     * views keep whatever they showed.
     */
    private void refreshUserInfo() {
        BeanAccount account = SessionManager.loadAccount();
        if (account == null || account.getUser() == null) {
            return;
        }

        BeanAccount.UserBean userInfo = account.getUser();
        ImageLoader.load(getContext(), userInfo.getAvatar(), avatarImage, R.drawable.default_coach_avatar);
        nameText.setText(userInfo.getName());
        authFlag.setVisibility(userInfo.isCertification() ? View.VISIBLE : View.GONE);
        Date date = DateUtils.parse(userInfo.getStart_teach_time(), "yyyy-MM-dd");
        // A start date that does not parse into a date shows 0 teaching years.
        if (date == null) {
            teachYearText.setText("教龄: " + 0 + "年");
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Teaching years are the difference of calendar years only, not full years elapsed. A
            // start in December of one year, read in January of the next, gives 1. A start in a
            // later year than now gives a negative difference, which is shown as 0.
            int age = Calendar.getInstance().get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
            teachYearText.setText("教龄: " + (age >= 0 ? age : 0) + "年");
        }
        schoolNameText.setText(userInfo.getSchool_name());
    }

    @Override
    public void onClick(View v) {
        // Each container id maps to one listener call; a view with any other id does nothing.
        switch (v.getId()) {
            case R.id.rl_user_info_container:
                listener.openUserInfo();
                break;
            case R.id.person_info_container:
                listener.openPersonInfo();
                break;
            case R.id.admission_statics_container:
                listener.openAdmissionStatics();
                break;
            case R.id.exam_account_safe_container:
                listener.openAccountSafe();
                break;
            case R.id.slide_menu_setting_container:
                listener.openSettings();
                break;
        }
    }
}
