/*
 * Static helpers for a push SDK on Android: they build and broadcast message intents, describe the
 * device as a delimited string or JSON, resolve and cache a device identifier, check manifest
 * components and permissions, hold one shared wake lock, and test time windows kept in
 * preferences. getDeviceId reads a cached value, checks it against the prefixes list, and
 * otherwise calls resolveDeviceId. That method tries the telephony id, then a secure setting, then
 * a MAC digest, then resolveUuid, which uses two preference stores and a file on external storage.
 * All text keys come from STRINGS and the permission lists, built once in the static initializer.
 * pushReceiver is shared by registerPushReceiver and unregisterPushReceiver.
 */
package cn.jpush.android.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.jpush.android.SdkConfig;
import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.InstrumentedListActivity;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.service.AlarmReceiver;
import cn.jpush.android.service.ConfigStore;
import cn.jpush.android.service.DownloadService;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.service.WakeLockHolder;
import cn.jpush.android.ui.PushActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceUtils {

    /**
     * Lookup table of text constants, filled once at class load. Methods read it only by position,
     * so inserting or reordering an entry changes every key, action and message that uses a later
     * index.
     */
    private static final String[] STRINGS;

    /**
     * Values that a device identifier must not equal or start with. Filled at class load, extended
     * at runtime by addPrefix, and read by isValidImei on every check.
     */
    private static List<String> prefixes;

    /**
     * External storage root plus a fixed suffix, fixed once at class load. resolveUuid reads the
     * identifier from this file and writes it back here.
     */
    private static final String uuidFilePath;
    /**
     * A missing permission from this list makes checkEnvironment fail. checkEnvironment also
     * appends the app's own package permission to it on each call that gets that far.
     */
    private static final ArrayList<String> requiredPermissions;
    /**
     * Permissions that checkEnvironment only warns about when they are missing.
     */
    private static final ArrayList<String> optionalPermissions;
    /**
     * Permissions that checkEnvironment warns about with the extra text STRINGS[25] appended to
     * the message.
     */
    private static final ArrayList<String> suffixedPermissions;

    /**
     * Created lazily by registerPushReceiver and reused on later registrations.
     * unregisterPushReceiver reads it and never clears it.
     */
    private static PushReceiver pushReceiver;

    public static int dp2px(Context context, float dp) {
        // Multiplies by the display density and truncates toward zero: 10dp at density 1.5 gives
        // 15, and 3dp at 1.5 gives 4.5, which becomes 4.
        return (int)(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 解析消息的头部
     * 
     * @param byteArray
     *            消息的byte数组
     * @return 头部第4个字节的值，数据不足6个字节时返回-1
     */
    public static int parseHeader(byte[] byteArray) {
        // Header layout read here: bytes 0–1 big-endian, byte 2, byte 3, bytes 4–5 big-endian.
        // Only byte 3 is returned; the other fields are kept in locals only.
        int magic = 0, pbSize = 0, head = 0, msgType = -1;
        // Null input or fewer than six bytes skips parsing, so -1 comes back.
        if (byteArray != null && byteArray.length >= 6) {
            for (int i = 0; i < 2; ++i) {
                // Masking with 0xFF turns a signed byte into 0..255, so bytes 0x12 then 0x34 give
                // 0x1234 = 4660, and (byte)0xF0 counts as 240, not -16.
                magic = (magic << 8) + (byteArray[i] & 0xFF);
            }

            head = byteArray[2] & 0xFF;
            msgType = byteArray[3] & 0xFF;

            for (int i = 0; i < 2; ++i) {
                pbSize = (pbSize << 8) + (byteArray[i + 4] & 0xFF);
            }

            Logger.debug();
        }

        return msgType;
    }

    /**
     * 构建跳转到App的Intent
     * 
     * @param context
     *            上下文
     * @param message
     *            消息实体
     * @param isNotification
     *            写入Intent的标志位
     * @return 构造完毕的Intent
     */
    public static Intent buildIntent(Context context, PushMessage message,
            boolean isNotification) {

        // The action is STRINGS[18] and the category is this package, so only this app's matching
        // activity resolves. checkEnvironment queries activities with the same action and
        // category.
        Intent intent = new Intent();
        intent.putExtra(STRINGS[61], isNotification);
        intent.putExtra(STRINGS[62], message);
        intent.setAction(STRINGS[18]);
        intent.addCategory(context.getPackageName());
        // NEW_TASK lets the intent be started from a non-activity context such as a service or
        // receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    /**
     * 获取设备的版本等信息，各字段以分隔符连接。
     * 
     * @param context
     *            上下文
     * @param extra
     *            额外的字段信息
     * @return 设备信息字符串
     */
    public static String getDeviceInfo(Context context, String extra) {
        // The release string and the SDK level are joined with nothing between them.
        String osVersion = android.os.Build.VERSION.RELEASE + ""
                + Integer.toString(android.os.Build.VERSION.SDK_INT);
        String model = android.os.Build.MODEL;
        // Read from ConfigStore with STRINGS[64] and STRINGS[68]; STRINGS[68] is also the JSON key
        // for this value in getDeviceJson.
        String sdkId = ConfigStore.getValue(context, STRINGS[64], STRINGS[68]);

        String channel = android.os.Build.DEVICE;
        // An empty app version becomes a single space, so the field between separators is never
        // blank.
        String appVersion = StringUtils.isEmpty(SdkConfig.appVersion) ? " " : SdkConfig.appVersion;

        StringBuilder deviceInfo = new StringBuilder();
        // Field order: OS, model, ConfigStore value, device, app version, extra, start flag,
        // screen size. Every field except the last is followed by STRINGS[67].
        deviceInfo.append(osVersion).append(STRINGS[67]);
        deviceInfo.append(model).append(STRINGS[67]);
        deviceInfo.append(sdkId).append(STRINGS[67]);
        deviceInfo.append(channel).append(STRINGS[67]);
        deviceInfo.append(appVersion).append(STRINGS[67]);
        deviceInfo.append(extra).append(STRINGS[67]);

        // 根据安装路径的前缀确定启动标识
        String cRCode = context.getApplicationInfo().sourceDir;
        // The flag is 1 only when the install path starts with STRINGS[63]. An empty path, a
        // STRINGS[66] prefix or any other path all give 0.
        int startType = 0;
        if (StringUtils.isEmpty(cRCode)) {
            startType = 0;
            Logger.error();
        } else {
            Logger.verbose();
            if (cRCode.startsWith(STRINGS[63])) {
                startType = 1;
            } else if (cRCode.startsWith(STRINGS[66])) {
                startType = 0;
            }
            else {
                Logger.debug();
                startType = 0;
            }
        }
        deviceInfo.append(startType == 0 ? 0 : 1).append(STRINGS[67]);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // STRINGS[65] is used when no metrics are available. Otherwise width and height are joined
        // with no separator, so 720 and 1280 give "7201280".
        String dim = STRINGS[65];
        if (dm != null)
            dim = dm.widthPixels + "" + dm.heightPixels;
        deviceInfo.append(dim);

        return deviceInfo.toString();
    }

    public static void sendPushBroadcast(Context context, PushMessage message) {
        try {
            // The broadcast carries the message fields under STRINGS keys. The attachment is added
            // only when hasAttachment is true.
            Intent intent = new Intent(STRINGS[78]);

            intent.putExtra(STRINGS[77], message.sourceId);
            intent.putExtra(STRINGS[75], message.title);
            intent.putExtra(STRINGS[79],
                    message.content);
            intent.putExtra(STRINGS[81], message.contentType);
            intent.putExtra(STRINGS[55], message.extras);
            if (message.hasAttachment())
                intent.putExtra(STRINGS[80],
                        message.attachment);

            // The category is the message's package, and sendBroadcast limits delivery to
            // receivers holding the permission built from STRINGS[74] and that package name.
            intent.addCategory(message.packageName);
            context.sendBroadcast(intent,
                    String.format(STRINGS[74], message.packageName));
            Logger.debug();
            // Action 1018 is reported only after a send that did not throw.
            ServiceInterface.reportAction(message.messageId, 1018, context);
        } catch (Exception e) {
            e.getMessage();
            Logger.error();
        }
    }

    public static void addPrefix(String prefix) {
        // Each added prefix makes matching identifiers invalid for every later isValidImei call,
        // which includes the cached one in getDeviceId. Duplicates are kept.
        prefixes.add(prefix);
    }

    /**
     * 判断外部存储的状态
     * 
     * @return true为可用，false为不可用
     */
    public static boolean isExternalStorageAvailable() {
        // resolveUuid uses this answer to pick between the preference-only path and the file path.
        boolean result = Environment.getExternalStorageState().equals(
                STRINGS[89]);

        if (!result) {
            Logger.verbose();
        }
        return result;
    }

    /**
     * 判断当前设备的网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)context
                .getSystemService(STRINGS[16]);
        // No active network counts as not connected.
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * 通过指定包名启动应用，取不到启动Intent时使用指定的Activity
     * 
     * @param context
     *            上下文
     * @param packageName
     *            应用包名
     * @param activityName
     *            应用Activity全名
     * @return 启动应用是否成功，true 启动成功，false 启动失败
     */
    public static boolean startAppActivity(Context context, String packageName,
            String activityName) {
        // A null context is a caller error and throws, while an empty package name only logs and
        // returns false.
        if (context == null) {
            throw new IllegalArgumentException(STRINGS[4]);
        }

        if (TextUtils.isEmpty(packageName)) {
            Logger.warn();
            return false;
        }

        // This is null when the package is not installed or has no launcher entry; the explicit
        // component below is the fallback.
        Intent launchIntent = getLaunchIntent(context, packageName);

        try {
            if (launchIntent == null) {
                // The fallback needs an activity name; without one nothing is started.
                if (TextUtils.isEmpty(activityName)) {
                    Logger.verbose();
                    return false;
                }

                launchIntent = new Intent();
                launchIntent.setClassName(packageName, activityName);
                launchIntent.addCategory(STRINGS[5]);
            }

            // setFlags replaces any flags the launch intent already had with NEW_TASK alone.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(launchIntent);
            return true;
        } catch (Exception e) {
            Logger.failure();
        }

        return false;
    }

    /**
     * 检测BroadcastReceiver
     * 
     * @param context
     *            上下文
     * @param action
     *            intent action
     * @param runtime
     *            是否为动态注册的Receiver
     * @return true表示存在，否则不存在
     */
    public static boolean hasBroadcastReceiver(Context context, String action,
            boolean runtime) {
        // True when the package manager returns at least one receiver for the action with this
        // package as category.
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        final List<ResolveInfo> receivers = packageManager
                .queryBroadcastReceivers(intent, 0);
        if (!receivers.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same first five values as getDeviceInfo, adds the network type name from
     * getNetworkTypeName, and returns a JSON object instead of a delimited string.
     */
    public static String getDeviceJson(Context context, String extra) {
        String osVersion = android.os.Build.VERSION.RELEASE + ""
                + Integer.toString(android.os.Build.VERSION.SDK_INT);
        String model = android.os.Build.MODEL;
        String sdkId = ConfigStore.getValue(context, STRINGS[64], STRINGS[68]);

        String channel = android.os.Build.DEVICE;
        String appVersion = StringUtils.isEmpty(SdkConfig.appVersion) ? " " : SdkConfig.appVersion;
        String network = DeviceUtils.getNetworkTypeName(context);

        JSONObject json = new JSONObject();
        try {
            json.put(STRINGS[86], osVersion);
            json.put(STRINGS[84], model);
            json.put(STRINGS[68], sdkId);
            json.put(STRINGS[85], channel);
            json.put(STRINGS[87], appVersion);
            json.put(STRINGS[83], network);
            json.put(STRINGS[88], extra);
        } catch (JSONException e) {
        }

        return json.toString();
    }

    /**
     * 计算摘要并转换为十六进制字符串
     * 
     * @param s
     *            要计算摘要的字符串
     */
    private static String hashHex(String s) {
        try {
            // The digest algorithm is named by STRINGS[6]. The result is fed to getMacAddressHash.
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(STRINGS[6]);
            char[] mString = s.toCharArray();
            byte[] buffer = new byte[mString.length];
            for (int i = 0; i < mString.length; i++)
                buffer[i] = (byte)mString[i];
            digest.update(buffer);
            byte[] messageDigest = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                int value = (int)messageDigest[i];
                // Maps the signed byte into 0..255, so -1 becomes 255 before hex conversion.
                value = (value < 0) ? 256 + value : value;

                if (value < 16) {
                    hexString.append("");
                }

                hexString.append(Integer.toHexString(value));
            }

            return hexString.toString();

        } catch (Exception e) {
            Logger.verbose();
        }

        return "";
    }

    public static short getSavedShort(Context context) {
        // Delegates to PreferenceUtils with no key from this class.
        return PreferenceUtils.getShort(context);
    }

    public static void releaseWakeLock() {
        // The wake lock lives in WakeLockHolder. acquireWakeLock calls this before storing a new
        // one.
        PowerManager.WakeLock wakeLock = WakeLockHolder.getInstance().getWakeLock();
        if (wakeLock != null) {
            // Release runs only while the lock is held; the holder keeps its reference either way.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            Logger.verbose();
        }
    }

    /**
     * Unlike hasBroadcastReceiver, this limits the query to this package and needs a receiver with
     * exactly the given class name for the action.
     */
    private static boolean hasReceiver(Context context, String receiverName,
            String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        final List<ResolveInfo> receivers = packageManager
                .queryBroadcastReceivers(intent, 0);
        for (final ResolveInfo info : receivers) {
            if (info.activityInfo != null
                    && info.activityInfo.name.equals(receiverName)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasServiceForAction(Context context, String action,
            boolean business) {
        final PackageManager packageManager = context.getPackageManager();
        // The intent has no package or category, so a matching service in any installed package
        // makes this true.
        final Intent intent = new Intent(action);

        final List<ResolveInfo> services = packageManager
                .queryIntentServices(intent, 0);
        if (!services.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 描述：获取网络类型名称.
     * 
     * @param context
     *            the context
     * @return 网络类型名称，存在子类型时连接子类型名称
     */
    public static String getNetworkTypeName(Context context) {
        String typeName;

        ConnectivityManager connectivity = (ConnectivityManager)context
                .getSystemService(STRINGS[16]);
        NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            // STRINGS[56] stands for "no network" here and also when the type name is null.
            typeName = STRINGS[56];
        } else
            let: {
                typeName = activeNetInfo.getTypeName();

                String subtypeName = activeNetInfo.getSubtypeName();
                if (typeName == null) {
                    typeName = STRINGS[56];
                    break let;
                }

                if (subtypeName != null)
                    typeName = typeName + "" + subtypeName;
            }

        return typeName;
    }

    public static boolean hasPermission(final Context context,
            final String permissionName) {
        // Both arguments are required; a null context or an empty name throws instead of returning
        // false.
        if (context == null || TextUtils.isEmpty(permissionName)) {
            throw new IllegalArgumentException(STRINGS[15]);
        }
        // Checks whether the permission is granted to this app's own package.
        return context.getPackageManager().checkPermission(permissionName,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean isValidImei(final String imei) {
        // Values under ten characters are rejected, so a nine-digit value is invalid whatever its
        // content.
        if (StringUtils.isEmpty(imei) || imei.length() < 10) {
            return false;
        }

        // Any value equal to, or starting with, a listed prefix is invalid.
        for (int i = 0; i < prefixes.size(); ++i) {
            if (imei.equals(prefixes.get(i))
                    || imei.startsWith(prefixes.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 描述：返回大写的网络类型.
     * 
     * @param context
     *            the context
     * @return 大写的网络类型名称，无可用网络时返回空字符串
     */
    public static String getNetworkTypeUpper(Context context) {
        String netState = "";
        ConnectivityManager connectivity = (ConnectivityManager)context
                .getSystemService(STRINGS[16]);
        NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
        // With no active network the empty string is returned.
        if (activeNetInfo == null) {

        } else {
            // The type name is uppercased with the default locale, so "wifi" becomes "WIFI".
            netState = activeNetInfo.getTypeName().toUpperCase(Locale.getDefault());
        }
        return netState;
    }

    /**
     * 检测Receiver
     * 
     * @param context
     *            上下文
     * @param receiverName
     *            要检测的receiver name
     * @return true表示存在，否则不存在
     */
    public static boolean isReceiverRegistered(Context context,
            String receiverName) {
        final PackageManager packageManager = context.getPackageManager();
        // Looks up a component of this package by class name. It reports whether the receiver is
        // declared, not whether it was registered at runtime.
        final ComponentName componentName = new ComponentName(
                context.getPackageName(), receiverName);
        try {
            packageManager.getReceiverInfo(componentName,
                    PackageManager.GET_META_DATA);
            return true;
        } catch (final PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    public static void startDefaultActivity(Context context) {
        // Builds the action STRINGS[14] plus category STRINGS[5] intent limited to this package
        // and starts whatever activity resolves.
        String action = STRINGS[14];
        Intent launchIntent = new Intent(action);
        String packageName = context.getPackageName();
        launchIntent.setPackage(packageName);
        if (!StringUtils.isEmpty(null))
            launchIntent.putExtra(STRINGS[55],
                    (String)null);
        launchIntent.addCategory(STRINGS[5]);
        ResolveInfo info = context.getPackageManager().resolveActivity(
                launchIntent, 0);
        Logger.debug();
        // If no activity in this package matches, the method returns without doing anything.
        if (info == null)
            return;
        // The resolved class name makes the intent explicit, and NEW_TASK allows a non-activity
        // context.
        launchIntent.setClassName(packageName, info.activityInfo.name);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }

    public static void openFile(Context context, String filePath) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The file is offered with action STRINGS[47] and type STRINGS[48]. There is no try here,
        // so a startActivity failure reaches the caller.
        intent.setAction(STRINGS[47]);
        intent.setDataAndType(Uri.fromFile(new File(filePath)),
                STRINGS[48]);
        context.startActivity(intent);
    }

    /**
     * 描述：屏幕是否处于点亮状态
     * 
     * @param context
     *            上下文
     * @return true表示屏幕在点亮状态，否则屏幕为暗或锁屏状态
     */
    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager)context
                .getSystemService(STRINGS[13]);
        boolean isScreenOn = pm.isScreenOn();
        return isScreenOn;
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        try {
            // Any installed package name counts; a lookup that fails becomes false.
            context.getPackageManager().getApplicationInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 从粘性广播中读取整型值，只有状态值为2或5时才返回，否则返回-1
     * 
     * @param context
     *            上下文
     * @return 读取到的值
     */
    public static int readStickyExtra(Context context) {
        // Registering with a null receiver returns the current sticky intent for the filter
        // without keeping a registration.
        Intent stickyIntent = context.registerReceiver(null, new IntentFilter(
                STRINGS[0]));
        int state = stickyIntent.getIntExtra(STRINGS[2], -1);
        // Only state 2 or 5 passes. State 3, or a missing state extra (read as -1), gives -1
        // whatever the value extra holds.
        boolean isAccepted = state == 2 || state == 5;
        return isAccepted ? stickyIntent.getIntExtra(STRINGS[1], -1)
                : -1;
    }

    /**
     * 检测已安装的package是否存在指定的权限
     * 
     * @param context
     *            上下文
     * @param permissionName
     *            权限名字
     * @return true表示已安装权限，否则没有
     */
    private static boolean hasPermissionDefined(final Context context,
            final String permissionName) {
        // Checks that the permission is defined on the device, not that it is granted.
        // checkEnvironment uses this for the package-plus-STRINGS[26] permission.
        if (context == null || TextUtils.isEmpty(permissionName)) {
            throw new IllegalArgumentException(STRINGS[15]);
        }
        final PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPermissionInfo(permissionName,
                    PackageManager.GET_META_DATA);
            return true;
        } catch (final PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    // 设备标识为 IMEI、系统安全设置中的标识、MAC 地址摘要或 UUID
    public static String getDeviceId(Context context) {
        // The cached value under STRINGS[82] is re-checked on every call, so a prefix added later
        // through addPrefix forces a new resolution.
        String imei = PreferenceUtils.getString(context, STRINGS[82], "");
        if (StringUtils.isEmpty(imei) || !isValidImei(imei)) {
            imei = resolveDeviceId(context);
            // Whatever is resolved is cached, even an empty string, which then fails validation
            // and is resolved again on the next call.
            PreferenceUtils.putString(context, STRINGS[82], imei);
        }
        return imei;
    }

    private static boolean isServiceRegistered(Context context,
            String serviceName) {
        final PackageManager packageManager = context.getPackageManager();
        final ComponentName componentName = new ComponentName(
                context.getPackageName(), serviceName);
        try {
            packageManager.getServiceInfo(componentName,
                    PackageManager.GET_META_DATA);
            return true;
        } catch (final PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    public static void acquireWakeLock(Context context) {
        PowerManager pm = (PowerManager)context
                .getSystemService(STRINGS[13]);
        // A new partial wake lock tagged STRINGS[49] is created on each call; ON_AFTER_RELEASE is
        // combined with it.
        PowerManager.WakeLock mWakeLock = pm.newWakeLock(
                PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK,
                STRINGS[49]);
        releaseWakeLock(); // 先放掉旧的，免得它一直被持有
        // The holder is the only reference that releaseWakeLock can later reach.
        WakeLockHolder.getInstance().setWakeLock(mWakeLock);

        // A freshly created lock is not held, so it is acquired here. It has no timeout and stays
        // held until releaseWakeLock runs.
        if (!WakeLockHolder.getInstance().getWakeLock().isHeld()) {
            WakeLockHolder.getInstance().getWakeLock().acquire();
        }
        Logger.verbose();
    }

    private static boolean isActivityRegistered(Context context,
            String activityName) {
        final PackageManager packageManager = context.getPackageManager();
        final ComponentName componentName = new ComponentName(
                context.getPackageName(), activityName);
        try {
            packageManager.getActivityInfo(componentName,
                    PackageManager.GET_META_DATA);
            return true;
        } catch (final PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    private static Intent getLaunchIntent(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // Returns null both when the package is missing and when the package manager has no
            // launch intent for it.
            packageInfo = packageManager.getPackageInfo(packageName, 256);
            if (packageInfo != null)
                return packageManager.getLaunchIntentForPackage(packageName);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    /**
     * 当前星期和小时是否落在保存的时段内
     * 
     * @param context
     *            上下文
     * @return 未开启时返回false；开启但未保存时段或解析出错时返回true
     */
    public static boolean isInActiveTime(Context context) {
        try {
            // An empty STRINGS[58] preference means the feature is off, so false is returned.
            if (PreferenceUtils.getString(context, STRINGS[58], "")
                    .equals("")) {
                Logger.debug();
                return false;
            }

            String activeTime = PreferenceUtils.getString(context, STRINGS[60], "");

            // Enabled but with no saved window, every moment counts as active.
            if (StringUtils.isEmpty(activeTime)) {
                Logger.debug();
                return true;
            }

            Logger.debug();
            // The first split element is read as day digits and the second as hours separated by
            // STRINGS[59], start then end.
            String[] activeTimes = activeTime.split("");
            String date = activeTimes[0];
            String time = activeTimes[1];
            char[] dateArray = date.toCharArray();
            String[] timeArray = time.split(STRINGS[59]);

            Calendar calendar = Calendar.getInstance();
            int nowDay = calendar.get(Calendar.DAY_OF_WEEK);
            int nowHour = calendar.get(Calendar.HOUR_OF_DAY);

            for (char aDateArray : dateArray) {
                // Digit d matches when Calendar's DAY_OF_WEEK equals d+1, so '0' matches Sunday
                // (1) and '1' matches Monday (2).
                if (nowDay == Integer.valueOf(String.valueOf(aDateArray)) + 1) {
                    int startTime = Integer.valueOf(timeArray[0]);
                    int endTime = Integer.valueOf(timeArray[1]);
                    // Both hour bounds are inclusive: a window of 9 to 18 accepts 9:00 and 18:59.
                    if ((nowHour >= startTime) && (nowHour <= endTime))
                        return true;
                }

            }

            return false;
        } catch (Exception e) {
            // Any parse or index error counts as active, so a malformed value never blocks.
            return true;
        }
    }

    /**
     * 查看 是否在用户定义的时间段内
     * 
     * @param context
     * @return
     */
    public static boolean isWithinTimeRange(Context context) {
        boolean result = false;

        // Hours and minutes are read from the JSON under STRINGS[41], [37], [40] and [39]. A
        // missing key reads as -1 and fails the range check, which leaves false.
        String timeSpan = PreferenceUtils.getString(context, STRINGS[38], "");

        if (!TextUtils.isEmpty(timeSpan)) {
            try {
                JSONObject json = new JSONObject(timeSpan);
                int startH = json.optInt(STRINGS[41], -1);
                int startM = json.optInt(STRINGS[37], -1);
                int endH = json.optInt(STRINGS[40], -1);
                int endM = json.optInt(STRINGS[39], -1);

                // Hours must be 0..23 and minutes 0..59, or no window applies and the result stays
                // false.
                if (startH >= 0 && startM >= 0 && endH >= 0 && endM >= 0
                        && startM <= 59 && endM <= 59 && endH <= 23
                        && startH <= 23) {

                    Calendar nowTime = Calendar.getInstance();
                    int nowHour = nowTime.get(Calendar.HOUR_OF_DAY);
                    int nowMinutes = nowTime.get(Calendar.MINUTE);
                    // Window within one day: 9:30–18:15 accepts 12:00 and 18:15 but rejects 9:10
                    // and 18:20.
                    if (startH < endH) {
                        if ((nowHour > startH && nowHour < endH)
                                || (nowHour == startH && nowMinutes >= startM)
                                || (nowHour == endH && nowMinutes <= endM)) {
                            result = true;
                        }
                    } else if (startH == endH) {
                        if ((nowHour == startH)
                                && (nowMinutes >= startM && nowMinutes <= endM)) {
                            result = true;
                        }
                    } else if (startH > endH) {
                        if ((nowHour > startH && nowHour <= 23)
                                || (nowHour >= 0 && nowHour < endH)
                                || (nowHour == startH && nowMinutes >= startM)
                                || (nowHour == endH && nowMinutes <= endM)) {
                            result = true;
                        }
                    }
                }

            } catch (JSONException e) {

            }
        }

        return result;
    }

    /**
     * 检测环境是否OK，并输出检测到的问题
     * 
     * @param context
     *            上下文
     * @return true表示环境OK，否则NO
     */
    public static boolean checkEnvironment(Context context) {
        // The first flag records the app key check and the second the manifest checks. Both must
        // hold for a true result.
        boolean result = true;
        boolean serviceParamResult = true;
        Logger.verbose(STRINGS[31], STRINGS[29]);

        // Each break ends the remaining manifest checks after the first fatal problem. The app key
        // and launcher activity checks after the block always run.
        check: {
            // Checked in order: PushService is declared, then a service resolves for STRINGS[21],
            // then one for STRINGS[30].
            if (!isServiceRegistered(context, PushService.class.getCanonicalName())) {
                Logger.error(
                        STRINGS[31],
                        STRINGS[20]
                                + PushService.class.getCanonicalName());
                serviceParamResult = false;
            } else if (!hasServiceForAction(context, STRINGS[21], false)) {
                Logger.error(STRINGS[31], STRINGS[19]);
                serviceParamResult = false;
            } else if (!hasServiceForAction(context, STRINGS[30], false)) {
                Logger.error(STRINGS[31], STRINGS[22]);
                serviceParamResult = false;
            } else {
                // The result is discarded, so a missing DownloadService does not change the
                // outcome.
                isServiceRegistered(context,
                        DownloadService.class.getCanonicalName());
                if (!isReceiverRegistered(context, PushReceiver.class.getCanonicalName())) {
                    // 清单中没有 PushReceiver 时改为动态注册
                    Logger.error(
                            STRINGS[31],
                            STRINGS[34]
                                    + PushReceiver.class.getCanonicalName());
                    // In this branch the later receiver and permission checks are skipped, and the
                    // manifest flag stays true.
                    registerPushReceiver(context);
                } else {
                    // Finding PushReceiver for STRINGS[17] only triggers a warning.
                    if (hasReceiver(context,
                            PushReceiver.class.getCanonicalName(),
                            STRINGS[17]))
                        Logger.warn(STRINGS[31], STRINGS[33]);
                    // The STRINGS[27] action is the same one registerPushReceiver listens to with
                    // high priority.
                    if (!hasBroadcastReceiver(context, STRINGS[27], true)) {
                        Logger.error(STRINGS[31], STRINGS[32]);
                        serviceParamResult = false;
                        break check;
                    }
                    if (!isReceiverRegistered(context, AlarmReceiver.class.getCanonicalName())) {
                        Logger.error(
                                STRINGS[31],
                                STRINGS[34]
                                        + AlarmReceiver.class.getCanonicalName());
                        serviceParamResult = false;
                        break check;
                    }
                    // This lookup and the activity query below ignore their results and do not
                    // affect the outcome.
                    isActivityRegistered(context, PushActivity.class.getCanonicalName());
                    Intent activityIntent = new Intent(STRINGS[18]);
                    activityIntent.addCategory(context.getPackageName());
                    context.getPackageManager().queryIntentActivities(activityIntent, 0);
                    // The app's own permission name is the package name plus STRINGS[26], and it
                    // must be defined on the device.
                    String permission = context.getPackageName()
                            + STRINGS[26];
                    if (!hasPermissionDefined(context, permission)) {
                        Logger.error(
                                STRINGS[31],
                                STRINGS[28]
                                        + permission);
                        serviceParamResult = false;
                        break check;
                    }
                    // The list is static, so this entry stays there and is checked again on every
                    // later call.
                    requiredPermissions.add(permission);

                    // The first required permission that is not granted fails the check and stops
                    // the loop.
                    for (String p : requiredPermissions) {
                        if (!hasPermission(context.getApplicationContext(), p)) {
                            Logger.error(STRINGS[31], STRINGS[35] + p);
                            serviceParamResult = false;
                            break check;
                        }
                    }

                    for (String p : optionalPermissions) {
                        if (!hasPermission(context.getApplicationContext(), p)) {
                            Logger.warn(STRINGS[31], STRINGS[36] + p);
                        }
                    }

                    for (String p : suffixedPermissions) {
                        if (!hasPermission(context.getApplicationContext(), p)) {
                            Logger.warn(
                                    STRINGS[31],
                                    STRINGS[36] + p
                                            + STRINGS[25]);
                        }
                    }
                }
            }
        }
        // An empty app key fails the check, even when every manifest check passed.
        if (StringUtils.isEmpty(SdkConfig.appKey)) {
            result = false;
            Logger.warn(STRINGS[31], STRINGS[23]);
        }

        // The launcher activity check only warns and never changes the result.
        if (SdkConfig.skipActivityCheck || isInstrumentedActivity(context)) {
        } else {
            Logger.warn(STRINGS[31], STRINGS[24]);
        }

        return result && serviceParamResult;
    }

    public static void unregisterPushReceiver(Context context) {
        // Unregisters only a receiver created here and only when PushReceiver is not declared in
        // the manifest, which is the case where checkEnvironment registered it at runtime.
        if (pushReceiver != null) {
            if (!isReceiverRegistered(context,
                    PushReceiver.class.getCanonicalName())) {
                try {
                    context.unregisterReceiver(pushReceiver);
                } catch (Exception e) {
                    // An unregister failure, such as a receiver never registered on this context,
                    // is logged and otherwise ignored.
                    e.getMessage();
                    Logger.error();
                }
            }
        }
    }

    /**
     * 获取Mac地址并计算摘要作为设备标识
     * 
     * @param context
     *            上下文
     * @return mac地址与型号的摘要，取不到时返回null
     */
    private static String getMacAddressHash(Context context) {
        String result = null;
        try {
            WifiManager wifi = (WifiManager)context.getSystemService(STRINGS[7]);
            WifiInfo info = wifi.getConnectionInfo();
            // The digest covers the MAC text followed by the model.
            String macAddress = info.getMacAddress();
            if (macAddress != null && !macAddress.equals("")) {
                Logger.debug();
                result = hashHex(macAddress + Build.MODEL);
            }
        } catch (Exception e) {
            Logger.exception();
        }

        return result;
    }

    /**
     * 有权限时使用IMEI；IMEI不合法时依次尝试系统安全设置中的标识、mac地址摘要和UUID
     */
    private static String resolveDeviceId(Context context) {
        String imei = "";
        try {
            // The telephony id is read only when permission STRINGS[53] is granted; otherwise it
            // stays empty and fails validation.
            if (hasPermission(context, STRINGS[53])) {
                TelephonyManager tm = (TelephonyManager)context
                        .getSystemService(STRINGS[50]);
                imei = tm.getDeviceId();
            }

            if (!isValidImei(imei)) {
                // The STRINGS[52] secure setting is rejected when it is empty, fails isValidImei,
                // or its lowercase form equals STRINGS[51].
                String secureId = Settings.Secure.getString(
                        context.getContentResolver(),
                        STRINGS[52]);
                if (StringUtils.isEmpty(secureId)
                        || !isValidImei(secureId)
                        || STRINGS[51]
                                .equals(secureId.toLowerCase(Locale.getDefault()))) {
                    // The MAC digest is next; if it is null or invalid, resolveUuid supplies the
                    // value and null becomes "".
                    imei = getMacAddressHash(context);

                    if (StringUtils.isEmpty(imei) || !isValidImei(imei)) {
                        imei = resolveUuid(context);
                        if (imei == null)
                            imei = "";
                    }
                } else {
                    imei = secureId;
                }
            }
        } catch (Exception e) {
            // Any exception skips the remaining steps and goes straight to resolveUuid.
            Logger.exception();
            imei = resolveUuid(context);
        }

        return imei;
    }

    /**
     * 获取设备的UUID，先从Preferences中获取，再从外部存储的文件中获取，都没有时创建
     * 
     * @param context
     *            上下文
     * @return UUID字符串的值
     */
    private static String resolveUuid(Context context) {
        Logger.verbose();
        // The first lookup uses the SharedPreferences file STRINGS[73], key STRINGS[71]. This is a
        // different store from the PreferenceUtils key used when external storage is available.
        String imei = context.getSharedPreferences(STRINGS[73], 0).getString(
                STRINGS[71], null);
        if (StringUtils.isEmpty(imei)) {
            // Without external storage, a random UUID is kept only in the STRINGS[73] preferences.
            if (!isExternalStorageAvailable()) {
                SharedPreferences prefs = context.getSharedPreferences(
                        STRINGS[73], 0);
                imei = prefs.getString(STRINGS[71], null);
                if (imei == null) {
                    imei = UUID.randomUUID().toString();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(STRINGS[71], imei); // 将UUID保存到Preferences中
                    editor.commit();
                }
            } else {
                // With external storage, the PreferenceUtils key STRINGS[72] is tried before the
                // file.
                imei = PreferenceUtils.getString(context, STRINGS[72], null);
                if (imei == null) {
                    File file = new File(uuidFilePath);
                    if (file.exists()) {
                        FileInputStream fis = null;
                        try {
                            fis = new FileInputStream(file); // 打开文件流
                            ArrayList<String> list = FileUtils.readLines(fis); // 读取所有内容
                            if (list.size() > 0) {
                                // Only the first line of the file is used, and it is copied back
                                // into preferences so later calls skip the file.
                                imei = list.get(0);
                                // 将文件中的值保存回Preferences中
                                PreferenceUtils.putString(context, STRINGS[72], imei);
                                Logger.debug();
                                return imei;
                            }
                        } catch (FileNotFoundException e) {
                        } finally {
                            if (fis != null) {
                                try {
                                    fis.close();
                                } catch (IOException ignored) {

                                }
                            }
                        }
                    }

                    // 根据当前时间生成新的值
                    imei = StringUtils.encode(UUID.nameUUIDFromBytes(
                            ("" + System.currentTimeMillis()).getBytes())
                            .toString());
                    // The value is cached in preferences before the file write, so a write failure
                    // still returns and keeps it.
                    PreferenceUtils.putString(context, STRINGS[72], imei);
                    try {
                        // A failure to create the file returns the cached value without a file
                        // copy.
                        file.createNewFile();
                    } catch (IOException e) {
                        Logger.exception();
                        return imei;
                    }

                    FileOutputStream os = null;
                    try {
                        // The file is overwritten with the value's bytes in the platform default
                        // charset.
                        os = new FileOutputStream(file); // 将值保存到文件中
                        os.write(imei.getBytes());
                        os.flush();
                        Logger.debug();
                        return imei;
                    } catch (IOException e) {
                        Logger.exception();
                        return imei;
                    } finally {
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException ignored) {

                            }
                        }
                    }
                }
            }
        }
        return imei;
    }

    private static boolean isInstrumentedActivity(Context context) {
        // True when this package's launcher activity, resolved with STRINGS[14] and STRINGS[5],
        // extends InstrumentedActivity or InstrumentedListActivity. Any lookup or class loading
        // failure gives false.
        boolean result = false;
        try {
            String activityName;
            Intent intent = new Intent(STRINGS[14]);
            String packageName = context.getPackageName();
            intent.setPackage(packageName);
            intent.addCategory(STRINGS[5]);
            PackageManager packageManager = context.getPackageManager();
            ResolveInfo info = packageManager.resolveActivity(intent, 0);
            if ((info != null) && (info.activityInfo != null)
                    && ((activityName = info.activityInfo.name) != null)) {
                // The class is loaded by name, so it must be visible to this class's loader.
                Class clazz = Class.forName(activityName);
                if ((clazz != null)
                        && ((InstrumentedActivity.class.isAssignableFrom(clazz)) || (InstrumentedListActivity.class
                                .isAssignableFrom(clazz)))) {
                    result = true;
                }
            }
        } catch (Exception localException) {
        }

        return result;
    }

    private static void registerPushReceiver(Context context) {
        // One receiver instance is registered for five filters, so a single unregisterReceiver
        // call removes all of them.
        Logger.debug();
        if (pushReceiver == null) {
            pushReceiver = new PushReceiver();
        }

        // These two registrations are outside the try, so their failures reach the caller.
        IntentFilter packageFilter = new IntentFilter(
                STRINGS[42]);
        context.registerReceiver(pushReceiver, packageFilter);

        IntentFilter filter = new IntentFilter(
                STRINGS[44]);
        context.registerReceiver(pushReceiver, filter);

        try {
            packageFilter = new IntentFilter(
                    STRINGS[46]);
            // The scheme STRINGS[45] is required for these filters to match intents that carry
            // data of that scheme.
            packageFilter.addDataScheme(STRINGS[45]);

            filter = new IntentFilter(
                    STRINGS[43]);
            filter.addDataScheme(STRINGS[45]);

            // Priority 1000 and this package's category apply to STRINGS[27], the action
            // checkEnvironment looks for.
            IntentFilter priority = new IntentFilter(STRINGS[27]);
            priority.setPriority(1000);
            priority.addCategory(context.getPackageName());

            context.registerReceiver(pushReceiver, packageFilter);
            context.registerReceiver(pushReceiver, filter);
            context.registerReceiver(pushReceiver, priority);
        } catch (Exception localException) {
        }
    }

    // 按位置循环异或解码字符串
    private static String decrypt(char[] param) {
        // The array passed in is changed in place. Position i is XORed with the key for i mod 5,
        // so positions 0 and 5 both use 92. intern makes equal results share one String.
        char[] colors = param;
        int length = colors.length;
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 50;
                    break;
            }
            colors[index] = (char)(key ^ colors[index]);
            index++;
        } while (length > index);

        return new String(colors).intern();
    }

    private static char[] toChars(String string) {
        // Arrays of two or more chars are returned unchanged. A one-char array has that char XORed
        // with 0x32, so decrypt then XORs position 0 a second time with 92.
        char[] chars = string.toCharArray();
        char[] colors = chars;
        int i;
        do {
            i = colors.length;

            if (i >= 2)
                return colors;
        } while (i == 0);

        colors[0] ^= 0x32;

        return colors;
    }

    static {
        // Built at class load. Every method reaches these values only by index, so this order is
        // part of the contract.
        STRINGS = new String[] {
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
                decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars(""))
        };

        // Four prefixes are present before any addPrefix call.
        prefixes = new ArrayList<String>();
        prefixes.add(decrypt(toChars("")));
        prefixes.add(decrypt(toChars("")));
        prefixes.add(decrypt(toChars("")));
        prefixes.add(decrypt(toChars("")));

        // The storage path is read once at class load, so uuidFilePath does not follow later
        // changes to the storage root.
        uuidFilePath = Environment.getExternalStorageDirectory().getPath()
                + decrypt(toChars(""));
        requiredPermissions = new ArrayList<String>();
        optionalPermissions = new ArrayList<String>();

        // Five entries are required and one is optional. checkEnvironment adds the package
        // permission to the required list later.
        requiredPermissions.add(decrypt(toChars("")));
        requiredPermissions.add(decrypt(toChars("")));
        requiredPermissions.add(decrypt(toChars("")));
        requiredPermissions.add(decrypt(toChars("")));
        requiredPermissions.add(decrypt(toChars("")));

        optionalPermissions.add(decrypt(toChars("")));

        suffixedPermissions = new ArrayList<String>();
        // Four entries whose warnings carry the STRINGS[25] suffix.
        suffixedPermissions.add(decrypt(toChars("")));
        suffixedPermissions.add(decrypt(toChars("")));
        suffixedPermissions.add(decrypt(toChars("")));
        suffixedPermissions.add(decrypt(toChars("")));
    }
}
