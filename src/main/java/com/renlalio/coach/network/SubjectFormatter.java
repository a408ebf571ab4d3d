/*
 * Maps 1-based codes to labels by indexing fixed arrays at the code minus one, and returns an
 * empty string for any code outside the array.
 */
package com.renlalio.coach.network;

/**
 * 把科目代码和驾照类型代码转成显示文字.
 */
public class SubjectFormatter {

    private static final String[] SUBJECTS = {"科目一", "科目二", "科目三", "科目四"};
    private static final String[] CLASS_TYPES = {"C1", "C2", "A1", "A2", "B1", "B2"};

    /**
     * 1..4 -> 科目一..科目四，其它为空串
     */
    public static String getSubjectName(int subject) {
        // E.g. 2 gives SUBJECTS[1], 科目二, while 0 and 5 both give an empty string.
        return subject >= 1 && subject <= SUBJECTS.length ? SUBJECTS[subject - 1] : "";
    }

    /**
     * 驾照类型：1 C1, 2 C2, 3 A1, 4 A2, 5 B1, 6 B2，其它为空串
     */
    public static String getClassTypeName(int type) {
        return type >= 1 && type <= CLASS_TYPES.length ? CLASS_TYPES[type - 1] : "";
    }
}
