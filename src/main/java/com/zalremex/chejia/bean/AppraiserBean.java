/*
 * Holds one appraiser's profile, which the constructor copies from an AppraiserSource, and ranks
 * pairs of appraisers. The static compare checks online state first, then whether the current car
 * brand from AppPreferences is in each model list, then the review score.
 */
package com.zalremex.chejia.bean;

import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.socket.model.AppraiserSource;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class AppraiserBean implements Serializable {
	private static final long serialVersionUID = -9178598388134606990L;
	private String _id;

	public AppraiserBean(AppraiserSource src) {
		// The numeric source id is stored as a string.
		this._id = "" + src.getId();
		set_img(src.getImg());
		set_name(src.getName());
		set_answerNum(src.getAnswerNum());
		set_review(src.getReview());
		set_online(src.getOnline());
		set_describe(src.getDescribe());
		setPhone(src.getPhone());
		set_model(src.getModel());
	}

	public String getId() {
		return _id;
	}

	private String _img;
	private String _name;
	private int _answerNum;
	private String _review;
	private byte _online;
	private String _describe;
	private String phone;
	private String _model;

	public String get_img() {
		// A value not starting with "http" is hidden as null, so callers get either a web address
		// or null.
		if (_img != null && !_img.startsWith("http"))
			return null;

		return _img;
	}

	public void set_img(String _img) {
		this._img = _img;
	}

	public String get_name() {
		return _name;
	}

	public void set_name(String _name) {
		this._name = _name;
	}

	public int get_answerNum() {
		return _answerNum;
	}

	public void set_answerNum(int _answerNum) {
		this._answerNum = _answerNum;
	}

	public String get_review() {
		return _review;
	}

	public void set_review(String _review) {
		this._review = _review;
	}

	public byte get_online() {
		return _online;
	}

	public void set_online(byte _online) {
		this._online = _online;
	}

	/**
	 * Code 1 gives 在线 and 2 gives 离线; any other value, such as 3 or 0, gives 忙碌.
	 */
	public String getState() {
		String text = "忙碌";
		if (_online == 1) {
			text = "在线";
		} else if (_online == 2) {
			text = "离线";
		}
		return text;
	}

	public String get_describe() {
		return _describe;
	}

	public void set_describe(String _describe) {
		this._describe = _describe;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Unequal states give 1 only when o1 is 1 and o2 is 2 or 3, or when o1 is 3 and o2 is 2; every
	 * other unequal pair gives -1. For example, with both states 1, models "5,7" and "9", and
	 * current brand "5", the result is 1.
	 */
	public static int compare(AppraiserBean o1, AppraiserBean o2) {

		String curbrandId = AppPreferences.currentInstance().getCarBrandId();
		Set<String> caishiSet1 = new HashSet<String>();
		String[] caishi1 = o1.get_model().split(",");
		for (String string : caishi1) {
			caishiSet1.add(string);
		}

		Set<String> caishiSet2 = new HashSet<String>();
		String[] caishi2 = o2.get_model().split(",");
		for (String string : caishi2) {
			caishiSet2.add(string);
		}

		if (o1.get_online() == 1 && o2.get_online() > 1
				|| o1.get_online() == 3 && o2.get_online() == 2) {
			return 1;
		} else if (o1.get_online() == o2.get_online()) {
			if (caishiSet1.contains(curbrandId)
					&& !caishiSet2.contains(curbrandId)) {
				return 1;
			} else if (!caishiSet1.contains(curbrandId)
					&& caishiSet2.contains(curbrandId)) {
				return -1;
			}
			// A null or non-numeric review throws, the catch swallows it, and the pair counts as
			// equal.
			try {
				double score1 = Double.parseDouble(o1.get_review());
				double score2 = Double.parseDouble(o2.get_review());
				if (score1 > score2) {
					return 1;
				} else if (score1 < score2) {
					return -1;
				} else {
					return 0;
				}
			} catch (Exception e) {

			}
			return 0;
		} else {
			return -1;
		}
	}

	public String get_model() {
		// A missing model list becomes "-1", so compare can split it without a null check.
		if (_model == null) {
			return "-1";
		}
		return _model;
	}

	public void set_model(String _model) {
		this._model = _model;
	}

}
