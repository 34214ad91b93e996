/*
 * Holds app-wide constants: the EXTRA_TYPE key string, a set of ACTIVITY_REQUEST_ codes and three
 * TYPE_ values, with no logic.
 */
package com.torsavan.youping.util;

public class ActivityUtils {

    public static final String EXTRA_TYPE = "extra_type";

    /**
     * The request codes fill 100 to 124 with no gaps and no value used twice, though they are not
     * declared in numeric order; ACTIVITY_REQUEST_BIND_PHONE, for example, is 101 but is declared
     * after 112. A new code needs an unused number, such as 125, or code that switches on request
     * codes could not tell two screens apart.
     */
    public static final int ACTIVITY_REQUEST_SIGN_UP = 107;
    public static final int ACTIVITY_REQUEST_SING_UP_NEXT = 108;
    public static final int ACTIVITY_REQUEST_START_TEAM_APPRAISE = 109;
    public static final int ACTIVITY_REQUEST_MANAGE_TEAM = 110;
    public static final int ACTIVITY_REQUEST_LOOK_TEAM = 111;
    public static final int ACTIVITY_REQUEST_EDIT_GROUP = 112;
    public static final int ACTIVITY_REQUEST_BIND_PHONE = 101;
    public static final int ACTIVITY_REQUEST_FIND_PASSWORD = 106;
    public static final int ACTIVITY_REQUEST_CREATE_TEAM = 117;
    public static final int ACTIVITY_REQUEST_MODIFY_NAME = 100;
    public static final int ACTIVITY_REQUEST_MODIFY_INDUSTRY = 102;
    public static final int ACTIVITY_REQUEST_MODIFY_EMAIL = 103;
    public static final int ACTIVITY_REQUEST_SEARCH_SCHOOL = 104;
    public static final int ACTIVITY_REQUEST_AUTHENTICATION_IDENTIFY = 114;
    public static final int ACTIVITY_REQUEST_AUTHENTICATION_UPLOAD = 115;
    public static final int ACTIVITY_REQUEST_FINISH_COMMENT = 116;
    public static final int ACTIVITY_REQUEST_MODIFY_STUDY_EXPERIENCE = 113;
    public static final int ACTIVITY_REQUEST_MODIFY_WORK_EXPERIENCE = 119;
    public static final int ACTIVITY_REQUEST_ADD_STUDY_EXPERIENCE = 105;
    public static final int ACTIVITY_REQUEST_ADD_WORK_EXPERIENCE = 118;
    public static final int ACTIVITY_REQUEST_LOGOUT = 120;
    public static final int ACTIVITY_REQUEST_SEARCH_COMPANY = 121;
    public static final int ACTIVITY_REQUEST_CONFIRM_QUIT = 122;
    public static final int ACTIVITY_REQUEST_COMFIRM_DELETE = 123;
    public static final int ACTIVITY_REQUEST_COMFIRM_SUBMIT = 124;

    /**
     * These three values, 0, 1 and 2, form a separate set and share no number with the request
     * codes, which start at 100.
     */
    public static final int TYPE_SIGNUP = 0;
    public static final int TYPE_FORGET_PWD = 1;
    public static final int TYPE_MODIFY_PWD = 2;
}
