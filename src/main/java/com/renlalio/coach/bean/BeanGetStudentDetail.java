/*
 * Read-only holder for a student's detail: a single nested record with profile, phone, teacher,
 * exam time, a recommend flag and a list of past exam results. BeanScore is nested in the outer
 * class beside BeanDetail, and BeanDetail's scores list is what refers to it.
 */
package com.renlalio.coach.bean;

import java.util.List;

/**
 * 学员详情
 */
public class BeanGetStudentDetail {

    private BeanDetail detail;

    public BeanDetail getDetail() {
        return detail;
    }

    /**
     * 学员的资料、考试安排和历次成绩
     */
    public static class BeanDetail {

        /**
         * 学员id，推荐学员时发送的就是它
         */
        private int id;
        private String student_name;
        /**
         * 0 男, 1 女
         */
        private int sex;
        private String avatar;
        private String occupation;
        /**
         * 当前科目 1..4
         */
        private int subject;
        private String student_mobile;
        private String teacher_name;
        private String examination_time;
        /**
         * Defaults to false if never set, so an unfilled record reads as not recommended.
         */
        private boolean recommend;
        /**
         * Stays null unless filled; each element is one exam sitting with its time, subject code,
         * score and pass flag.
         */
        private List<BeanScore> scores;

        public int getId() {
            return id;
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

        public String getOccupation() {
            return occupation;
        }

        public int getSubject() {
            return subject;
        }

        public String getStudent_mobile() {
            return student_mobile;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public String getExamination_time() {
            return examination_time;
        }

        public boolean isRecommend() {
            return recommend;
        }

        public List<BeanScore> getScores() {
            return scores;
        }
    }

    /**
     * 一次考试的成绩
     */
    public static class BeanScore {

        private String time;
        private int subject;
        /**
         * Holds one sitting's numeric score despite the plural name; qualified is stored beside it
         * and is not derived from the number here.
         */
        private int scores;
        private boolean qualified;

        public String getTime() {
            return time;
        }

        public int getSubject() {
            return subject;
        }

        public int getScores() {
            return scores;
        }

        public boolean isQualified() {
            return qualified;
        }
    }
}
