// Stand-in for the MF SDK's account/order server: guest accounts, tokens, orders and messages kept in memory.
package com.dropbox.mfsdk;

import android.text.TextUtils;

import com.dropbox.mfsdk.bean.LoginResult;
import com.dropbox.mfsdk.bean.OrderInfo;
import com.dropbox.mfsdk.bean.SdkConfig;
import com.dropbox.mfsdk.bean.UserInfo;
import com.dropbox.mfsdk.callback.ResultCallback;
import com.dropbox.mfsdk.callback.StringCallback;
import com.dropbox.mfsdk.log.Logger2;
import com.dropbox.mfsdk.utils.BeanConverter;
import com.dropbox.mfsdk.utils.Crypto;
import com.dropbox.mfsdk.utils.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApiClient {
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_INVALID_TOKEN = 401;

    private static final Map<String, Account> accountsByDevice = new HashMap<String, Account>();
    private static final Map<String, Account> accountsByToken = new HashMap<String, Account>();
    private static int orderCount;

    private static class Account {
        String uuid;
        String username;
        String token;
        String nickname;
        String email;
        final List<String> unreadMessages = new ArrayList<String>();
    }

    public static void init() {
        SdkConfig.updateUrl = ""; // this server offers no update
        Logger2.log("sdk config loaded, channel " + SdkConfig.channel);
        MFSdk.mfContext.listener.onSuccess(1, "init");
    }

    public static synchronized void guestLogin(RequestParams params, ResultCallback<LoginResult> callback) {
        if (TextUtils.isEmpty(params.deviceId)) {
            callback.onFaild(CODE_BAD_REQUEST, "no device id");
            return;
        }
        String key = params.packageName + "/" + params.deviceId;
        Account account = accountsByDevice.get(key);
        LoginResult result = new LoginResult();
        if (account == null) {
            account = new Account();
            account.uuid = UUID.randomUUID().toString();
            account.username = "guest_" + account.uuid.substring(0, 8);
            accountsByDevice.put(key, account);
            result.new_ = 1;
        } else {
            accountsByToken.remove(account.token);
        }
        account.token = UUID.randomUUID().toString();
        accountsByToken.put(account.token, account);
        result.username = account.username;
        result.token = account.token;
        callback.onSuccess(result);
    }

    public static synchronized void autoLogin(String token, ResultCallback<UserInfo> callback) {
        Account account = accountsByToken.get(token);
        if (account == null) {
            callback.onFaild(CODE_INVALID_TOKEN, "invalid token");
            return;
        }
        UserInfo info = new UserInfo();
        info.uuid = account.uuid;
        info.username = account.username;
        info.from = "guest";
        info.signature = Crypto.sign(BeanConverter.toMap(info));
        callback.onSuccess(info);
    }

    public static synchronized void createOrder(String uuid, String itemName, String token, String remark,
                                                ResultCallback<OrderInfo> callback) {
        Account account = accountsByToken.get(token);
        if (account == null || !account.uuid.equals(uuid)) {
            callback.onFaild(CODE_INVALID_TOKEN, "invalid token");
            return;
        }
        OrderInfo order = new OrderInfo();
        order.order_id = "MF" + (++orderCount);
        Logger2.log("order " + order.order_id + " by " + uuid + ": " + itemName + " (" + remark + ")");
        callback.onSuccess(order);
    }

    public static synchronized void fetchUnread(StringCallback callback) {
        int unread = 0;
        for (Account account : accountsByDevice.values()) {
            if (account.uuid.equals(MFContext.uuid)) {
                unread = account.unreadMessages.size();
            }
        }
        callback.onSuccess("{\"data\":{\"msg\":" + unread + "}}");
    }

    public static void logEvent(String roleId, String event, String uuid, String serverId, String extra) {
        Logger2.log("event " + event + " uuid=" + uuid + " role=" + roleId + " server=" + serverId + " extra=" + extra);
    }

    public static synchronized void updateUserInfo(String username, String nickname, String email, String isChangePwd) {
        for (Account account : accountsByDevice.values()) {
            if (account.username.equals(username)) {
                account.nickname = nickname;
                account.email = email;
                Logger2.log("user " + username + " updated: " + nickname + ", " + email + ", changePwd=" + isChangePwd);
                return;
            }
        }
        Logger2.log("updateUserInfo: unknown user " + username);
    }
}
