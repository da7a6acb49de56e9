// Stand-in for the JPush SDK's JPushMessageReceiver: turns a RECEIVE_MESSAGE broadcast into the callback
// that its EXTRA_KIND names, with the message built from the intent's extras.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Arrays;
import java.util.LinkedHashSet;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String kind = intent.getStringExtra(JPushInterface.EXTRA_KIND);
        if (kind == null) {
            Log.w("JPushMessageReceiver", "no kind in " + intent);
            return;
        }
        switch (kind) {
            case JPushInterface.KIND_MESSAGE:
                CustomMessage message = new CustomMessage();
                message.messageId = text(intent, JPushInterface.EXTRA_MSG_ID);
                message.title = text(intent, JPushInterface.EXTRA_TITLE);
                message.message = text(intent, JPushInterface.EXTRA_MESSAGE);
                message.extra = text(intent, JPushInterface.EXTRA_EXTRA);
                onMessage(context, message);
                break;
            case JPushInterface.KIND_NOTIFICATION_ARRIVED:
                onNotifyMessageArrived(context, notification(intent));
                break;
            case JPushInterface.KIND_NOTIFICATION_OPENED:
                onNotifyMessageOpened(context, notification(intent));
                break;
            case JPushInterface.KIND_NOTIFICATION_DISMISSED:
                onNotifyMessageDismiss(context, notification(intent));
                break;
            case JPushInterface.KIND_REGISTER:
                onRegister(context, intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
                break;
            case JPushInterface.KIND_CONNECTED:
                onConnected(context, intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false));
                break;
            case JPushInterface.KIND_COMMAND_RESULT:
                CmdMessage cmd = new CmdMessage();
                cmd.cmd = intent.getIntExtra(JPushInterface.EXTRA_CMD, 0);
                cmd.errorCode = intent.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, 0);
                cmd.msg = text(intent, JPushInterface.EXTRA_CMD_MSG);
                onCommandResult(context, cmd);
                break;
            case JPushInterface.KIND_MULTI_ACTION_CLICKED:
                onMultiActionClicked(context, intent);
                break;
            case JPushInterface.KIND_TAG_OPERATOR_RESULT:
                onTagOperatorResult(context, operation(intent));
                break;
            case JPushInterface.KIND_CHECK_TAG_OPERATOR_RESULT:
                onCheckTagOperatorResult(context, operation(intent));
                break;
            case JPushInterface.KIND_ALIAS_OPERATOR_RESULT:
                onAliasOperatorResult(context, operation(intent));
                break;
            case JPushInterface.KIND_MOBILE_NUMBER_OPERATOR_RESULT:
                onMobileNumberOperatorResult(context, operation(intent));
                break;
            default:
                Log.w("JPushMessageReceiver", "unknown kind " + kind);
        }
    }

    public void onMessage(Context context, CustomMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onCommandResult(Context context, CmdMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
    }

    private static NotificationMessage notification(Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.msgId = text(intent, JPushInterface.EXTRA_MSG_ID);
        message.notificationId = intent.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 0);
        message.notificationTitle = text(intent, JPushInterface.EXTRA_NOTIFICATION_TITLE);
        message.notificationContent = text(intent, JPushInterface.EXTRA_ALERT);
        message.notificationExtras = text(intent, JPushInterface.EXTRA_EXTRA);
        return message;
    }

    private static JPushMessage operation(Intent intent) {
        JPushMessage message = new JPushMessage();
        message.sequence = intent.getIntExtra(JPushInterface.EXTRA_SEQUENCE, 0);
        message.errorCode = intent.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, 0);
        message.alias = intent.getStringExtra(JPushInterface.EXTRA_ALIAS);
        String[] tags = intent.getStringArrayExtra(JPushInterface.EXTRA_TAGS);
        message.tags = tags == null ? null : new LinkedHashSet<>(Arrays.asList(tags));
        message.mobileNumber = intent.getStringExtra(JPushInterface.EXTRA_MOBILE_NUMBER);
        return message;
    }

    /** An absent text extra reads as "", as the message fields start. */
    private static String text(Intent intent, String name) {
        String value = intent.getStringExtra(name);
        return value == null ? "" : value;
    }
}
