/*
 * Holds one car brand, series or model entry for selection lists. It can be passed between Android
 * components as a Parcelable and stored through Serializable. Parcel writing and reading go
 * through writeToParcel and the package-private Parcel constructor, which CREATOR calls.
 */
package com.zalremex.chejia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CarBrandBean implements Parcelable,Serializable {
	private static final long serialVersionUID = 3136807368910037143L;
	public String id;
	public String brand_id;
	public String series_id;// 车系Id(进车款分类用)
	public String name;
	public String pinyin_initial;
	public String production_date;// 生产日期(从里面提取年份)
	public boolean checked;
	public String tsion;// 变速箱
	/**
	 * 排量
	 */
	public float displacement;

	public String logo;
	public String price;
	public String end_date;// 结束年份
	public int mfrs_id;
	public String mfrs_name;// 厂商名称
	public int year;
	/**
	 * Android calls this factory to rebuild beans and arrays from a Parcel.
	 */
	public static final Creator<CarBrandBean> CREATOR = new Creator<CarBrandBean>() {
		@Override
		public CarBrandBean createFromParcel(Parcel source) {
			return new CarBrandBean(source);
		}

		@Override
		public CarBrandBean[] newArray(int size) {
			return new CarBrandBean[size];
		}
	};

	@Override
	public String toString() {
		return "CarBrandBean [id=" + id + ", brand_id=" + brand_id + ", series_id=" + series_id + ", name=" + name + ", pinyin_initial=" + pinyin_initial + ", production_date=" + production_date + ", checked=" + checked + ", displacement= " + displacement + ", tsion=" + tsion + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.brand_id);
		dest.writeString(this.series_id);
		dest.writeString(this.name);
		dest.writeString(this.pinyin_initial);
		dest.writeString(this.production_date);
		// Parcel has no boolean writer here, so checked goes out as 1 or 0.
		dest.writeInt(this.checked ? 1 : 0);
		dest.writeInt(this.mfrs_id);
		dest.writeString(this.mfrs_name);
		dest.writeString(this.end_date);
		dest.writeInt(this.year);
		dest.writeString(this.logo);
		dest.writeString(this.price);
		dest.writeFloat(this.displacement);
		dest.writeString(this.tsion);
	}

	public CarBrandBean() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them; any other value read back for
	 * checked becomes false.
	 */
	CarBrandBean(Parcel in) {
		this.id = in.readString();
		this.brand_id = in.readString();
		this.series_id = in.readString();
		this.name = in.readString();
		this.pinyin_initial = in.readString();
		this.production_date = in.readString();
		this.checked = in.readInt() == 1;
		this.mfrs_id = in.readInt();
		this.mfrs_name = in.readString();
		this.end_date = in.readString();
		this.year = in.readInt();
		this.logo = in.readString();
		this.price = in.readString();
		this.displacement = in.readFloat();
		this.tsion = in.readString();
	}
}
