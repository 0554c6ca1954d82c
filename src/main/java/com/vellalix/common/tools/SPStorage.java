package com.vellalix.common.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's state, kept in the SharedPreferences "mall_user" ("login_type",
 * "user_state"). init(Context) keeps the application context for getUserState().
 */
public class SPStorage {

    public static final String PREFS_NAME = "mall_user";
    public static final String KEY_LOGIN_TYPE = "login_type";
    public static final String KEY_USER_STATE = "user_state";

    private static Context appContext;

    private SPStorage() {
    }

    /** Called by the application in onCreate. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** One of ApiConstants.LoginType; a guest when nothing is stored. */
    public static int getLoginType(Context context) {
        return prefs(context).getInt(KEY_LOGIN_TYPE, ApiConstants.LoginType.游客.loginType);
    }

    /** The user's account state; 0 when unknown or before init. */
    public static int getUserState() {
        if (appContext == null) {
            return 0;
        }
        return prefs(appContext).getInt(KEY_USER_STATE, 0);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
