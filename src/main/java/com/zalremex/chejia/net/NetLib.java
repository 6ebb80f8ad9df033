/*
 * Wraps the app's HTTP API: each method asks NetLib2 for the raw response text and turns it into a
 * BaseGsonBean through parseJson with a Gson type for the expected data. A few methods do more
 * after parsing: hot brands are written to DataCache, rate history dates are formatted, and the
 * access count is read from and saved to a cache. One shared instance comes from getInstance.
 * Network and HTTP failures propagate as IOException or HttpException, while a reply that cannot
 * be parsed ends as a null result.
 */
package com.zalremex.chejia.net;

import android.text.TextUtils;

import com.zalremex.chejia.activity.RateResultActivity;
import com.zalremex.chejia.bean.AboutUs;
import com.zalremex.chejia.bean.AppraiserDetialBean;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.bean.CarDBUpdate;
import com.zalremex.chejia.bean.CarSourceBean;
import com.zalremex.chejia.bean.DetailResultBean;
import com.zalremex.chejia.bean.DeviceUserInfo;
import com.zalremex.chejia.bean.LogoVersion;
import com.zalremex.chejia.bean.MyCarSourceList;
import com.zalremex.chejia.bean.MyCars;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.bean.ReccommendApp;
import com.zalremex.chejia.bean.ShareUrl;
import com.zalremex.chejia.bean.SubCarSourceBean;
import com.zalremex.chejia.bean.SubscribleBean;
import com.zalremex.chejia.bean.Update;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.DataCache;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;

public class NetLib {

	private static NetLib mLib;

	/**
	 * Performs every request; it is public, so callers can also reach NetLib2 directly.
	 */
	public NetLib2 mRequest = new NetLib2();
	/**
	 * Read once, when the shared instance is built.
	 */
	AppPreferences preferences = AppPreferences.currentInstance();
	private NetLib() {

	}

	/**
	 * Synchronized lazy creation, so concurrent first calls still share one instance.
	 */
	public static synchronized NetLib getInstance() {
		if (mLib == null) {
			mLib = new NetLib();
		}
		return mLib;
	}

	/**
	 * First parses with the requested type; if Gson throws, for example when the data part does
	 * not match that type, it retries with the fallback type so that the status fields can still
	 * be read. When both attempts throw, null is returned, so every caller must check the result
	 * for null.
	 */
	public BaseGsonBean parseJson(String response, Type type) {
		BaseGsonBean bean = null;
		try {
			bean = new Gson().fromJson(response, type);
		} catch (Exception e) {
			e.printStackTrace();
			Type baseToken = new FallbackTypeToken(this).getType();
			try {
				bean = new Gson().fromJson(response, baseToken);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return bean;
	}

	/**
	 * Generic path: the request object carries its own type token, so this one method serves any
	 * call built as a NetRequest.
	 */
	public BaseGsonBean getHttpData(NetRequest req) throws HttpException, IOException{
		String response = mRequest.executeRequest(req);
		return parseJson(response, req.typeToken);
	}
	
	public  BaseGsonBean<LogoVersion> getCarLogoVersion(String carSeriesId, String carModelId)
			throws HttpException, IOException {
		String apiResponse = mRequest.getCarModels(carSeriesId, carModelId);
		return parseJson(apiResponse, new LogoVersionTypeToken(this).getType());
	}

	public BaseGsonBean<CarDBUpdate> getCarDBVersion(String localVersion)
			throws HttpException, IOException {
		String apiResponse = mRequest.checkTimelyUpdate(localVersion);
		return parseJson(apiResponse, new CarDBUpdateTypeToken(this).getType());
	}

    //实时评估接口
    public BaseGsonBean<RateResult> getRatePrice(String seriesId, String cityId, String mileage ,String initdate , String userId )
            throws HttpException, IOException {
        String result = mRequest.submitAssess(seriesId, cityId, mileage , initdate , userId);
         // The data part is read as a single RateResult.
         return parseJson(result, new RateResultTypeToken(this).getType());
    }

    /**
     * Same as the five-argument call, with a null user id.
     */
    public BaseGsonBean<RateResult> getRatePrice(String seriesId, String cityId, String mileage ,String initdate )
            throws HttpException, IOException {
        return getRatePrice(seriesId, cityId, mileage , initdate ,null);
    }


	@SuppressWarnings("unchecked")
	public BaseGsonBean deletePic(String id , String userId)
			throws HttpException, IOException {
		String response = mRequest.deleteImage(id   ,userId );
		// Parsed with no typed data, so only the status fields of the reply are used.
		return parseJson(response, new BaseGsonBeanTypeToken(this).getType());
	}

	public BaseGsonBean fadeback(String content , String contact) throws HttpException, IOException{
		String response = mRequest.fadeback(content, contact);
		// Sends the feedback content and contact; the reply is read with the reply type.
		return parseJson(response, new ReplyTypeToken(this).getType());
	}


	public BaseGsonBean<ShareUrl> getShareUrl(String type , String id , String territory)
            throws HttpException, IOException {
		String response = mRequest.shareCar(type, id , territory );
		return parseJson(response, new ShareUrlTypeToken(this).getType());
	}

	public BaseGsonBean<ArrayList<ReccommendApp>> getRecommendApp() throws HttpException, IOException {
		String response = mRequest.getRecommendApps();
		return parseJson(response, new RecommendAppListTypeToken(this).getType());
	}
	
	/**
	 * Returns NetLib2's string as is, with no parsing; its only declared failure is an unsupported
	 * encoding.
	 */
	public String getRecommendAppUrl() throws UnsupportedEncodingException {
		return mRequest.getNewRecommendApps();
	}
	
	public BaseGsonBean<AboutUs> getAboutUs() throws HttpException, IOException {
		String result  = mRequest.getAboutUs();
		return parseJson(result,  new AboutUsTypeToken(this).getType());
	}

	public BaseGsonBean<Update> checkUpdate() throws HttpException, IOException {
		String response = mRequest.checkVersionUpdate();
		return parseJson(response, new UpdateGsonToken(this).getType());
	}

	/**
	 * Synchronized on the shared instance, so two uploads through this method never overlap;
	 * chatSendImg below takes no such lock.
	 */
	public synchronized String uploadFile(String url, ArrayList<? extends NameValuePair> params, UploadEntity.ProgressListener listener, String type, String deviceUserId) throws IOException{
		 return mRequest.uploadVoice(url, params, listener, type, deviceUserId);
	}

    public String chatSendImg(String url, ArrayList<? extends NameValuePair> params, UploadEntity.ProgressListener listener, String type, String deviceUserId) throws IOException {
         return mRequest.uploadImage(url, params, listener, type, deviceUserId);
    }

	/**
	 * Returns the raw response text of the chat address request, unparsed.
	 */
	public String getChatIP() throws HttpException, IOException{
		return mRequest.getChatIp();
	}

    @SuppressWarnings("unchecked")
    public BaseGsonBean getVerifyCode(String phoneNum , String type) throws HttpException,
            IOException {
        String response = mRequest.sendSms(phoneNum , type);

        return parseJson(response, new SendSmsTypeToken(this).getType());
    }

    public BaseGsonBean getVerifyCode(String phoneNum) throws HttpException,
            IOException {
        // Overload that always sends the type "1".
        return getVerifyCode(phoneNum  , "1");
    }

    @SuppressWarnings("unchecked")
    public BaseGsonBean verifyCode(String phoneNum , String code) throws HttpException,
            IOException {
        String response = mRequest.verifySms(phoneNum , code);
        return parseJson(response, new VerifySmsTypeToken(this).getType());
    }

    public BaseGsonBean<UserInfo> register(final String phone, final String pwd , final String code) throws HttpException, IOException {
        String response = mRequest.register(phone, pwd, code);
        // Register and getMyInfo read the reply with the same user info type, while login uses its
        // own token type.
        return parseJson(response, new UserInfoGsonToken(this).getType());
    }
	
	public BaseGsonBean resetPwd(final String phone, final String pwd , final String code) throws HttpException, IOException {
		String response = mRequest.resetPassword(phone, pwd, code);
        return parseJson(response, new ResetPasswordTypeToken(this).getType());
	}

	public BaseGsonBean<UserInfo> login(final String userName , final String pwd) throws HttpException, IOException {
		String response = mRequest.login(userName, pwd);
		return parseJson(response, new LoginGsonToken(this).getType());
	}
	
	public BaseGsonBean resetName(String userId, String name) throws HttpException, IOException {
		String response = mRequest.updateName(userId, name);
		return parseJson(response, new BaseGsonBeanTypeToken(this).getType());
	}
	
	public BaseGsonBean resetTag(String userId, String autograph) throws HttpException, IOException {
		String response = mRequest.updateSign(userId, autograph);
		return parseJson(response, new BaseGsonBeanTypeToken(this).getType());
	}
	
	public BaseGsonBean sellCar(String userId,String carId, String carAge, String carMileAge, String pulishTime , String prefecture, String MarketGuidePrice, String purchaseTax, String compulsoryInsurance) throws HttpException, IOException {
		String response = mRequest.reportSell(userId, carId, carAge, carMileAge, pulishTime, prefecture, MarketGuidePrice, purchaseTax, compulsoryInsurance);
		return parseJson(response, new BaseGsonBeanTypeToken(this).getType());
	}
	
	public BaseGsonBean buyCar(String userId, String carId, String carAge, String countryOf, String budget, String prefecture) throws HttpException, IOException {
		String response = mRequest.reportBuy(userId, carId, carAge, countryOf, budget, prefecture);
		return parseJson(response, new BaseGsonBeanTypeToken(this).getType());
	}

	public BaseGsonBean loginOut() throws HttpException, IOException {
		String response = mRequest.logout();
		// Logout reply carries no typed data; only success or failure is read from it.
		return parseJson(response, new BaseGsonBeanTypeToken(this).getType());
	}
	
	public BaseGsonBean<ArrayList<CarBrandBean>> getHotCarBrand() throws HttpException, IOException {
		String response = mRequest.getHotBrands();
		// parseJson may return null, so the check below covers a failed parse as well as a reply
		// that reports failure.
		BaseGsonBean<ArrayList<CarBrandBean>> bean =  parseJson(response, new CarBrandListTypeToken(this).getType());
		if(bean!= null && bean.isSuccess()) {
			// Only the data part is turned back into JSON and cached under the _HOT_BRANDS key,
			// replacing the earlier entry; a null or failed result leaves the cache as it was.
			String hotbrands= new Gson().toJson(bean.data);
			DataCache.writeCache("_HOT_BRANDS", hotbrands);
		}
		return bean;
	}
	
    public BaseGsonBean<BaseList<CarSourceBean>> getCarSource(String userId, String provinceId, String page) throws HttpException, IOException {
        // Lists sources by user, province and page; the overload below sends a keyword to the
        // search call instead, and both replies are parsed as the same page type.
        String response = mRequest.getSourceData(userId, provinceId, page);
        return parseJson(response, new CarSourcePageTypeToken(this).getType());
    }

    public BaseGsonBean<BaseList<CarSourceBean>> getCarSource(String userId, String provinceId, String page,String keyWord) throws HttpException, IOException {
        String response = mRequest.searchSourceData(userId, provinceId, page,keyWord);
        return parseJson(response, new CarSourcePageTypeToken(this).getType());
    }

    //发布车源
    public BaseGsonBean<String> releaseCarNews(String userId,String title , String description,String location ,String price ,String contact) throws HttpException, IOException {

        String response = mRequest.reportSource( userId,  title ,  description, location ,price,contact);
        // The data part of the publish reply is read as a plain string.
        return parseJson(response, new StringBeanTypeToken(this).getType());

    }

    //获取订阅列表
    public BaseGsonBean<ArrayList<SubscribleBean>> getSubList() throws HttpException, IOException {
        String response = mRequest.getSubscribe();
        return parseJson(response, new SubscribleListTypeToken(this).getType());
    }


    //添加订阅
    public BaseGsonBean<SubscribleBean> addSub(String userId, String carId, String location ,  String MarketGuidePrice) throws HttpException, IOException {
        String response = mRequest.reportSubscribe(userId, carId, location,  MarketGuidePrice);
        // The reply's data is read as one subscription object.
        return parseJson(response, new SubscribleTypeToken(this).getType());
    }

    //删除订阅
    public BaseGsonBean deleteSub(String subScribeId) throws HttpException, IOException {
        String response = mRequest.deleteSubscribe(subScribeId);
        return parseJson(response, new BaseGsonBeanTypeToken(this).getType());
    }

    //获取订阅消息
    public BaseGsonBean<BaseList<SubCarSourceBean>> getSubSource(String subscribeId, String page,String size) throws HttpException, IOException {
        String response = mRequest.getSubscribeSource(subscribeId, page,size);
        // The page and size are passed through as strings, unchecked.
        return parseJson(response, new SubCarSourceListTypeToken(this).getType());
    }

    public BaseGsonBean<DetailResultBean> detailRate(String carId, String modelId, String guideprice, String initialTime, String distance) throws HttpException, IOException {
        String response = mRequest.assessRate(carId,modelId,guideprice,initialTime,distance);
        // The detailed rate reply is read as a DetailResultBean.
        return parseJson(response,new DetailResultTypeToken(this).getType());
    }

    public BaseGsonBean<BaseList<RateResult>> getRateHistory(String userId, String page) throws HttpException, IOException {
        String response = mRequest.getAssessList(userId, page);
         BaseGsonBean bean = parseJson(response,new RateHistoryTypeToken(this).getType());

        // Each guard is needed: parseJson can return null, and the data or its list may be absent
        // from the reply.
        if (bean!=null && bean.data!= null && ((BaseList)bean.data).list!=null){

            // Each item's dates are formatted in place before the bean is returned, so callers get
            // them already formatted.
            Iterator<RateResult> its = ((BaseList)bean.data).list.iterator();
            RateResult result ;
            while(its.hasNext()){
                result = its.next();
                RateResultActivity.formatDates(result);
            }
        }

        return bean;
    }

    public BaseGsonBean deleteRateHistory(String userId,String rateId) throws HttpException, IOException {
        String response = mRequest.deleteAssess(userId,rateId);
        return parseJson(response,new BaseGsonBeanTypeToken(this).getType());
    }

    public BaseGsonBean<AppraiserDetialBean> getApprInfo(String userid , String apprid) throws HttpException, IOException{
        String response = mRequest.getAppraiserInfo(userid,apprid);
        return parseJson(response,new AppraiserDetailTypeToken(this).getType());
    }

    public BaseGsonBean<Long> getAccessCount() throws HttpException, IOException {
        // Cache first: a non-empty cached string is parsed with no network call. Otherwise the
        // count is fetched, and the raw text is cached only when it parses and reports success, so
        // a failed reply is requested again on the next call.
        String data = DataCache.getAccessCount();
        BaseGsonBean<Long> accessCount = null;
        if(TextUtils.isEmpty(data)) {
            data = mRequest.getAssessCount();
            if(!TextUtils.isEmpty(data)) {
                accessCount = parseJson(data, new AccessCountTypeToken(this).getType());
                if(accessCount != null && accessCount.isSuccess()) {
                    DataCache.saveAccessCount(data);
                }
            }
        } else {
            // The cached text is parsed again on every call.
            accessCount = parseJson(data, new AccessCountTypeToken(this).getType());
        }
        return accessCount;
    }

	public BaseGsonBean setHeader(String imgUrl) throws HttpException, IOException {
		String response = mRequest.updateHead(imgUrl);
		// Sends only the image URL; the reply carries no typed data.
		return parseJson(response, new BaseGsonBeanTypeToken(this).getType());
	}

	public BaseGsonBean<DeviceUserInfo> getDeviceToken() throws HttpException, IOException {
		String response = mRequest.noLogin();
		// Asks for a device user without logging in; the reply is read as DeviceUserInfo.
		return parseJson(response, new DeviceUserInfoTypeToken(this).getType());
	}

	public BaseGsonBean<UserInfo> getMyInfo() throws HttpException, IOException {
		String response = mRequest.getTkMeans();
		return parseJson(response, new UserInfoGsonToken(this).getType());
	}

	public BaseGsonBean<String> getRedEnvelopes(String userId) throws IOException, HttpException {
		// The data part is read as a plain string.
		String response = mRequest.sendRedPacket(userId);
		return parseJson(response, new StringBeanTypeToken(this).getType());
	}

	/**
	 * 获取我的供应车源
	 */
    public BaseGsonBean<BaseList<MyCars>> getMyCars(String userId) throws IOException, HttpException {
		String apiResponse = mRequest.getMySourceList(userId);
		// The reply is read as a page of MyCars items.
		return parseJson(apiResponse, new MyCarsListTypeToken(this).getType());
    }

	public BaseGsonBean<MyCars> addMyCar(String userId, String modelId, String seriesId, String brandId, String initialTime) throws IOException, HttpException {
		String apiResponse = mRequest.reportMySource(userId, modelId, seriesId, brandId, initialTime);
		// The reply's data is read as the single car just added.
		return parseJson(apiResponse, new MyCarTypeToken(this).getType());
	}

	public BaseGsonBean removeMyCar(String carsourceid) throws IOException, HttpException {
		String apiResponse = mRequest.deleteMySource(carsourceid);
		return parseJson(apiResponse, new BaseGsonBeanTypeToken(this).getType());
	}

	public BaseGsonBean<MyCarSourceList> getMyCarSource(String userId, String categoryId, String page) throws HttpException, IOException {
		// NetLib2 takes the page before the user id, the reverse of this method's parameter order.
		String apiResponse = mRequest.getAppraiserSourceList(page, userId);
		return parseJson(apiResponse, new CarSourceListTypeToken(this).getType());
	}

	public BaseGsonBean<String> getSayHello(String userId) throws HttpException, IOException {
		String apiResponse = mRequest.submitBackStr(userId);
		// The data part is read as a plain string.
		return parseJson(apiResponse, new StringBeanTypeToken(this).getType());
	}

	public BaseGsonBean reserveRate(String seriesId, String cityId, String mileage, String initdate) throws IOException, HttpException {
		String result = mRequest.submitAssessPoint(seriesId,cityId,mileage, initdate);
		// Uses the four values of the rate call but a different endpoint, and the reply is read
		// with the result type.
		return parseJson(result, new ResultTypeToken(this).getType());
	}
}
