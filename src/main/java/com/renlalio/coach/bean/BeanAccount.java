/*
 * Holds a coach's account as parsed from the login, register and teacher info responses, with the
 * profile nested in UserBean. SessionManager turns the whole object into JSON with Gson and keeps
 * it locally. It also reads the login token from the nested user.
 */
package com.renlalio.coach.bean;

/**
 * 教练的账户详情数据
 */
public class BeanAccount {
    /**
     * SessionManager.saveAccount reads getUser().getToken() without a null check, so a saved
     * account needs a non-null user.
     */
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * The snake_case field names are the JSON keys, because Gson matches fields by name by
     * default. Renaming a field breaks both response parsing and the account JSON that
     * SessionManager stored earlier.
     */
    public static class UserBean {

        private int id;
        private String name;
        private String telephone;
        private String avatar;
        /**
         * Kept as a string exactly as received, while TeacherApi.changeTime sends a long
         * timestamp. No conversion happens here.
         */
        private String start_teach_time;
        private int seniority;
        private String school_name;
        /**
         * Gson leaves the three boolean flags false when their keys are missing from the JSON.
         */
        private boolean certification;
        private boolean coach_choose;
        private boolean bind_school;
        /**
         * Both of these counts are strings here, while changeStudentLimit sends the limit as an
         * int.
         */
        private String current_student;
        private String student_limit;
        /**
         * This token is what SessionManager.saveAccount stores and hands to ApiClient for later
         * requests.
         */
        private String token;
        /**
         * Stays 0 when the response leaves it out.
         */
        private int student_examination_number;

        public int getStudent_examination_number() {
            return student_examination_number;
        }

        public void setStudent_examination_number(int student_examination_number) {
            this.student_examination_number = student_examination_number;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getStart_teach_time() {
            return start_teach_time;
        }

        public void setStart_teach_time(String start_teach_time) {
            this.start_teach_time = start_teach_time;
        }

        public int getSeniority() {
            return seniority;
        }

        public void setSeniority(int seniority) {
            this.seniority = seniority;
        }

        public String getSchool_name() {
            return school_name;
        }

        public void setSchool_name(String school_name) {
            this.school_name = school_name;
        }

        public boolean isCertification() {
            return certification;
        }

        public void setCertification(boolean certification) {
            this.certification = certification;
        }

        public boolean isCoach_choose() {
            return coach_choose;
        }

        public void setCoach_choose(boolean coach_choose) {
            this.coach_choose = coach_choose;
        }

        public boolean isBind_school() {
            return bind_school;
        }

        public void setBind_school(boolean bind_school) {
            this.bind_school = bind_school;
        }

        public String getCurrent_student() {
            return current_student;
        }

        public void setCurrent_student(String current_student) {
            this.current_student = current_student;
        }

        public String getStudent_limit() {
            return student_limit;
        }

        public void setStudent_limit(String student_limit) {
            this.student_limit = student_limit;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
