/*
 * Read-only holder for one page of the coach's own students; MainActivity puts the first page into
 * its list and appends later ones. Each student also carries a phone number and codes for licence
 * type and current subject.
 */
package com.renlalio.coach.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 教练的学员列表（一页）
 */
public class BeanGetMyStudentList {

    private List<BeanStudent> list;

    public List<BeanStudent> getList() {
        return list;
    }

    /**
     * 一个学员；放进 Intent 传给学员详情页，所以可序列化.
     */
    public static class BeanStudent implements Serializable {

        private int student_id;
        private String student_name;
        /**
         * 0 男, 1 女
         */
        private int sex;
        private String avatar;
        private String student_mobile;
        /**
         * 驾照类型代码
         */
        private int type;
        /**
         * 当前科目 1..4
         */
        private int subject;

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

        public String getStudent_mobile() {
            return student_mobile;
        }

        /**
         * SubjectFormatter.getClassTypeName maps this code, 1 to 6, to C1, C2, A1, A2, B1 or B2; 0
         * or any other value gives an empty string.
         */
        public int getType() {
            return type;
        }

        public int getSubject() {
            return subject;
        }
    }
}
