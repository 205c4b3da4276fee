/*
 * Bridges the Cocos game's JavaScript layer to the UnionSDK account, payment, ad, share and
 * analytics services, and to a few Android system services, all through static methods. Most entry
 * points post work with runOnUiThread, build a UnionRole or UnionPay from their arguments, call
 * the SDK and turn its callback into a string result. recallLua then queues that result onto the
 * game thread as GD.instance.mgr_ad.callByNative(name, result). Static fields hold the shared
 * state: the application and activity the calls use, the init and pending-login flags that let
 * login() wait for initSDK, the last share info reused by shareInvite, the reward flag read when
 * an ad closes, and the callLua switch that gates lifecycle forwarding. The expected order is
 * initApplication, then initPlatform, then gameInitNative from script; results come back as
 * pipe-separated strings or JSON text.
 */
package com.cocos.game;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.dalrevex.sdk.UnionSDK;
import com.dalrevex.sdk.bean.GooglePurchase;
import com.dalrevex.sdk.bean.None;
import com.dalrevex.sdk.bean.UnionEventParams;
import com.dalrevex.sdk.bean.UnionPay;
import com.dalrevex.sdk.bean.UnionRole;
import com.dalrevex.sdk.bean.UnionShareData;
import com.dalrevex.sdk.bean.UnionShareInfo;
import com.dalrevex.sdk.bean.UnionSku;
import com.dalrevex.sdk.bean.UnionUser;
import com.dalrevex.sdk.common.interfaces.AdListener;
import com.dalrevex.sdk.common.interfaces.DispatcherAllCallback;
import com.dalrevex.sdk.common.interfaces.DispatcherCallback;
import com.dalrevex.sdk.common.interfaces.DispatcherSuccess;
import com.dalrevex.sdk.common.interfaces.UnionListener;
import com.dalrevex.sdk.common.utils.MetaData;
import com.dalrevex.sdk.http.request.ShareConfigData;
import com.dalrevex.sdk.share.ShareLinkPicture;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlatformGoatgame {
    private static final String TAG = "JNI_GameSdk";
    /**
     * One shared parser, used by logEventWithJsonStr to turn event JSON into GameEventParameters.
     */
    private static final Gson GSON = new Gson();
    /**
     * Set by initApplication and passed to initSDK; restartApp also uses it for the package
     * manager, the alarm service and the PendingIntent context.
     */
    private static Application _gameApplication;
    /**
     * The activity that the SDK calls and runOnUiThread use. initPlatform and setCurrentActivity
     * replace it. Queued runnables read this field when they run, not when they were posted.
     */
    private static AppActivity _gameActivity;
    /**
     * True when login() arrived before initSDK reported success. The init callback checks it, and
     * sdkLogin clears it, so the deferred login runs once.
     */
    private static boolean loginWaitInit;
    /**
     * Set only in the initSDK success callback; until then login() defers instead of calling
     * signIn.
     */
    private static boolean sdkInit;
    /**
     * Last share info from getSharedMessage. It is cleared at each new request and read by
     * shareInvite for the link and text.
     */
    private static UnionShareInfo shareInfo;

    /**
     * Last user from sign-in, switch or bind, stored by loginRecallLua.
     */
    private static UnionUser goatUserEntity;
    /**
     * Turned on by gameInitNative; onResume and onPause forward lifecycle events to script only
     * after that.
     */
    private static boolean callLua;
    private static List<GooglePurchase> _googlePurchases;

    // Escapes a value for use inside a single-quoted JS string literal
    private static String escapeJs(String s) {
        // String.valueOf turns null into the text null. Backslashes are doubled before quotes are
        // escaped, so the backslash added in front of a quote is not doubled again. Example: a'b
        // becomes a\'b, and a line break becomes a backslash followed by n.
        return String.valueOf(s).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Queues the result onto the Cocos game thread, where evalString runs
     * GD.instance.mgr_ad.callByNative(func, r) with both values escaped as single-quoted strings.
     * For example, recallLua("pay", "success") evaluates callByNative('pay','success'). UI-thread
     * code and SDK callbacks can call it, because the script call itself runs on the game thread.
     */
    public static void recallLua(String func, String r) {
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString("GD.instance.mgr_ad.callByNative('" +escapeJs(func)+ "','"+escapeJs(r)+"')");
            }
        });
    }
    /**
     * Makes the same script call as recallLua; this file uses it for floatSwitchAccount and for
     * the javaCallLua lifecycle messages.
     */
    public static void javaCallLuaFunc(String func, String r) {
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString("GD.instance.mgr_ad.callByNative('" +escapeJs(func)+ "','"+escapeJs(r)+"')");
            }
        });
    }
    /**
     * Shows a dialog that the back key and outside touches cannot dismiss. Its only button sends
     * floatSwitchAccount, the same message logoutEvent sends. The dialog is built and shown
     * directly, so this must be called on the UI thread.
     */
    public static void changeAccountTip(){
        final AlertDialog.Builder builder=new AlertDialog.Builder(_gameActivity);
        builder.setMessage("请重新登录游戏！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                javaCallLuaFunc("floatSwitchAccount", "");
            }
        });
        builder.setCancelable(false);
        builder.show();
    }
    /**
     * Finishes the activity, then ends the whole process with System.exit(0), so no code after it
     * runs.
     */
    public static void destroyGame(){
        _gameActivity.finish();
        System.exit(0);
    }
    /**
     * Returns the current _gameActivity; setClipText reads the clipboard service through it.
     */
    public static Activity getGameActivity() {
        return _gameActivity;
    }

    /**
     * Saves application instance for further usage
     * @param tmpApplication application instance from onCreate method
     */
    public static void initApplication(final Application tmpApplication) {
        _gameApplication = tmpApplication;
    }

    /**
     * initApplication must run first, because initSDK receives _gameApplication here. On any
     * exception the error is only logged: script gets no callback and sdkInit stays false.
     */
    public static void initPlatform(final AppActivity gameActivity) {
        _gameActivity = gameActivity;

        try {
            // initSDK reports asynchronously. Only the success callback sets sdkInit, so after a
            // failed init login() keeps deferring.
            UnionSDK.getInstance().initSDK(_gameApplication, _gameActivity, new DispatcherSuccess<JsonObject>() {
                @Override
                public void onSuccess(String message, JsonObject data) {

                    Log.e(TAG,"initSDK onSuccess");

                    sdkInit = true;
                    // A login() that arrived before init completed is replayed here.
                    if(loginWaitInit){
                        Log.e(TAG,"loginWaitInit");
                        sdkLogin();
                    }

                }
            });
            // When getPlatform returns the value compared here, an empty SKU list is registered
            // with the SDK.
            if(UnionSDK.getInstance().getPlatform(getGameActivity()).equals("flexion")){
                List<String> inAppList =new ArrayList<>();
                UnionSDK.getInstance().setSkuList(_gameActivity, inAppList);
            }
            // Logs the open_game event once per initPlatform call.
            UnionSDK.getInstance().logEvent(_gameActivity,"open_game");

            // Account changes that the SDK starts reach script through these callbacks. Logout
            // sends floatSwitchAccount, account cancellation sends login with logout, and switch
            // and bind send a full login string through loginRecallLua, tagged switch or bind.
            UnionSDK.getInstance().setUnionListener(new UnionListener() {
                @Override
                public void logoutEvent() {
                    javaCallLuaFunc("floatSwitchAccount", "");
                }

                @Override
                public void cancellationAccountEvent(None none) {
                    recallLua("login", "logout");
                }

                @Override
                public void switchAccountEvent(UnionUser userEntity) {
                    loginRecallLua(userEntity,  "switch");
                }

                @Override
                public void bindAccountEvent(UnionUser userEntity) {
                    loginRecallLua(userEntity, "bind");
                }
            });

            AppUtils.checkClearCache(_gameActivity);// 清理缓存


        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }
    }
    //sdk语言
    public static void setSdkLang(final String lang) {
        // Runs on the caller's thread, not through runOnUiThread.
        UnionSDK.getInstance().setLanguage(_gameActivity,lang);
    }
    public static void gameInitNative(final String recallLua) {
        // Set before posting, so lifecycle forwarding starts even if the runnable below throws.
        callLua = true;
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG,"gameInitNative");
                    String deviceId = UnionSDK.getInstance().getDeviceId(_gameActivity);
                    String platform = UnionSDK.getInstance().getPlatform(_gameActivity);
                    int versionCode = AppUtils.getVersionCode(_gameActivity);
                    String versionName = AppUtils.getVersionName(_gameActivity);
                    String channel = MetaData.getInstance(_gameActivity).getValue("CHANNEL");
                    // The int returned here goes to script unchanged, as the seventh field of the
                    // gameInitNative string.
                    int hasGooglePlayServices = UnionSDK.getInstance().hasGooglePlayServices(_gameActivity);
                    // 设置需要获取的项的键
                    List<String> systemInfoKeys = new ArrayList<>();
                    // Each of these keys is read through getSystemInfo and added to the JSON under
                    // the same name. The result looks like
                    // {"platform":…,"app_version":…,"device_id":…,"os_version":…,"goat_app_id":…}.
                    systemInfoKeys.add("device_id");
                    systemInfoKeys.add("os_version");
                    systemInfoKeys.add("goat_app_id");

                    //KV数据 {key：value}
                    JsonObject systemInfo = new JsonObject();
                    systemInfo.addProperty("platform", platform);
                    systemInfo.addProperty("app_version",versionName);
                    //获取设备物理属性值
                    for ( String key : systemInfoKeys) {
                        String value = UnionSDK.getInstance().getSystemInfo(_gameActivity, key);
                        systemInfo.addProperty(key, value);
                    }
                    // getSystemInfo is posted before gameInitNative, so the game thread receives
                    // the JSON first.
                    recallLua("getSystemInfo", systemInfo.toString());
                    // Fields are split on |, and the triple bar leaves two empty fields. Example:
                    // device id d1, platform p, empty link, version 42, services flag 1 and
                    // channel c give d1|||p||42|1|c, eight fields in all. A value that contains |
                    // would shift every later field.
                    recallLua("gameInitNative", deviceId +"|||"+ platform +"|"+AppActivity.intentLink+ "|"+ versionCode+"|"+hasGooglePlayServices+"|"+channel);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });

    }

    /**
     * Swaps the activity used by all later calls, including runnables already queued that have not
     * yet run.
     */
    public static void setCurrentActivity(final AppActivity gameActivity) {
        _gameActivity = gameActivity;
    }

    /**
     * Called from script. Before initSDK succeeds it only records the request, and the init
     * callback then performs the sign-in. Repeated early calls still produce a single deferred
     * login.
     */
    public static void login() {
        Log.e(TAG, "login calling...");
        if (!sdkInit) {
            loginWaitInit = true;
            return;
        }else{
            sdkLogin();
        }
    }
    private static void sdkLogin()
    {
        // Cleared first, so the init callback cannot replay a login that is already running.
        loginWaitInit = false;

        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The result goes to script as login. Success builds the full string in
                    // loginRecallLua, while failure and error both send Faild; errCode and message
                    // are only logged.
                    UnionSDK.getInstance().signIn(_gameActivity,new DispatcherCallback<UnionUser>(){
                        public void onSuccess(String message, UnionUser userEntity){
                            loginRecallLua(userEntity,"success");
                        }
                        public void onFailure(int errCode, String message) {
                            recallLua("login",  "Faild");
                            Log.e(TAG, "login faild"+errCode+"//"+message);
                        }
                        public void onError(Exception error) {
                            Log.e(TAG, error.getMessage(), error);
                            recallLua("login",  "Faild");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    public static void showSwitchAccount() {
        Log.e(TAG, "showSwitchAccount calling...");
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UnionSDK.getInstance().showSwitchAccount(_gameActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }
    public static void showBindAccount() {
        Log.e(TAG, "showBindAccount calling...");
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UnionSDK.getInstance().showBindAccount(_gameActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });

    }
    /**
     * Wraps the role arguments in a UnionRole and opens the SDK profile screen; no result is sent
     * to script.
     */
    public static void showUserCenter (final String role_id, final String role_name, final String zone_id, final String zone_name, final int level) {
        Log.e(TAG, "showUserCenter run calling...");
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UnionRole  entity = new UnionRole ();
                    entity.setRoleId (role_id);
                    entity.setRoleName(role_name);
                    entity.setServerId(zone_id);
                    entity.setServerName(zone_name);
                    entity.setRoleLevel(level);

                    UnionSDK.getInstance().startProfile(_gameActivity,entity);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });

    }
    /**
     * Starts a purchase for product_id with the game's order id and ext. The amount is parsed as a
     * decimal and the currency is fixed to USD. A non-numeric amount, such as an empty string,
     * makes the parse throw inside the try, so the purchase never starts and script gets no pay
     * callback. Results arrive as pay with success, faild or isT.
     */
    public static void pay(final String order_id, final String ext, final String amount, final String product_id, final String role_id, final String role_name, final String zone_id, final String zone_name) {

        Log.e(TAG, "pay calling...");
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UnionPay params = new UnionPay();
                    params.setSkuId(product_id);
                    // Example: 4.99 parses to 4.99, while 1,99 throws NumberFormatException and is
                    // only logged.
                    params.setAmount(Double.parseDouble(amount));
                    params.setCurrency("USD");
                    params.setServerId(zone_id);
                    params.setServerName(zone_name);
                    params.setRoleId(role_id);
                    params.setRoleName(role_name);
                    params.setCpOrderId(order_id);
                    params.setExt(ext);
                    params.setStone(1);
                    UnionSDK.getInstance().purchase(_gameActivity, params, new DispatcherAllCallback<JsonObject>() {
                        @Override
                        public void onSuccess(String message, JsonObject data) {

                            recallLua("pay", "success");
                        }

                        @Override
                        public void onFailure(int errCode, String message) {
                            Log.e(TAG,"onFailure:"+errCode);
                            // Error code 123456789 is reported as isT instead of faild; the return
                            // skips the generic failure below.
                            if(errCode == 123456789){
                                recallLua("pay", "isT");
                                return;
                            }
                            recallLua("pay", "faild");
                        }

                        @Override
                        public void onError(Exception error) {

                            recallLua("pay", "faild");
                        }

                        @Override
                        public void onComplete() {

                            // onComplete sends its own pay message with isT, separate from
                            // whichever other callback ran.
                            recallLua("pay", "isT");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });



    }
    /**
     * Works like pay but goes through the SDK subscribe call. order_id is sent as both the CP
     * order id and the ext, and results arrive as subscribe with success or faild. A non-numeric
     * amount stops it in the same way as in pay.
     */
    public static void subscribe(final String order_id, final String amount, final String product_name, final String product_id, final String  role_id, final String role_name, final String zone_id, final String zone_name, final int level) {
        Log.e(TAG, "subscribe calling...");
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "subscribe run calling...");
                    UnionPay params = new UnionPay();
                    params.setSkuId(product_id);
                    params.setAmount(Double.parseDouble(amount));
                    params.setCurrency("USD");
                    params.setServerId(zone_id);
                    params.setServerName(zone_name);
                    params.setRoleId(role_id);
                    params.setRoleName(role_name);
                    params.setCpOrderId(order_id);
                    params.setExt(order_id);
                    params.setStone(1);
                    UnionSDK.getInstance().subscribe(_gameActivity, params, new DispatcherCallback<JsonObject>() {
                        @Override
                        public void onSuccess(String message, JsonObject data) {

                            recallLua("subscribe", "success");
                        }

                        @Override
                        public void onFailure(int errCode, String message) {
                            recallLua("subscribe", "faild");
                        }

                        @Override
                        public void onError(Exception error) {

                            recallLua("subscribe", "faild");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });

    }

    public static void exitGame(final int luaFunc) {
        Log.e(TAG, "exit calling...");
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "exitGame run calling...");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }
    public static void submitLoginInfo(final String type,final  String role_id, final String role_name, final String zone_id, final String zone_name, final int level) {

        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "========submitLoginInfo"+type);
                    // login_elsewhere also falls into the else branch below, so it is logged as an
                    // event after closeHBLogs.
                    if(type.equals("login_elsewhere")){
                        UnionSDK.getInstance().closeHBLogs(_gameActivity);
                    }
                    // These four types are tracked as role events; any other type is logged as a
                    // plain event named by the type string.
                    if(type.equals("loginSuccess") || type.equals("levelUp")|| type.equals("rename_role")|| type.equals("createRole"))
                    {
                        // The default code 10003 covers loginSuccess and rename_role. levelUp uses
                        // 10004 and createRole uses 10002, each with its own analytics event.
                        int eventType = 10003;
                        if(type.equals("levelUp")){
                            eventType = 10004;
                            UnionSDK.getInstance().logEvent(_gameActivity,"level_up_character");
                        }else if(type.equals("createRole")){
                            eventType = 10002;
                            UnionSDK.getInstance().logEvent(_gameActivity,"create_role");
                        }
                        if(type.equals("loginSuccess")){
                            // Only on loginSuccess: pending rewards are reissued, and the single
                            // listed ad placement is preloaded for this role.
                            UnionSDK.getInstance().reissueRewardsSilently(_gameActivity);
                            UnionRole entity = new UnionRole();
                            entity.setServerId(zone_id);
                            entity.setServerName(zone_name);
                            entity.setRoleId(role_id);
                            entity.setRoleName(role_name);
                            entity.setRoleLevel(level);
                            List<String> adPlacementIds = new ArrayList<>();
                            adPlacementIds.add("mhg_gb_reduce_breeding_time");
                            UnionSDK.getInstance().setPreAdList(_gameActivity, adPlacementIds,entity);
                        }
                        UnionRole _gameRole = new UnionRole();
                        _gameRole.setRoleId(role_id);
                        _gameRole.setRoleName(role_name);
                        _gameRole.setRoleLevel(level);
                        _gameRole.setServerId(zone_id);
                        _gameRole.setServerName(zone_name);
                        _gameRole.setEnterType(eventType);
                        // Tracked with a null callback, so the outcome is not reported to script.
                        UnionSDK.getInstance().trackRole(_gameActivity,_gameRole, null);
                    }else{

                        UnionSDK.getInstance().logEvent(_gameActivity,type);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });

    }
    // native 埋点使用
    public static class GameEventParameters extends UnionEventParams {
        /**
         * Adds placement_id to the SDK event parameters; Gson reads and writes it under that JSON
         * key.
         */
        @SerializedName("placement_id")
        public String placement_id;
    }
    /**
     * 带json参数的事件
     *
     * @param action      事件名
     * @param json        json格式参数
     */
    public static void logEventWithJsonStr(final String action, final String json) {
        // An empty or null action is rejected before any parsing.
        if (TextUtils.isEmpty(action)) {
            Log.e("UnionEventAdapter", "action is empty");
            return;
        }
        GameEventParameters parameters;
        try {
            // Empty or null json gives an empty parameter object. Otherwise Gson fills the
            // matching fields and ignores unknown keys, so {"placement_id":"p1","x":1} yields
            // placement_id p1. Malformed JSON throws a JsonParseException subtype and the event is
            // dropped.
            parameters = TextUtils.isEmpty(json) ?
                    new GameEventParameters() :
                    GSON.fromJson(json, GameEventParameters.class);
        } catch (JsonParseException e) {
            Log.e("UnionEventAdapter", "Invalid JSON: " + json, e);
            return;
        }

        // Runs on the caller's thread, like rgLogEvent.
        UnionSDK.getInstance().logEvent(_gameActivity,action, parameters);
    }
    public static void rgLogEvent(final String type) {

        UnionSDK.getInstance().logEvent(_gameActivity,type);
        // hot_fix_init also hides the persistent repair button after the event is logged.
        if(type.equals("hot_fix_init")){
            //修复按钮显示隐藏逻辑
            _gameActivity.setPersistentButtonVisibility(false);
        }
    }
    public static String getSdkInfo(final String key) {
        // Synchronous: returns the SDK's value for key on the caller's thread.
        return 	UnionSDK.getInstance().getSdkInfo(_gameActivity,key);
    }

    public static void setRepairButtonVisibility(final String visible){
        // Only the exact string true shows the button; True, false or any other text hides it.
        _gameActivity.setPersistentButtonVisibility(visible.equals("true"));
    }
    /**
     * The parameters come as role_name then role_id, unlike the other role methods. An empty url
     * does nothing, and no callback goes to script.
     */
    public static void sdkOpenURL(final String url,final String role_name, final String role_id, final String zone_id, final String zone_name, final int level) {
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(!url.equals("")){
                        UnionRole  entity = new UnionRole ();
                        entity.setRoleId (role_id);
                        entity.setRoleName(role_name);
                        entity.setRoleLevel(level);
                        entity.setServerId(zone_id);
                        entity.setServerName(zone_name);
                        UnionSDK.getInstance().openUrl(_gameActivity,url,entity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }
    /**
     * Builds the login string for script:
     * type|userID|token|aliasID||isBound|fb|gb|null|goat|pgs|huawei. That is twelve fields after
     * splitting on |, with the fifth empty and the ninth the literal text null.
     */
    private static void loginRecallLua(UnionUser user,String type)
    {
        // Log upload is requested before the string is built, on every login, switch and bind.
        UnionSDK.getInstance().uploadHbLogs(_gameActivity);
        goatUserEntity = user;
        // Concatenating with an empty string turns the alias id into text, whatever its type.
        String aliasID = goatUserEntity.getAliasId()+"";
        String userID = goatUserEntity.getUserId();
        String token = goatUserEntity.getToken();
        String fb = "null";
        String goat = "null";
        String gb = "null";
        String pgs = "null";
        String huawei = "null";
        //已绑定的账户
        String[] bindList = goatUserEntity.getBindList();
        // Each provider slot holds its name when that name appears in the bind list, and the text
        // null otherwise. Matching is exact and case-sensitive, unknown names are ignored, and
        // duplicates change nothing. Example: bind list [google], type success, user u1, token t,
        // alias 7, not bound gives success|u1|t|7||false|null|google|null|null|null|null.
        for(String _bind : bindList){
            if(_bind.equals("facebook")){
                fb = _bind;
            }else if(_bind.equals("google")){
                gb = _bind;
            }else if(_bind.equals("goat")){
                goat = _bind;
            }else if(_bind.equals("pgs")){
                pgs = _bind;
            }else if(_bind.equals("HuaWei")){
                huawei = _bind;
            }
        }
        // isBound fills the sixth field as true or false.
        boolean isBindEmail = goatUserEntity.isBound();
        String recallLuaStr = type+"|"+userID+"|"+token+"|"+aliasID+"||"+isBindEmail+"|"+fb+"|"+gb+"|null|"+goat+"|"+pgs+"|"+huawei;
        recallLua("login", recallLuaStr);
    }
    /**
     * A role_id of 0 means no role. The custom service then opens with blank ids and names and
     * level 0, whatever the other arguments hold.
     */
    public static void helpShift(final String role_id, final String role_name, final String zone_id, final String zone_name, final int level) {
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(!role_id.equals("0")){
                        UnionRole  entity = new UnionRole ();
                        entity.setRoleId (role_id);
                        entity.setRoleName(role_name);
                        entity.setRoleLevel(level);
                        entity.setServerId(zone_id);
                        entity.setServerName(zone_name);
                        UnionSDK.getInstance().startCustomService(_gameActivity,entity);
                    }else{
                        UnionRole  entity = new UnionRole ();
                        entity.setRoleId ("");
                        entity.setRoleName("");
                        entity.setRoleLevel(0);
                        entity.setServerId("");
                        entity.setServerName("");
                        UnionSDK.getInstance().startCustomService(_gameActivity,entity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }
    /**
     * Reward flag for each show: reset when showAd runs, set by onAdPlayReward and read when the
     * ad closes.
     */
    private static boolean showAdRewarded;
    /**
     * Results arrive as showAd with two fields. faild|noReady means the placement was not ready
     * and faild|faild means playback failed. On close, script gets success|success if a reward
     * arrived, or faild|success if not.
     */
    public static void showAd(final String tag,final String role_id, final String role_name, final String zone_id, final String zone_name, final int level,final String ext) {
            _gameActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.e(TAG, "showAd！！！" );
                        Log.e(TAG, "showAd ext: " +ext );
                        showAdRewarded = false;
                        UnionRole entity = new UnionRole ();
                        entity.setRoleId (role_id);
                        entity.setRoleName(role_name);
                        entity.setRoleLevel(level);
                        entity.setServerId(zone_id);
                        entity.setServerName(zone_name);
                        entity.setExt(ext);
                        // Readiness is checked first, so an unready placement never reaches
                        // loadAdToShow.
                        boolean isAdReady = UnionSDK.getInstance().isAdReady(_gameActivity,tag);
                        if(!isAdReady){
                            recallLua("showAd", "faild|noReady");
                            return;
                        }
                        UnionSDK.getInstance().loadAdToShow(_gameActivity, tag,entity,new AdListener() {
                            @Override
                            public void onAdPlayStart() {
                                Log.e(TAG, "showAd onAdPlayStart");
                                // Logs ad_start with the placement tag stored in placement_id
                                // through GameEventParameters.
                                GameEventParameters parameters = new GameEventParameters();
                                parameters.placement_id = tag;
                                UnionSDK.getInstance().logEvent(_gameActivity,"ad_start", parameters);
                            }
                            @Override
                            public void onAdPlayEnd() {
                                Log.e(TAG, "showAd onAdPlayEnd");
                            }
                            @Override
                            public void onAdPlayClose() {
                                Log.e(TAG, "showAd onAdPlayClose");
                                if(showAdRewarded){
                                    recallLua("showAd", "success|success");
                                }else{
                                    recallLua("showAd", "faild|success");
                                }
                                // Cleared after reporting, so a later close without a reward
                                // cannot reuse this one.
                                showAdRewarded = false;
                            }
                            @Override
                            public void onAdPlayClicked() {
                                Log.e(TAG, "showAd onAdPlayClicked");
                            }
                            @Override
                            public void onAdPlayFailed(String s) {
                                Log.e(TAG, "showAd onAdPlayFailed: "+s);
                                recallLua("showAd", "faild|faild");
                            }

                            @Override
                            public void onAdPlayReward(String s) {
                                Log.e(TAG, "showAd onAdPlayReward: "+s);
                                showAdRewarded = true;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            });
    }
    public static void rateStar() {
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "===========rateStar");
                    // Opens the store review flow; the success callback is empty, so script gets
                    // no result.
                    UnionSDK.getInstance().startStore(_gameActivity,"review",new DispatcherSuccess<None>() {
                        @Override
                        public void onSuccess(String message, None data) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }
    public static void deleteAccount() {
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "===========deleteAccount");
                    // The outcome comes back through cancellationAccountEvent, which sends login
                    // with logout.
                    UnionSDK.getInstance().showCancellationAccount(_gameActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }
    /**
     * Schedules the app's launch intent one second ahead with AlarmManager, then kills the current
     * process, so the app comes back as a new process. The alarm must be set before killProcess,
     * since nothing after that call runs.
     */
    public static void restartApp() {

        Intent mStartActivity = _gameApplication.getPackageManager().getLaunchIntentForPackage(_gameApplication.getBaseContext().getPackageName());
        // Marks the relaunch intent with the extra REBOOT=reboot.
        mStartActivity.putExtra("REBOOT","reboot");
        // 创建PendingIntent
        int flags = PendingIntent.FLAG_ONE_SHOT;
        // FLAG_IMMUTABLE is required for PendingIntents when targeting Android 12 or later;
        // FLAG_ONE_SHOT lets this intent be used once.
        flags |= PendingIntent.FLAG_IMMUTABLE;

        PendingIntent mPendingIntent = PendingIntent.getActivity(_gameApplication.getApplicationContext(), 0, mStartActivity,flags);
        AlarmManager mgr = (AlarmManager) _gameApplication.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent); // 1秒钟之后重启
        android.os.Process.killProcess(android.os.Process.myPid()); // 杀掉当前进程
    }

    public static void openStore(final int luaFunc) {
        // Opens the store with the google target and no callback, on the caller's thread.
        UnionSDK.getInstance().startStore(_gameActivity,"google",null);
    }
    public static void openOtherApp(final int luaFunc,final String appBundleId,final String appUrl) {
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null or empty bundle id does nothing.
                    if(appBundleId == null || appBundleId.equals("")){
                        return;
                    }
                    // An installed app is launched when it has a launch intent; if the app is not
                    // installed, appUrl is opened instead.
                    if(AppUtils.checkInstalled(_gameActivity,appBundleId)){
                        Intent intent = _gameActivity.getPackageManager().getLaunchIntentForPackage(appBundleId);
                        if (intent != null) {
                            _gameActivity.startActivity(intent);
                        }
                    }else{
                        AppUtils.openURL(_gameActivity,appUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }
    // 分享信息获取
    public static void getSharedMessage(final String role_id,final String type) {
        // Cleared on the caller's thread before the request, so shareInvite sees only info from a
        // request that has succeeded since.
        shareInfo = null;
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "getSharedMessage run calling...");
                    // The type argument selects the share config, and role_id is attached to it.
                    ShareConfigData data = new ShareConfigData(type);
                    data.roleId = role_id;
                    UnionSDK.getInstance().getSharedMessage(_gameActivity, data, new DispatcherCallback<UnionShareInfo>() {
                        @Override
                        public void onSuccess(String message, UnionShareInfo data) {
                            shareInfo = data;
                            String inviteCode = shareInfo.getBeanInfo().getCode();
                            String link = shareInfo.getBeanInfo().getUrl();
                            String quote = shareInfo.getText();
                            JsonObject shareMessage = new JsonObject();
                            shareMessage.addProperty("inviteCode",inviteCode);
                            shareMessage.addProperty("inviteUrl",link);
                            shareMessage.addProperty("text",quote);
                            // The JsonObject is concatenated through its toString, giving for
                            // example success|{"inviteCode":"A1","inviteUrl":"u","text":"hi"}.
                            recallLua("getSharedMessage", "success|"+shareMessage);
                        }
                        @Override
                        public void onFailure(int errCode, String message) {
                            Log.e(TAG, "getSharedMessage onFailure:"+errCode+"//"+message);
                            recallLua("getSharedMessage", "faild");
                        }
                        @Override
                        public void onError(Exception error) {
                            Log.e(TAG, "getSharedMessage onError:"+error);
                            recallLua("getSharedMessage", "faild");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }
    // 分享
    public static void share(final String pType,final String content,final String quote) {
        // Shares content as a link with quote on the platform pType; the result goes to script as
        // share with true or false.
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "share run calling...");
                    ShareLinkPicture shareData = new ShareLinkPicture();
                    shareData.shareLinkUrl = content;
                    shareData.quote = quote;
                    UnionSDK.getInstance().share(_gameActivity, pType, shareData, new DispatcherCallback<None>() {
                        @Override
                        public void onSuccess(String message, None data) {
                            recallLua("share", "true");
                        }
                        @Override
                        public void onFailure(int errCode, String message) {
                            recallLua("share", "false");
                        }
                        @Override
                        public void onError(Exception error) {
                            recallLua("share", "false");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    // 分享新版
    public static void shareNew(final String pType,final String content,final String quote) {
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "shareNew run calling...");
                    UnionShareData.Builder shareData = UnionShareData.builder();
                    // content is passed as the image and the media type is set to image.
                    shareData.setImages(content).setMediaType("image");
                    UnionSDK.getInstance().share(_gameActivity, pType, shareData.build(), new DispatcherCallback<None>() {
                        @Override
                        public void onSuccess(String messag, None data) {
                            recallLua("share", "true");
                        }
                        @Override
                        public void onFailure(int errCode, String message) {
                            // Failure appends the SDK message, so script receives false followed
                            // by that text rather than bare false.
                            recallLua("share", "false"+message);
                        }
                        @Override
                        public void onError(Exception error) {
                            recallLua("share", "false");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    // 邀请
    public static void shareInvite(final String pType) {
        // Reuses the link and text from the last successful getSharedMessage, so that call must
        // finish first. Results go to script as shareInvite with success or faild.
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "shareInvite run calling...");
                    ShareLinkPicture shareData = new ShareLinkPicture();
                    shareData.shareLinkUrl = shareInfo.getBeanInfo().getUrl();
                    shareData.quote = shareInfo.getText();
                    UnionSDK.getInstance().share(_gameActivity, pType, shareData, new DispatcherCallback<None>() {
                        @Override
                        public void onSuccess(String message, None data) {
                            recallLua("shareInvite", "success");
                        }
                        @Override
                        public void onFailure(int errCode, String message) {
                            recallLua("shareInvite", "faild");
                        }
                        @Override
                        public void onError(Exception error) {
                            recallLua("shareInvite", "faild");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }
    /**
     * The input is a JSON object from game keys to product ids, and the output maps the same keys
     * to local prices. Example: {"gem1":"p1","gem2":null} queries [p1]; if the SDK returns p1,
     * script gets {"gem1":<p1 local price>}.
     */
    public static void getProductIdDetails(final String productIdsJsonString) {
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JsonObject jsonObject = JsonParser.parseString(productIdsJsonString).getAsJsonObject();

                // An empty object sends nothing to script.
                if(!jsonObject.isEmpty()) {
                    List<String> productList =new ArrayList<>();
                    for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                        JsonElement valueElem = entry.getValue();
                        // JSON null values are left out of the query list.
                        if (valueElem != null && !valueElem.isJsonNull()) {
                            String productId = valueElem.getAsString();
                            productList.add(productId);
                        }
                    }
					UnionSDK.getInstance().getProductIdDetails(_gameActivity, productList, new DispatcherSuccess<Map<String, UnionSku>>() {
						@Override
						public void onSuccess(String message, Map<String, UnionSku> data) {
							// An empty or null SDK map also sends nothing, so script gets no
							// getProductIdDetails call.
							if(data != null && !data.isEmpty()){
                                JsonObject recallResult = new  JsonObject();
                                for(Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                                    String key = entry.getKey();
                                    // JSON null values are skipped here as in the query list.
                                    if (entry.getValue().isJsonNull()) continue;
                                    String value = entry.getValue().getAsString();
                                    // The SDK map is keyed by product id, so each game key is
                                    // looked up by its value. Ids the SDK did not return are left
                                    // out of the result.
                                    UnionSku unionSku = data.get(value);
                                    if(unionSku != null){

                                        recallResult.addProperty(key,unionSku.getLocalPrice());
                                    }
                                }
                                recallLua("getProductIdDetails", recallResult.toString());
                            }
						}
					});
                }
            }
        });
    }



    /**
     * Checks for a missing activity and a missing vibrator first. On API 26 and later it plays a
     * one-shot VibrationEffect at default amplitude; earlier versions use vibrate(long), with the
     * int widened.
     */
    public static void vibrate(int durationMillis) {
        if (_gameActivity == null) {
            Log.e(TAG, "Context is null, cannot vibrate.");
            return;
        }

        Vibrator vibrator = (Vibrator) _gameActivity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // 振动指定时长
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(durationMillis, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(durationMillis);
            }
        } else {
            // 设备不支持震动
            Log.w(TAG, "Device does not have a vibrator.");
        }
    }
    /**
     * Uses the legacy android.text ClipboardManager to set plain text on the UI thread; failures
     * are only printed.
     */
    public static void setClipText(final String text){
        _gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ClipboardManager cbm = (ClipboardManager) getGameActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    cbm.setText(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    public static String getGoatChannel(){
        // Returns the same platform string that gameInitNative sends to script.
        return UnionSDK.getInstance().getPlatform(_gameActivity);
    }
    public static void onResume() {
        // Forwarded as callByNative('javaCallLua','onResume') once gameInitNative has run;
        // lifecycle events before that are dropped.
        if (callLua) {
            javaCallLuaFunc("javaCallLua", "onResume");
        }
    }

    public static void onPause() {
        // Uses the same gate as onResume and sends onPause.
        if (callLua) {
            javaCallLuaFunc("javaCallLua", "onPause");
        }
    }
    public static void onDestroy() {

    }

}
