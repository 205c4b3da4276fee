// Stand-in for the platform's account store: the signed-in user, kept as JSON in
// SharedPreferences so it is restored on the next start.
package com.dalrevex.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrevex.sdk.bean.UnionUser;
import com.google.gson.Gson;

public class AuthManager {
    private static final Gson GSON = new Gson();
    private static final String KEY_USER = "user";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("union_auth", Context.MODE_PRIVATE);
    }

    public static UnionUser currentLoginUser(Context context) {
        String json = prefs(context).getString(KEY_USER, null);
        return json == null ? null : GSON.fromJson(json, UnionUser.class);
    }

    // A null user signs out (putString with null removes the key).
    public static void setLoginUser(Context context, UnionUser user) {
        prefs(context).edit().putString(KEY_USER, user == null ? null : GSON.toJson(user)).apply();
    }
}
