/*
 * Wraps each server endpoint in a method that packs its arguments into name-value form pairs and
 * posts them through one shared ApiHttpClient. Each method returns the raw response text for the
 * caller to parse. Endpoint urls are built once per instance by joining baseUrl, copied from
 * Constants in the static initializer, with a fixed path. Optional arguments are added only when
 * TextUtils.isEmpty is false, so a null or empty value drops the pair. Required arguments are
 * always added, whatever their value. Most methods build a fresh list on each call.
 */
package com.zalremex.chejia.net;

import android.text.TextUtils;

import com.zalremex.chejia.Constants;
import com.zalremex.chejia.IApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NetLib2 {
	/**
	 * This field is public and non-final, so it can be reassigned. The instance url fields below
	 * read it only when a NetLib2 is constructed, while getNewRecommendApps reads it on every
	 * call.
	 */
	public static String baseUrl = "";
	
	static{
	  // Runs at class load, before any instance field initializer, so the url fields see
	  // Constants.baseUrl unless baseUrl is reassigned before an instance is made.
	  baseUrl = Constants.baseUrl;	
	}
	
	/**
	 * 本类的网络接口全都在这里面
	 */
	private String carModelPhpUrl = baseUrl + "/cw/car_model.php";
	/**
	 * Each url here is baseUrl followed by a fixed path; with a base B, this field is B followed
	 * by /carapp/carModel.
	 */
	private String carModelUrl = baseUrl + "/carapp/carModel";
	private String assessUrl = baseUrl + "/carapp/assess";
	private String deleteImageUrl = baseUrl + "/carapp/delImg";
	private String feedbackUrl = baseUrl + "/feedbackmsg";
	private String shareUrl = baseUrl + "/carapp/share";
	private String recommendUrl = baseUrl + "/carapp/recommend";
	private String aboutUrl = baseUrl + "/carapp/about";
	private String versionUpdateUrl = baseUrl + "/version_update";
	private String uploadImageUrl = baseUrl + "/carapp/do_upload";
	private String chatIpUrl = baseUrl + "/chat_ip";
	private String uploadVoiceUrl = baseUrl + "/carapp/upload_voice";
	private String sendSmsUrl = baseUrl + "/ucenter/sendsms";
	private String verifySmsUrl = baseUrl + "/carapp/verifsms";
	private String registerUrl = baseUrl + "/ucenter/register";
	private String loginUrl = baseUrl + "/ucenter/login";
	private String updateNameUrl = baseUrl + "/ucenter/up_name";
	private String updateSignUrl = baseUrl + "/ucenter/up_sign";
	private String resetPasswordUrl = baseUrl + "/ucenter/restpwd";
	private String logoutUrl = baseUrl + "/ucenter/quit";
	private String hotBrandUrl = baseUrl + "/ucenter/hot_brand";
	private String reportSellUrl = baseUrl + "/ucenter/rep_sell";
	private String reportBuyUrl = baseUrl + "/ucenter/rep_buy";
	private String sourceDataUrl = baseUrl + "/ucenter/sourcedata";
	private String reportSourceUrl = baseUrl + "/ucenter/rep_source";
	private String subscribeUrl = baseUrl + "/ucenter/subscribe";
	private String reportSubscribeUrl = baseUrl + "/ucenter/rep_subscribe";
	private String deleteSubscribeUrl = baseUrl + "/ucenter/sub_delete";
	private String subscribeSourceUrl = baseUrl + "/ucenter/sub_source";
	private String assessRateUrl = baseUrl + "/ucenter/assess";
	private String assessListUrl = baseUrl + "/ucenter/assess_lists";
	private String assessDeleteUrl = baseUrl + "/ucenter/assess_del";
	private String appraiserInfoUrl = baseUrl + "/ucenter/appraiser_info";
	private String assessCountUrl = baseUrl + "/ucenter/assess_count";
	private String updateHeadUrl = baseUrl + "/ucenter/up_head";
	private String noLoginUrl = baseUrl + "/ucenter/no_login";
	private String tkGetMeansUrl = baseUrl + "/ucenter/tkget_means";
	private String mySourceListUrl = baseUrl + "/ucenter/mysource_list";
	/**
	 * The only url field not built from baseUrl, so changing baseUrl never changes where
	 * sendRedPacket posts.
	 */
	private String sendHbUrl = "http://m.partner.example/Xzhb/sendHb";
	private String timelyUpdateUrl = baseUrl + "/ucenter/db_timely_update";
	private String reportMySourceUrl = baseUrl + "/ucenter/mysource_rep";
	private String deleteMySourceUrl = baseUrl + "/ucenter/mysource_del";
	private String appraiserSourceListUrl = baseUrl + "/appraiser/mysource_list";
	private String backStrUrl = baseUrl + "/carapp/backstr";
	private String assessPointUrl = baseUrl + "/ucenter/assess_point";
	
	/**
	 * 网络请求
	 */
	private ApiHttpClient httpClient = new ApiHttpClient();
	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	
	/**
	 * Posts a prepared NetRequest. The request itself serves as the parameter list and its url
	 * field as the target, so url must be set first; typeToken is not read here.
	 */
	public String executeRequest(NetRequest request) throws HttpException, IOException{
		return httpClient.execute(request, request.url);
	}
	/**
	 * 获取汽车品牌，车系第一个请求
	 * @param id 车品牌id (为空时获取所有车品牌,为1时为进口车品牌,2时为国产车品牌)
	 * @param stype 为空时或3时为品牌系列,为1时为品牌,为2时为车款
	 */
	public String getCarModels(String id,String stype) throws HttpException, IOException{
        // The c pair is always added and carries id as given, even when null or empty. The stype
        // pair is dropped when stype is null or empty.
        ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		
		nvps.add(new BasicNameValuePair("c", id));
		if(!TextUtils.isEmpty(stype)) nvps.add(new BasicNameValuePair("stype", stype));
		return httpClient.post(nvps, carModelUrl);
	}
	
	/**
	 * 获得源数据
	 * @param stype (4二手车,5求购信息,6维修保养,7租车信息　8会员提供信息9接车信息)
	 * @param last_id (一次执行只能传一个，如果有多个最好用最小的)
	 * @param area_id 不传时为北京
	 */
	public String searchSourceData(String stype, String last_id, String area_id, String keyword) throws HttpException, IOException
	{ 
		// All four pairs are always added, so a missing area or keyword still appears in the list.
		// It posts to the same url as getSourceData, with keyword added.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		
		nvps.add(new BasicNameValuePair("stype", stype));
		nvps.add(new BasicNameValuePair("last_id", last_id));
		nvps.add(new BasicNameValuePair("area_id", area_id));
		nvps.add(new BasicNameValuePair("keyword", keyword));
		return httpClient.post(nvps, sourceDataUrl);
	}
	
	
	/**
	 * Pairs are added in s, t, m, a order while the signature order is s, t, a, m, so callers must
	 * pass arguments by their declared position. The aid pair is added only when aid is non-empty.
	 */
	public String submitAssess(String s,String t,String a,String m,String aid) throws HttpException, IOException
	{
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		
		nvps.add(new BasicNameValuePair("s",s));
		nvps.add(new BasicNameValuePair("t", t));
		nvps.add(new BasicNameValuePair("m", m));
		nvps.add(new BasicNameValuePair("a", a));
		if(!TextUtils.isEmpty(aid))nvps.add(new BasicNameValuePair("aid", aid));
		return httpClient.post(nvps, assessUrl);
	}
	
	//删除评估图片
	public String deleteImage(String fid,String sid)throws HttpException, IOException
	{
		// Both ids are always added, with fid first and then sid.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		
		nvps.add(new BasicNameValuePair("fid",fid));
		nvps.add(new BasicNameValuePair("sid", sid));
		return httpClient.post(nvps, deleteImageUrl);
	}
	 //提交反馈信息
	public String fadeback(String c,String n)throws HttpException, IOException
	{
		// The arguments arrive as (c, n), but the n pair is added to the list before c.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		
		nvps.add(new BasicNameValuePair("n", n));
		nvps.add(new BasicNameValuePair("c", c));
		return httpClient.post(nvps, feedbackUrl);
	}
	
	/**
	 * Sends id, p and img exactly as given, with no check for empty values.
	 */
	public String shareCar(String id,String p,String img)throws HttpException, IOException
	{
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		
		nvps.add(new BasicNameValuePair("id", id));
		nvps.add(new BasicNameValuePair("p", p));
		nvps.add(new BasicNameValuePair("img", img));
		return httpClient.post(nvps, shareUrl);
	}
	
	/**
	 * Posts an empty pair list to recommendUrl through the ordinary post, unlike
	 * getNewRecommendApps.
	 */
	public String getRecommendApps()throws HttpException, IOException
	{
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		return httpClient.post(nvps, recommendUrl);
	}

	/**
	 * Builds its url from baseUrl at call time and posts through postEncoded. It declares only
	 * UnsupportedEncodingException, unlike the post-based methods.
	 */
	public String getNewRecommendApps() throws UnsupportedEncodingException {
		String url = baseUrl +"/carapp/nrecommend";
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		return httpClient.postEncoded(nvps, url);
	}
	
	/**
	 * Like the other calls that take no arguments, it posts an empty pair list and returns the
	 * response unparsed.
	 */
	public String getAboutUs()throws HttpException, IOException
	{
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		return httpClient.post(nvps, aboutUrl);
	}
	
	public String checkVersionUpdate()throws HttpException, IOException
	{
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		return httpClient.post(nvps, versionUpdateUrl);
	}
	
	/**
	 * Delegates to ApiHttpClient.upload with uploadVoiceUrl, passing the caller's pairs, listener,
	 * download path and name through unchanged.
	 */
	public String uploadVoice(String filePath,ArrayList<? extends NameValuePair> nvps,ApiHttpClient.UploadListener uploadListener,String downloadFilePath,String voiceName) throws IOException
	{
		return httpClient.upload(uploadVoiceUrl, filePath, nvps, uploadListener, downloadFilePath, voiceName);
	}

	/**
	 * Same delegation as uploadVoice, but it targets uploadImageUrl.
	 */
	public String uploadImage(String filePath,ArrayList<? extends NameValuePair> nvps,ApiHttpClient.UploadListener uploadListener,String downloadFilePath,String imageName) throws IOException
	{
		return httpClient.upload(uploadImageUrl, filePath, nvps, uploadListener, downloadFilePath, imageName);
	}
	
	public String getChatIp()throws HttpException, IOException
	{
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		return httpClient.post(nvps, chatIpUrl);
	}

	/**
	 * The phone number goes under pn, the key that sendSms, verifySms, register, login and
	 * resetPassword all use.
	 */
	public String sendSms(String pn,String stype)throws HttpException, IOException
	{
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("pn", pn));
		nvps.add(new BasicNameValuePair("stype", stype));
		return httpClient.post(nvps, sendSmsUrl);
	}
	
	/**
	 * Both the phone number and the code are always added.
	 */
	public String verifySms(String pn,String code)throws HttpException, IOException
	{
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("pn", pn));
		nvps.add(new BasicNameValuePair("code", code));
		return httpClient.post(nvps, verifySmsUrl);
	}
	
	/**
	 * Sends pn, pw and the SMS code in one post; all three are always added.
	 */
	public String register(String pn,String pw,String code)throws HttpException, IOException
	{
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("pn", pn));
		nvps.add(new BasicNameValuePair("pw", pw));
		nvps.add(new BasicNameValuePair("code", code));
		return httpClient.post(nvps, registerUrl);
	}
	
	/**
	 * Credentials go under pn and pw with no local checks, so empty strings are added as they are.
	 */
	public String login(String pn,String pw)throws HttpException, IOException
	{
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("pn", pn));
		nvps.add(new BasicNameValuePair("pw", pw));
		return httpClient.post(nvps, loginUrl);
	}
	
	/**
	 * The name pair is added before id, and userId is sent under the key id.
	 */
	public String updateName(String userId,String userName)throws HttpException, IOException
	{
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("name", userName));
		nvps.add(new BasicNameValuePair("id", userId));
		return httpClient.post(nvps, updateNameUrl);
	}
	
	/**
	 * Mirrors updateName: the sign pair comes first, then userId under id.
	 */
	public String updateSign(String userId,String sign)throws HttpException, IOException
	{
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("sign", sign));
		nvps.add(new BasicNameValuePair("id", userId));
		return httpClient.post(nvps, updateSignUrl);
	}
	
	/**
	 * The new password is sent under the key new, not under pw as in register and login.
	 */
	public String resetPassword(String pn,String npwd,String code)throws HttpException, IOException
	{
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("pn", pn));
		nvps.add(new BasicNameValuePair("new", npwd));
		nvps.add(new BasicNameValuePair("code", code));
		return httpClient.post(nvps, resetPasswordUrl);
	}
	
	/**
	 * Posts an empty pair list to logoutUrl.
	 */
	public String logout()throws HttpException, IOException
	{
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		return httpClient.post(nvps, logoutUrl);
	}
	
	public String getHotBrands()throws HttpException, IOException
	{
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		return httpClient.post(nvps, hotBrandUrl);
	}
	
	/**
	 * Renames arguments to the server keys: contactName to name, contactTel to pn, area_id to city
	 * and cid to car. The source and des pairs are optional, and the rest are always added.
	 */
	public String reportSell(String cid,String area_id,String date,String price,String miles,
			String contactName,String contactTel,String des,String source)throws HttpException, IOException
	{
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("name", contactName));
		nvps.add(new BasicNameValuePair("pn", contactTel));
		nvps.add(new BasicNameValuePair("city", area_id));
		nvps.add(new BasicNameValuePair("date", date));
		nvps.add(new BasicNameValuePair("miles", miles));
		nvps.add(new BasicNameValuePair("car", cid));
		nvps.add(new BasicNameValuePair("price", price));
		if(!TextUtils.isEmpty(source)) nvps.add(new BasicNameValuePair("source", source));
		if(!TextUtils.isEmpty(des)) nvps.add(new BasicNameValuePair("des", des));
		return httpClient.post(nvps, reportSellUrl);
	}
		
	/**
	 * 发布求购信息
	 * @param area_id 会员所在城市id
	 * @param price 价格（0代表面议，其它为　已输入价格（万元））
	 * @param contactName 联系人
	 * @param contactTel 联系电话
	 * @param des 描述　可不填
	 * @param source 源　来自车型时才有
	 */
	public String reportBuy(String area_id,String price,
			String contactName,String contactTel,String des,String source)throws HttpException, IOException
	{
		// Unlike reportSell, des is always added here, and only source is skipped when null or
		// empty.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("name", contactName));
		nvps.add(new BasicNameValuePair("pn", contactTel));
		nvps.add(new BasicNameValuePair("city", area_id));
		nvps.add(new BasicNameValuePair("price", price));
		nvps.add(new BasicNameValuePair("des", des));
		if(!TextUtils.isEmpty(source)) nvps.add(new BasicNameValuePair("source", source));
		return httpClient.post(nvps, reportBuyUrl);
	}
	/**
	 * 只任意传一项，变量未传用null
	 * @param stype (4二手车，5，求购　6，维修保养, 7，租车信息 8会员提供)
	 * @param last_id  (租车传品牌id)
	 */
	public String getSourceData(String stype,String last_id,String area_id)throws HttpException, IOException
	{
		// Uses the same url as searchSourceData but without keyword, and all three pairs are added
		// whatever their value.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("stype", stype));
		nvps.add(new BasicNameValuePair("last_id", last_id));
		nvps.add(new BasicNameValuePair("area_id", area_id));
		
		return httpClient.post(nvps, sourceDataUrl);
	}
	
	/**
	 * 发布源信息
	 * @param des	描述
	 * @param images  图片url地址 多张逗号分开  no_img 无图片
	 * @param addr 　地址
	 * @param contact  手机号
	 * @param stype	(8 接车信息 9 租车信息 10 维修保养)
	 * @param area_id 地区id
	 */
	public String reportSource(String des,String images,String addr,
			String contact,String stype,String area_id)throws HttpException, IOException
	{
		// The stype, des and contact pairs are always added. The images, addr and area_id pairs
		// are added only when non-empty, so a blank area sends no area_id.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("stype", stype));
		nvps.add(new BasicNameValuePair("des", des));
		if(!TextUtils.isEmpty(images))nvps.add(new BasicNameValuePair("images",images));
		nvps.add(new BasicNameValuePair("contact", contact));
		if(!TextUtils.isEmpty(addr))nvps.add(new BasicNameValuePair("addr", addr));
		if(!TextUtils.isEmpty(area_id))nvps.add(new BasicNameValuePair("area_id", area_id));
		
		return httpClient.post(nvps, reportSourceUrl);
	}
	
	/**
	 * 获取订阅信息
	 */
	public String getSubscribe()throws HttpException, IOException
	{
		// Posts an empty pair list to subscribeUrl.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		return httpClient.post(nvps, subscribeUrl);
	}
	/**
	 * 提交订阅信息
	 * @param car_id 车品牌id
	 * @param price 车价 万
	 * @param brand_id 车系id
	 * @param city_id 城市id
	 */
	public String reportSubscribe(String car_id,String price,String brand_id,String city_id)throws HttpException, IOException
	{
		// car_id goes under id and price under max. The sub_id and city_id pairs are added only
		// when non-empty.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("id", car_id));
		nvps.add(new BasicNameValuePair("max", price));
		if(!TextUtils.isEmpty(brand_id))nvps.add(new BasicNameValuePair("sub_id", brand_id));
		if(!TextUtils.isEmpty(city_id))nvps.add(new BasicNameValuePair("city_id", city_id));
		return httpClient.post(nvps, reportSubscribeUrl);
	}
	/**
	 * 删除订阅
	 */
	public String deleteSubscribe(String sid)throws HttpException, IOException
	{
		// Sends the single sid pair to deleteSubscribeUrl.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("sid", sid));
		return httpClient.post(nvps, deleteSubscribeUrl);
	}
	/**
	 * 　获取订阅源
	 * @param stype 5 车商 4 会员
	 * @param last_id 最小id 可不填
	 * @param id 获取源信息id
	 */
	public String getSubscribeSource(String stype,String last_id,String id)throws HttpException, IOException
	{
		// All three pairs are always added, so a last_id the caller leaves blank still appears in
		// the list.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("stype", stype));
		nvps.add(new BasicNameValuePair("last_id", last_id));
		nvps.add(new BasicNameValuePair("id", id));
		return httpClient.post(nvps, subscribeSourceUrl);
	}
	/**
	 * 提交评估费
	 * @param rate_id ( 提交评估费类型　1条款评估(30),2定损20,3骗保20 )
	 * @param insure_date (计算条款评估费 起保日期)
	 * @param inspec_date (计算条款评估费 验车日期)
	 * @param price (计算条款评估费 车价)
	 * @param damage_id (提交住空评估　保额 1 保额10w以内 2 保额50w以内 3保额1000w以内)
	 */
	public String assessRate(String rate_id,String insure_date,String inspec_date,String price,String damage_id)throws HttpException, IOException
	{
		// The rate_id pair and both date pairs are always added. The price and damage_id pairs are
		// added only when non-empty, so one method covers every rate type.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("rate_id", rate_id));
		nvps.add(new BasicNameValuePair("insure_date", insure_date));
		nvps.add(new BasicNameValuePair("inspec_date", inspec_date));
		if(!TextUtils.isEmpty(price))nvps.add(new BasicNameValuePair("price", price));
		if(!TextUtils.isEmpty(damage_id))nvps.add(new BasicNameValuePair("damage_id", damage_id));
		return httpClient.post(nvps, assessRateUrl);
	}
	/**
	 * 获取评估列表
	 * @param t 1 条款评估 2 定损/一口价/砍价 3 住宅
	 * @param last_id 　最小id   1条款评估数据不传
	 */
	public String getAssessList(String t,String last_id)throws HttpException, IOException
	{
		// Both pairs are always added, so for t equal to 1 the caller's last_id is still included
		// as passed.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("t", t));
		nvps.add(new BasicNameValuePair("last_id", last_id));
		return httpClient.post(nvps, assessListUrl);
	}
	/**
	 * 删除评估
	 */
	public String deleteAssess(String t,String id)throws HttpException, IOException
	{
		// Both the type and the id are always added.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("t", t));
		nvps.add(new BasicNameValuePair("id", id));
		return httpClient.post(nvps, assessDeleteUrl);
	}
	/**
	 * 获取评估师
	 * @param id 评估师id传空获取评估师列表，传某一个评估师id获取评估师评价记录和基本信息
	 * @param last_id 如果列表为空的话传最小id　第一次传 0 用于查询评价记录 
	 */
	public String getAppraiserInfo(String id,String last_id)throws HttpException, IOException
	{
		// Both pairs are always added, so an empty id is still sent as an id pair.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("id", id));
		nvps.add(new BasicNameValuePair("last_id", last_id));
		return httpClient.post(nvps, appraiserInfoUrl);
	}
	
	/**
	 * 获取不同评估单的数量
	 */
	public String getAssessCount()throws HttpException, IOException
	{
		// Posts an empty pair list to assessCountUrl.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		return httpClient.post(nvps, assessCountUrl);
	}
	/**
	  *	更换头像
	  */
	public String updateHead(String img_url)throws HttpException, IOException
	{
		// Sends the img_url pair alone to updateHeadUrl.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("img_url", img_url));
		return httpClient.post(nvps, updateHeadUrl);
	}
	/**
	 * 未登录活动
	 */
	public String noLogin() throws HttpException, IOException
	{
		// Posts an empty pair list to noLoginUrl.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		return httpClient.post(nvps, noLoginUrl);
	}
	/**
	 *    获取提款方式
	 */
	public String getTkMeans() throws HttpException, IOException
	{
		// Posts an empty pair list to tkGetMeansUrl.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		return httpClient.post(nvps, tkGetMeansUrl);
	}
	/**
	 * 获取我的源
	 * @param last_id 为最小id
	 */
	public String getMySourceList(String last_id) throws HttpException, IOException
	{
		// The last_id pair is always added, even when last_id is null or empty.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("last_id", last_id));
		return httpClient.post(nvps, mySourceListUrl);
	}

	/**
	 * 发送红包
	 */
	
	public String sendRedPacket(String phone) throws IOException, HttpException
	{
		// times is the current time in whole seconds, so 1234567 ms becomes 1234. The k pair
		// encodes phone, then times, then IApplication.signSecret joined as text; phone 100 with
		// times 1234 feeds 1001234 followed by the secret.
		String times = System.currentTimeMillis() / 1000 + "";
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// Appending an empty string turns a null phone into the text null, both in this pair and
		// in the signed input.
		nvps.add(new BasicNameValuePair("phone", phone + ""));
		nvps.add(new BasicNameValuePair("times", times));
		nvps.add(new BasicNameValuePair("k", PasswordEncoder.encode(phone
				+ times + IApplication.signSecret)));
		// Uses postForm to the absolute sendHbUrl instead of the post used by the other methods.
		return httpClient.postForm(nvps, sendHbUrl);
	}
	
	/**
	 * 及时更新
	 */
	public String checkTimelyUpdate(String version) throws IOException, HttpException
	{
		// The version pair is always added, even when version is null or empty.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("version", version));
		return httpClient.post(nvps, timelyUpdateUrl);
	}
	
	/**
	 * 发布我的源
	 */
	public String reportMySource(String s,String a,String t,String m,String sid) throws IOException, HttpException
	{
		// Pairs are added in s, m, a, t order while the signature is s, a, t, m. The sid pair is
		// added only when non-empty.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("s", s));
		nvps.add(new BasicNameValuePair("m", m));
		nvps.add(new BasicNameValuePair("a", a));
		nvps.add(new BasicNameValuePair("t", t));
		if(!TextUtils.isEmpty(sid)) nvps.add(new BasicNameValuePair("sid", sid));
		return httpClient.post(nvps, reportMySourceUrl);
	}
	
	/**
	 * 删除我的源
	 */
	public String deleteMySource(String sid) throws IOException, HttpException
	{
		// Sends the single sid pair to deleteMySourceUrl.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("sid", sid));
		return httpClient.post(nvps, deleteMySourceUrl);
	}
	
	/**
	 * 评估师获取源　
	 * @param lastId　最小id　第一次传0：用于最新源
	 */
	public String getAppraiserSourceList(String lastId,String friendId) throws IOException, HttpException
	{
		// The last_id pair is always added; the friend_id pair only when non-empty.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("last_id", lastId));
		if(!TextUtils.isEmpty(friendId)) nvps.add(new BasicNameValuePair("friend_id", friendId));
		return httpClient.post(nvps, appraiserSourceListUrl);
	}
	
	/**
	 * 获取后台配置内容
	 */
	public String submitBackStr(String name) throws IOException, HttpException
	{
		// Posts the single name pair to backStrUrl.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("name", name));
		return httpClient.post(nvps, backStrUrl);
	}
	
	/**
	 * 评估人员调用获取积分（源成交）
	 * @param uname 姓名
	 * @param phone　电话
	 * @param type　源类型　１接车　２维修保养
	 * @param aid　评估编号
	 */
	public String submitAssessPoint(String uname,String phone,String type,String aid) throws IOException, HttpException
	{
		// All four pairs are always added, in signature order.
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("uname", uname));
		nvps.add(new BasicNameValuePair("phone", phone));
		nvps.add(new BasicNameValuePair("type", type));
		nvps.add(new BasicNameValuePair("aid", aid));
		return httpClient.post(nvps, assessPointUrl);
	}
}
