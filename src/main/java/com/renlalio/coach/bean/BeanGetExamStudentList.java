/*
 * Read-only holder for one page of students with an exam scheduled: each student's id, name, sex
 * code, avatar, exam subject code, exam time as a string and teacher's name.
 */
package com.renlalio.coach.bean;

import java.util.List;

/**
 * 有考试安排的学员列表（一页）
 */
public class BeanGetExamStudentList {

    private List<BeanStudent> list;

    public List<BeanStudent> getList() {
        return list;
    }

    /**
     * 一个待考学员
     */
    public static class BeanStudent {

        private int student_id;
        private String student_name;
        /**
         * 0 男, 1 女
         */
        private int sex;
        private String avatar;
        /**
         * 考试科目 1..4
         */
        private int subject;
        private String examination_time;
        private String teacher_name;

        public int getStudent_id() {
            return student_id;
        }

        public String getStudent_name() {
            return student_name;
        }

        public int getSex() {
            return sex;
        }

        public String getAvatar() {
            return avatar;
        }

        /**
         * SubjectFormatter.getSubjectName turns this 1 to 4 code into its label and gives an empty
         * string for anything else, such as an unset 0.
         */
        public int getSubject() {
            return subject;
        }

        public String getExamination_time() {
            return examination_time;
        }

        public String getTeacher_name() {
            return teacher_name;
        }
    }
}
