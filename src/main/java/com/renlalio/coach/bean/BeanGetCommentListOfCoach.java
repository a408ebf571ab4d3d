/*
 * Read-only holder for one page of comments on a coach: each has an id, the student's name and
 * avatar, the text, a numeric score and a time string. The fields have no setters, and getList
 * returns null if the list was never filled.
 */
package com.renlalio.coach.bean;

import java.util.List;

/**
 * 学员对教练的评价列表（一页）
 */
public class BeanGetCommentListOfCoach {

    private List<BeanComment> list;

    public List<BeanComment> getList() {
        return list;
    }

    /**
     * 一条评价
     */
    public static class BeanComment {

        private int id;
        private String student_name;
        private String avatar;
        private String content;
        private int score;
        private String time;

        public int getId() {
            return id;
        }

        public String getStudent_name() {
            return student_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public int getScore() {
            return score;
        }

        public String getTime() {
            return time;
        }
    }
}
