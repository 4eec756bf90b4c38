/*
 * Scans each part of an incoming SMS for the first standalone run of 4 to 8 digits and hands it to
 * the registered listener. A listener must be set with setOnReceivedMessageListener before a
 * message arrives, or no code is delivered.
 */
package com.belroro.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收到短信时取出其中的验证码（4 到 8 位数字）交给监听者
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {
	private MessageListener mMessageListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null) {
			return;
		}
		for (SmsMessage message : messages) {
			if (message == null) {
				continue;
			}
			// The lookarounds reject digits that sit inside longer numbers. In "order 9876543210,
			// code 5678" every 4-to-8-digit slice of the ten-digit run has a digit next to it, so
			// "5678" is the match.
			Matcher m = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)").matcher(message.getMessageBody());
			if (m.find() && mMessageListener != null) {
				mMessageListener.onReceived(m.group());
				// Returns after the first part that yields a code, so later parts are not scanned.
				return;
			}
		}
	}

	public void setOnReceivedMessageListener(MessageListener messageListener) {
		this.mMessageListener = messageListener;
	}

	public interface MessageListener {
		void onReceived(String message);
	}
}
