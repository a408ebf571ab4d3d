/*
 * Holds the coach's pass statistics returned by holistic/teacher_pass. Overall totals sit at the
 * top level and per-subject figures sit in the list. Gson fills both levels by matching field
 * names to JSON keys, and the class does no arithmetic of its own.
 */
package com.renlalio.coach.bean;

import java.util.List;

/**
 * 获取分科目的学员过关率
 */

public class BeanGetStudentPassRateStatics {

    /**
     * Missing int keys stay 0 after Gson parsing, so a 0 can mean either "absent" or a real zero.
     */
    private int teach_number;
    private int pass;
    private int examination;
    /**
     * This rate comes from the server as an int and is not worked out from pass and examination
     * here. Callers should not expect pass divided by examination to match it exactly.
     */
    private int pass_rate;
    /**
     * Null if the response has no list key, so check it before iterating.
     */
    private List<BeanClassInfo> list;

    public int getTeach_number() {
        return teach_number;
    }

    public void setTeach_number(int teach_number) {
        this.teach_number = teach_number;
    }

    public int getPass() {
        return pass;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }

    public int getExamination() {
        return examination;
    }

    public void setExamination(int examination) {
        this.examination = examination;
    }

    public int getPass_rate() {
        return pass_rate;
    }

    public void setPass_rate(int pass_rate) {
        this.pass_rate = pass_rate;
    }

    public List<BeanClassInfo> getList() {
        return list;
    }

    public void setList(List<BeanClassInfo> list) {
        this.list = list;
    }

    /**
     * One subject's figures. The subject field is an int code from the server, and the other
     * fields mirror the overall totals for that subject alone.
     */
    public static class BeanClassInfo {

        private int subject;
        /**
         * A string, unlike the int counts next to it.
         */
        private String current_student;
        private int pass;
        private int examination;
        private int pass_rate;

        public int getSubject() {
            return subject;
        }

        public void setSubject(int subject) {
            this.subject = subject;
        }

        public String getCurrent_student() {
            return current_student;
        }

        public void setCurrent_student(String current_student) {
            this.current_student = current_student;
        }

        public int getPass() {
            return pass;
        }

        public void setPass(int pass) {
            this.pass = pass;
        }

        public int getExamination() {
            return examination;
        }

        public void setExamination(int examination) {
            this.examination = examination;
        }

        public int getPass_rate() {
            return pass_rate;
        }

        public void setPass_rate(int pass_rate) {
            this.pass_rate = pass_rate;
        }
    }
}
