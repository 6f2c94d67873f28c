/*
 * Carries one payment from order to charge. The merchant supplies the trade number, subject and
 * fee, and fillUnifiedOrder signs them into the first request. parsePrepayData then reads the
 * reply's prepay id, display fields and allowed pay ways, and the dialogs set the pay way and any
 * card number, password or top-up. fillCreateOrder signs those together with the prepay id into
 * the second request, so it must run after a successful parsePrepayData. parseError and hasError
 * carry a server error alongside.
 */
package com.ss.android.sdk.pay;

import android.text.TextUtils;

import com.ss.android.common.util.HashUtils;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.RequestParams;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayRequestData {

	private String outTradeNo;
	private String subject;
	private int totalFee;


	// prepay data
	private String prepayId;
	private String subjectName;
	/**
	 * Null until parsePrepayData runs; after that it holds the server's integer total_fee divided
	 * by 100.
	 */
	private Float totalFeeYuan;
	private String nonceStr;
	/**
	 * Filled by parsePrepayData. Because it is a set, repeated way codes collapse to one, and
	 * later parses add to the earlier entries rather than replace them.
	 */
	private Set<Integer> payWays = new HashSet<Integer>();

	public PayRequestData(String outTradeNo, String subject, int totalFee) {
		this.outTradeNo = outTradeNo;
		this.subject = subject;
		this.totalFee = totalFee;
	}

	private int payWay;

	// card payment
	private String number;
	private String password;
	private int topup;

	/**
	 * Stays 0 until parsePrepayData sets it to 1; BasePayDialog picks the currency text from it.
	 */
	private int dataState;

	private String ttSign;
	private String ttSignType;
	private String consultTelephone;

	private String extraInfo;

	// error info
	private int errorCode = 0;
	private String description = "";


	public String getOutTradeNo() {
		return outTradeNo;
	}

	public String getSubject() {
		return subject;
	}

	public int getTotalFee() {
		return totalFee;
	}

	String getPrepayId() {
		return prepayId;
	}

	String getSubjectName() {
		return subjectName;
	}

	Float getTotalFeeYuan() {
		return totalFeeYuan;
	}

	int getDataState() {
		return dataState;
	}

	Set<Integer> getPayWays() {
		return payWays;
	}

	void setPayWay(int way) {
		this.payWay = way;
	}

	String getConsultTelephone() {
		return consultTelephone;
	}

	void setExtraInfo(String info) {
		this.extraInfo = info;
	}

	String getExtraInfo() {
		return extraInfo;
	}

	void setErrorCode(int code) {
		this.errorCode = code;
	}

	int getErrorCode() {
		return errorCode;
	}

	String getDescription() {
		return description;
	}

	void setDescription(String description) {
		this.description = description;
	}

	void setNumber(String number) {
		this.number = number;
	}

	void setPassword(String password) {
		this.password = password;
	}

	int getTopup() {
		return topup;
	}

	void setTopup(int topup) {
		this.topup = topup;
	}

	boolean isValid() {
		return !TextUtils.isEmpty(outTradeNo)
				&& !TextUtils.isEmpty(subject)
				&& totalFee > 0;
	}

	boolean isDisabled() {
		return false;
	}

	boolean isSubjectTooLong() {
		// A null subject counts as not too long; the limit is on char count, so a 129-char subject
		// is too long.
		return subject != null ? subject.length() > 128 : false;
	}

	boolean isPayWayValid() {
		// Needs both a prepay id and one of the way codes 1, 2, 4, 5 or 6; the default payWay of 0
		// fails.
		return !TextUtils.isEmpty(prepayId) &&
				(payWay == 2
				|| payWay == 1
				|| payWay == 4
				|| payWay == 5
				|| payWay == 6);
	}

	boolean hasError() {
		// Only a positive code is an error; the default 0 and any negative code both count as
		// success.
		return errorCode > 0;
	}

	void parsePrepayData(JSONObject data) {
		if (data == null) {
			return;
		}
		try {
			prepayId = data.optString("prepay_id", "");
			subjectName = data.optString("subject", "");
			// Dividing by 100f avoids integer division, e.g. 1999 becomes 19.99; a missing field
			// gives 0.
			totalFeeYuan = data.optInt("total_fee", 0) / 100f;
			nonceStr = data.optString("nonce_str", "");
			dataState = 1;
			// The ways field is read as a string and parsed as a JSON array, and a missing field
			// parses as an empty array. If parsing throws, the catch below leaves tt_sign,
			// tt_sign_type and consult_telephone unset while the earlier fields keep their new
			// values.
			JSONArray ways = new JSONArray(data.optString("ways", "[]"));
			if (ways != null) {
				int len = ways.length();
				for (int i = 0; i < len; i++) {
					payWays.add(ways.optInt(i));
				}
			}
			ttSign = data.optString("tt_sign", "");
			ttSignType = data.optString("tt_sign_type", "");
			consultTelephone = data.optString("consult_telephone", "");
		} catch(Exception e) {

		}
	}

	void parseError(JSONObject data) {
		if (data == null) {
			return;
		}
		try {
			errorCode = data.optInt("error_code", 0);
			description = data.optString("description", "");
		} catch(Exception e) {

		}
	}

	void fillUnifiedOrder(RequestParams request) {
		try {
			// The TreeMap sorts its keys, giving the fixed order access_token, client_id,
			// out_trade_no, subject, total_fee that both the JSON body and the sign string follow.
			TreeMap<String, Object> map = new TreeMap<String, Object>();
			map.put("client_id", PayManager.getInstance().getAppId());
			map.put("access_token", PayManager.getInstance().getToken());
			map.put("out_trade_no", outTradeNo);
			map.put("subject", subject);
			map.put("total_fee", totalFee);

			// signstring
			int idx = 0;
			StringBuilder sbr = new StringBuilder();
			JSONObject data = new JSONObject();
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				data.put(entry.getKey(), entry.getValue());
				// Joins entries as key=value with an ampersand between them but none after the
				// last, e.g. ...subject=S&total_fee=100, before the key suffix is appended below.
				sbr.append(entry.getKey()).append("=").append(entry.getValue());
				idx++;
				if (idx != map.size()) {
					sbr.append("&");
				}
			}
			sbr.append("&key=").append(PayManager.getInstance().getAppSecret());
			String signString = sbr.toString();
			if (Logger.debug()) {
				// the sign string holds the token and the app secret, so only its length is logged
				Logger.d("PaySdk", "UnifiedOrder signString length = " + signString.length());
			}
			// sign and sign_type are added after the loop, so they are not part of the signed
			// string; any exception along the way leaves the request without a content entry.
			data.put("sign", HashUtils.hash(signString, "MD5"));
			data.put("sign_type", "MD5");
			request.putString("content", data.toString());
		} catch (Exception e) {

		}
	}

	void fillCreateOrder(RequestParams request) {
		try {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("client_id", PayManager.getInstance().getAppId());
			map.put("prepay_id", prepayId);
			// Optional fields enter the map, and so the signature, only when set: topup above 0,
			// number and password non-empty. With only the two required keys the sign string is
			// client_id=A&prepay_id=P&key= followed by the app secret; a card adds number and
			// password between them in sorted order.
			if (topup > 0) {
				map.put("topup", String.valueOf(topup));
			}
			if (!TextUtils.isEmpty(number)) {
				map.put("number", number);
			}
			if (!TextUtils.isEmpty(password)) {
				map.put("password", password);
			}

			// signstring
			int idx = 0;
			StringBuilder sbr = new StringBuilder();
			JSONObject data = new JSONObject();
			for (Map.Entry<String, String> entry : map.entrySet()) {
				data.put(entry.getKey(), entry.getValue());
				sbr.append(entry.getKey()).append("=").append(entry.getValue());
				idx++;
				if (idx != map.size()) {
					sbr.append("&");
				}
			}
			sbr.append("&key=").append(PayManager.getInstance().getAppSecret());
			String signString = sbr.toString();
			if (Logger.debug()) {
				// the sign string holds the card password and the app secret, so only its length is logged
				Logger.d("PaySdk", "CreateOrder signString length = " + signString.length());
			}
			data.put("sign", HashUtils.hash(signString, "MD5"));
			data.put("sign_type", "MD5");
			request.putString("content", data.toString());
			// The way is sent as a separate parameter outside the signed content.
			request.putInt("way", payWay);
		} catch (Exception e) {

		}
	}

}
