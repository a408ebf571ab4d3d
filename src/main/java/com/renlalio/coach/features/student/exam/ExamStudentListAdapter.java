/*
 * Binds each exam student row: avatar with a default image, gender icon, name, and three
 * label-value lines built as HTML, and makes the whole row open that student's exam details.
 */
package com.renlalio.coach.features.student.exam;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.bbf.common.adapter.RVViewHolder;
import com.bbf.common.adapter.SingleRVAdapter;
import com.renlalio.coach.R;
import com.renlalio.coach.network.SubjectFormatter;
import com.renlalio.coach.bean.BeanGetExamStudentList;

/**
 * 考试学员列表;
 * */
public class ExamStudentListAdapter extends SingleRVAdapter<BeanGetExamStudentList.BeanStudent> {

    public ExamStudentListAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    protected void convert(final RVViewHolder holder, final BeanGetExamStudentList.BeanStudent bean) {
        holder.loadImage(R.id.iv_student_avatar, bean.getAvatar(), R.drawable.default_student_avatar);
        // Sex 0 picks the boy icon; any other value picks the girl icon.
        holder.setImageResource(R.id.iv_student_gender, bean.getSex() == 0 ? R.drawable.person_gender_boy : R.drawable.person_gender_girl);
        holder.setText(R.id.tv_student_name, bean.getStudent_name());
        // Html.fromHtml turns the string into styled text, so the grey label and the colored value
        // share one TextView.
        holder.setText(R.id.tv_exam_time, Html.fromHtml("<font color='#7D7D7D'>考试时段：</font><font color='#00BEFC'>" + bean.getExamination_time() + "</font>"));
        holder.setText(R.id.tv_class_name, Html.fromHtml("<font color='#7D7D7D'>考试科目：</font><font color='#FF2A42'>" + (SubjectFormatter.getSubjectName(bean.getSubject())) + "</font>"));
        holder.setText(R.id.tv_coach_name, Html.fromHtml("<font color='#7D7D7D'>所属教练：</font><font color='#FEAD03'>" + bean.getTeacher_name() + "</font>"));
        // The listener is set on every bind, so a recycled row always opens the student it now
        // shows; holder and bean are final so the anonymous class can use them.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentExamInfoActivity.start(holder.getContext(), bean.getStudent_id());
            }
        });
    }
}
