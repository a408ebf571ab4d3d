/*
 * Binds one student row of a RecyclerView list. Each call to convert fills the holder with the
 * student's avatar, gender icon, name and current course. It also wires two taps: the whole row
 * opens the student's detail screen, and the call area dials the student's mobile number.
 */
package com.renlalio.coach.features.main.search;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.bbf.common.adapter.RVViewHolder;
import com.bbf.common.adapter.SingleRVAdapter;
import com.bbf.common.util.PhoneUtil;
import com.renlalio.coach.R;
import com.renlalio.coach.network.SubjectFormatter;
import com.renlalio.coach.bean.BeanGetMyStudentList;
import com.renlalio.coach.features.student.my_student.MyStudentInfoActivity;

public class MyStudentListAdapter extends SingleRVAdapter<BeanGetMyStudentList.BeanStudent> {
    public MyStudentListAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * Runs for each bound row. Holders are recycled, so both click listeners are set again on
     * every bind; this way they capture this row's student rather than one shown earlier.
     */
    @Override
    protected void convert(final RVViewHolder holder, final BeanGetMyStudentList.BeanStudent student) {
        // The holder setters return the holder, so every step runs on it in one chain. A sex of 0
        // shows the boy icon and any other value the girl icon. The course line is HTML: a grey
        // label, then the class type name and subject name joined in one red span.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyStudentInfoActivity.start(holder.getContext(), student);
            }
        })
                .loadImage(R.id.iv_student_avatar, student.getAvatar(), R.drawable.default_student_avatar)
                .setImageResource(R.id.iv_student_gender, student.getSex() == 0 ?
                        R.drawable.person_gender_boy
                        : R.drawable.person_gender_girl)
                .setText(R.id.tv_name, student.getStudent_name())
                .setText(R.id.tv_current_course, Html.fromHtml("<font color='#7D7D7D'>当前科目：</font>" +
                        "<font color='#FE465C'>" +
                        SubjectFormatter.getClassTypeName(student.getType()) +
                        SubjectFormatter.getSubjectName(student.getSubject())
                        + "</font>"))
                .setOnClickListener(R.id.frame_call_phone_container, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dials the bound student's mobile number through PhoneUtil when the call
                        // container is tapped.
                        PhoneUtil.callPhone("拨打电话", holder.getContext(), student.getStudent_mobile());
                    }
                });
    }
}
