/*
 * Static data-access layer over one shared DBManager for regions, car brands, series and models,
 * valuation history, damage categories and chat data: messages, unread counters, per-session car
 * info and the UnApprMsg session flags. initDbManager must run before any other method, because
 * every method reads the static dbManager. Reads follow one pattern: a DBManager query returns a
 * Cursor, each row becomes a bean, the cursor is closed, and a null cursor gives an empty list or
 * null. fillObject copies columns into public fields by reflection, and toContentValues does the
 * reverse for a table's contract columns. Car names are stored encoded and are passed through
 * CryptoHelper.decode on every read.
 */
package com.zalremex.chejia.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.bean.AppraiserBean;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.bean.CarDamageBean;
import com.zalremex.chejia.bean.ChatCarInfoBean;
import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.ChatUnread;
import com.zalremex.chejia.bean.CityBean;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.db.DBContract;
import com.zalremex.chejia.db.DBManager;
import com.zalremex.chejia.im.chat.AppraiserCache;
import com.zalremex.chejia.net.CryptoHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 访问本地数据库的帮助类，工具类
 */
public class LocalDbUtils {

    /**
     * Shared by every method and left public. It stays null until initDbManager runs, and until
     * then any query fails.
     */
    public static DBManager dbManager;

    /**
     * Creates the manager only on the first call. Later calls keep the existing instance, so the
     * first Context passed is the one used.
     */
    public static void initDbManager(Context context) {
        if (dbManager == null) {
            dbManager = new DBManager(context);
        }
    }

    public static ArrayList<CityBean> getProvinces() {
        // Parent id "0" marks top-level rows. Those rows are the provinces, returned in the order
        // the query gives them.
        Cursor cursor = dbManager.queryWithParentId("0");
        ArrayList<CityBean> provinces = new ArrayList<CityBean>();
        if (null != cursor) {
            while (cursor.moveToNext()) {
                CityBean bean = new CityBean();
                fillObject(cursor, bean);
                provinces.add(bean);
            }
            cursor.close();
        }
        return provinces;
    }

    /**
     * 把省份在拼音排序一下
     *
     * @return
     */
    public static ArrayList<CityBean> getProvincesByPinYin() {
        Cursor cursor = dbManager.queryWithParentIdByPinYin("0");
        ArrayList<CityBean> provinces = new ArrayList<CityBean>();
        if (null != cursor) {
            while (cursor.moveToNext()) {
                CityBean bean = new CityBean();
                fillObject(cursor, bean);
                provinces.add(bean);
            }
            cursor.close();
        }
        return provinces;
    }

    /**
     * The same parent-id lookup as getProvinces, but it returns the children of one region. A
     * parent with no children gives an empty list.
     */
    public static ArrayList<CityBean> getCitiesByParentId(int parentId) {
        Cursor cursor = dbManager.queryWithParentId("" + parentId);
        ArrayList<CityBean> cities = new ArrayList<CityBean>();
        if (null != cursor) {
            while (cursor.moveToNext()) {
                CityBean bean = new CityBean();
                fillObject(cursor, bean);
                cities.add(bean);
            }
            cursor.close();
        }
        return cities;
    }

    /**
     * Returns null when no row matches. The cursor is closed on both branches.
     */
    public static CityBean getCityById(int id) {
        Cursor cursor = dbManager.queryCity(id + "");
        CityBean bean = null;
        if (null != cursor && cursor.moveToNext()) {
            bean = new CityBean();
            fillObject(cursor, bean);
            cursor.close();
        } else if (null != cursor) {
            cursor.close();
        }
        return bean;
    }

    /**
     * 获取城市名称
     *
     * @param id
     * @return
     */
    public static String getCityName(int id) {
        CityBean cityBean = getCityById(id);
        // An unknown id gives an empty string rather than null, so callers can concatenate the
        // result directly.
        return (cityBean != null) ? (cityBean.area_name) : "";
    }

    /**
     * 获取完整的城市名称，格式：湖南省长沙市
     *
     * @param id
     * @return
     */
    public static String getFullCityName(int id) {
        // Two lookups: the city, then its parent by parentid. A top-level row has no parent row,
        // so it keeps just its own name.
        CityBean cityBean = getCityById(id);
        String fullCityName = "";
        if (null != cityBean) {
            fullCityName = "" + cityBean.area_name;
            CityBean parentBean = getCityById(cityBean.parentid);
            if (null != parentBean) {//城市名称中已包含上级名称时不再重复拼接
                // For example, child "长沙市" under parent "湖南省" gives "湖南省长沙市". A child "北京" under a
                // parent "北京市" stays "北京", because the parent name already contains it.
                if (!parentBean.area_name.contains(fullCityName)) {
                    fullCityName = parentBean.area_name + fullCityName;
                }
            }
        }
        return fullCityName;
    }

    /**
     * 根据城市区号去车市表中找
     *
     * @param areaCode
     * @return
     */
    public static CityBean getCityByCode(String areaCode) {
        CityBean bean = null;
        // An empty or null code returns null before any query runs.
        if (!TextUtils.isEmpty(areaCode)) {
            // The suffix is stripped before the lookup, so the query sees the trimmed value and
            // not the raw input.
            areaCode = CommonUtils.stripCitySuffix(areaCode);
            Cursor cursor = dbManager.queryCityId(areaCode);
            if (null != cursor) {
                // Only the first matching row is used.
                if (cursor.moveToFirst()) {
                    bean = new CityBean();
                    fillObject(cursor, bean);
                    cursor.close();
                } else {
                    cursor.close();
                }
            }
        }
        return bean;
    }

    /**
     * 根据名称找省份：isCity 为 true 时 name 是城市名（如定位得到的“杭州市”），返回它所在的省份；
     * 找不到时返回北京
     */
    public static CityBean getProvinceByName(String name, boolean isCity) {
        // With isCity, the match is by parent id of the looked-up city. Without it, or when that
        // lookup finds nothing, the match is an exact equality on area_name.
        CityBean city = isCity ? getCityByCode(name) : null;
        for (CityBean province : getProvinces()) {
            if (city != null ? province.id == city.parentid : province.area_name.equals(name)) {
                return province;
            }
        }
        // The fallback recurses at most once. A miss for any other name retries with "北京". A miss
        // for "北京" itself returns null, so there is no loop.
        return "北京".equals(name) ? null : getProvinceByName("北京", false);
    }

    /**
     * 获取完整的车系车型名称（品牌+车系+车型）
     *
     * @param carModelId 车型id
     * @return
     */
    public static String getCarFullName(String carModelId) {
        String fullName = "";
        // The walk goes from model to series to brand. Names are already decoded at each step, so
        // the startsWith comparison works on plain text. A missing model or series gives "".
        CarBrandBean model = getCarModel(carModelId);
        if (null != model) {
            CarBrandBean series = getCarSeries(model.series_id);
            if (null != series) {
                CarBrandBean brand = getCarBrand(series.brand_id);
                // This check keeps the brand from appearing twice. For example, brand "奥迪" with
                // series "奥迪A4" gives "奥迪A4" followed by the model name, while a series "A4" would
                // become "奥迪A4".
                if (!series.name.startsWith(brand.name)) {
                    fullName += brand.name;
                }
                fullName += series.name;
                fullName += model.name;
            }
        }
        return fullName;
    }

    public static CarBrandBean getCarModel(String carModelId) {
        // Gets one model row by id. Only name is decoded; every other field comes from fillObject
        // unchanged.
        Cursor cursor = dbManager.queryChekuMode(carModelId);
        //解密
        CryptoHelper decode = new CryptoHelper(IApplication.signIv);
        // Returns null when there is no cursor or no row, and closes the cursor on each path that
        // has one.
        if (cursor != null) {
            if (cursor.moveToNext()) {
                CarBrandBean bean = new CarBrandBean();
                fillObject(cursor, bean);
                bean.name = decode.decode(bean.name);
                cursor.close();
                return bean;
            }
            cursor.close();
        }
        return null;
    }

    /**
     * 获取某一个车系的信息
     *
     * @param id 车系id
     * @return
     */
    public static CarBrandBean getCarSeries(String id) {
        // Gets one series row by id, which carries the brand_id that getCarFullName follows
        // upward.
        Cursor cursor = dbManager.queryChekuSer(id);
        CryptoHelper decode = new CryptoHelper(IApplication.signIv);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                CarBrandBean bean = new CarBrandBean();
                fillObject(cursor, bean);
                bean.name = decode.decode(bean.name);
                cursor.close();
                return bean;
            }
            cursor.close();
        }
        return null;
    }

    public static CarBrandBean getCarBrand(String id) {
        // Gets one brand row by id, with the same decode-then-return flow as getCarModel.
        Cursor cursor = dbManager.queryChekuBrand(id);
        CryptoHelper decode = new CryptoHelper(IApplication.signIv);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                CarBrandBean bean = new CarBrandBean();
                fillObject(cursor, bean);
                bean.name = decode.decode(bean.name);
                cursor.close();
                return bean;
            }
            cursor.close();
        }
        return null;
    }

    public static ArrayList<CarBrandBean> getAllCarBrands() {
        // Columns are read by hand here instead of through fillObject, so only name, id,
        // pinyin_initial and logo are filled.
        Cursor cursor = dbManager.queryChekuBrands();
        ArrayList<CarBrandBean> carBrands = new ArrayList<CarBrandBean>();
        CryptoHelper decode = new CryptoHelper(IApplication.signIv);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                CarBrandBean bean = new CarBrandBean();
                int columnIndex = cursor.getColumnIndex("name");
                bean.name = decode.decode(cursor.getString(columnIndex));
                columnIndex = cursor.getColumnIndex("id");
                bean.id = cursor.getString(columnIndex);
                columnIndex = cursor.getColumnIndex("pinyin_initial");
                bean.pinyin_initial = cursor.getString(columnIndex);
                columnIndex = cursor.getColumnIndex("logo");
                // logo is the only column checked for presence, so rows from a query without it
                // still load. The other three columns are read without a check.
                if (columnIndex >= 0) {
                    bean.logo = cursor.getString(columnIndex);
                }
                carBrands.add(bean);
            }
            cursor.close();
        }
        return carBrands;
    }

    public static ArrayList<RateResult> getRateHistory(int flag) {
        Cursor cursor;
        // A flag of 0 lists every record. Any other value keeps only rows whose url is not null.
        // Both orders put the newest _id first.
        if (flag == 0) {
            cursor = dbManager.query("RateHistory", null, null, null, "_id DESC");
        } else {
            cursor = dbManager.query("RateHistory", null, "url is not null", null, "_id DESC");
        }
        ArrayList<RateResult> results = new ArrayList<RateResult>();
        if (null != cursor) {
            while (cursor.moveToNext()) {
                RateResult result = new RateResult();
                fillObject(cursor, result);
                results.add(result);
            }
            cursor.close();
        }
        return results;
    }

    public static void saveRateResult(RateResult result) {
        // Only bean fields named in the RateHistory contract are written, so extra bean fields
        // never reach the table.
        ContentValues values = toContentValues(result, DBContract.Tables.RateHistory.class);
        dbManager.insert("RateHistory", values, "id");
        // Marks the history as needing a refresh after the write. The flag is set whether or not
        // the insert succeeded.
        AppPreferences.currentInstance().setRefreshHistory(true);
    }

    public static int deleteRateResult(RateResult result) {
        // Matches on the bean's id column and returns what dbManager.delete reports.
        return dbManager.delete("RateHistory", "id=?", new String[]{result.id});
    }

    public static ArrayList<CarBrandBean> getCarSeriesByBrand(String brandId) {
        // Lists the series of one brand. name and mfrs_name are both decoded, while mfrs_id is
        // read as an int.
        Cursor cursor = dbManager.queryChekuSeries(brandId);
        ArrayList<CarBrandBean> carBrandBeans = new ArrayList<CarBrandBean>();
        CryptoHelper decode = new CryptoHelper(IApplication.signIv);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                CarBrandBean bean = new CarBrandBean();
                bean.name = decode.decode(cursor.getString(cursor.getColumnIndex("name")));
                bean.id = cursor.getString(cursor.getColumnIndex("id"));
                bean.mfrs_name = decode.decode(cursor.getString(cursor.getColumnIndex("mfrs_name")));
                bean.mfrs_id = cursor.getInt(cursor.getColumnIndex("mfrs_id"));
                carBrandBeans.add(bean);
            }
            cursor.close();
        }
        return carBrandBeans;
    }

    public static ArrayList<CarBrandBean> getCarModels(String seriesId) {
        // Lists the models of one series. Only name is decoded; price and tsion are kept as stored
        // strings and displacement as a float.
        Cursor cursor = dbManager.queryChekuModel(seriesId);
        ArrayList<CarBrandBean> models = new ArrayList<CarBrandBean>();
        CryptoHelper decode = new CryptoHelper(IApplication.signIv);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                CarBrandBean bean = new CarBrandBean();
                bean.name = decode.decode(cursor.getString(cursor.getColumnIndex("name")));
                bean.id = cursor.getString(cursor.getColumnIndex("id"));
                bean.production_date = cursor.getString((cursor.getColumnIndex("production_date")));
                bean.end_date = cursor.getString(cursor.getColumnIndex("end_date"));
                bean.year = cursor.getInt(cursor.getColumnIndex("year"));
                bean.price = cursor.getString(cursor.getColumnIndex("price"));
                bean.displacement = cursor.getFloat(cursor.getColumnIndex("displacement"));
                bean.tsion = cursor.getString(cursor.getColumnIndex("tsion"));
                models.add(bean);
            }
            cursor.close();
        }
        return models;
    }

    public static ArrayList<Float> getDisplacements(String seriesId) {
        Cursor cursor = dbManager.queryChekuModelPaiLiang(seriesId);
        ArrayList<Float> fDisplacement = new ArrayList<Float>();
        if (null != cursor) {
            while (cursor.moveToNext()) {
                // Takes column 0 of each row, so the displacement query must return it as its
                // first column.
                fDisplacement.add(cursor.getFloat(0));
            }
            cursor.close();
        }
        return fDisplacement;
    }

    public static ArrayList<CarBrandBean> getCarModelsByCondition(String displacement, String transmission, String seriesId) {
        ArrayList<CarBrandBean> models = new ArrayList<CarBrandBean>();
        // The same per-row mapping as getCarModels, but filtered by displacement and transmission
        // as well as series.
        Cursor cursor = dbManager.queryChekuModelByCondition(displacement, transmission, seriesId);
        CryptoHelper decode = new CryptoHelper(IApplication.signIv);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                CarBrandBean bean = new CarBrandBean();
                bean.name = decode.decode(cursor.getString(cursor.getColumnIndex("name")));
                bean.id = cursor.getString(cursor.getColumnIndex("id"));
                bean.production_date = cursor.getString((cursor.getColumnIndex("production_date")));
                bean.end_date = cursor.getString(cursor.getColumnIndex("end_date"));
                bean.year = cursor.getInt(cursor.getColumnIndex("year"));
                bean.price = cursor.getString(cursor.getColumnIndex("price"));
                bean.displacement = cursor.getFloat(cursor.getColumnIndex("displacement"));
                bean.tsion = cursor.getString(cursor.getColumnIndex("tsion"));
                models.add(bean);
            }
            cursor.close();
        }
        return models;
    }

    /**
     * 从cursor中填充数据到javabean
     * 只支持string，int，float，long的类型
     *
     * @param cursor
     * @param object
     */
    private static void fillObject(Cursor cursor, Object object) {
        // Works on public fields only, because getFields returns public fields, including
        // inherited ones. Each field reads the column with the same name. Fields of any type other
        // than String, int, float or long and their boxes are skipped.
        if (null != object && null != cursor) {
            Field[] fields = object.getClass().getFields();
            for (int i = 0; i < fields.length; i++) {
                fields[i].setAccessible(true);
                String name = fields[i].getName();
                if (fields[i].getType().getName().equals(String.class.getName())) {
                    try {
                        // A missing column or a failed read is caught here, and the field keeps
                        // its previous value. This lets one bean class be filled from tables that
                        // lack some of its columns.
                        fields[i].set(object, cursor.getString(cursor.getColumnIndex(name)));
                    } catch (IllegalArgumentException e) {
                    } catch (Exception e) {
                    }
                } else if (fields[i].getType().getName().equals(Integer.class.getName()) || fields[i].getType().getName().equals("int")) {
                    try {
                        fields[i].set(object, cursor.getInt(cursor.getColumnIndex(name)));
                    } catch (Exception e) {
                    }
                } else if (fields[i].getType().getName().equals(Float.class.getName()) || fields[i].getType().getName().equals("float")) {
                    try {
                        // Floats are read as text and parsed. For example, "1.6" gives 1.6f. A
                        // null column makes Float.valueOf throw, and the catch leaves the field
                        // unchanged.
                        fields[i].set(object, Float.valueOf(cursor.getString(cursor.getColumnIndex(name))));
                    } catch (IllegalArgumentException e) {
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (fields[i].getType().getName().equals(Long.class.getName()) || fields[i].getType().getName().equals("long")) {
                    try {
                        fields[i].set(object, cursor.getLong(cursor.getColumnIndex(name)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * 把一个javabean的字段和字段值生成ContentValues对象
     *
     * @param object
     * @return
     */
    private static ContentValues toContentValues(Object object, Class<?> contractClass) {
        // A null object gives empty values rather than an exception.
        ContentValues values = new ContentValues();
        if (null != object) {
            Field[] fields = object.getClass().getFields();
            // Fields are filtered against the contract's column set, so only names the table
            // defines are put into the values.
            HashSet<String> tableColumns = DBContract.Tables.getTableColumns(contractClass);
            for (int i = 0; i < fields.length; i++) {
                fields[i].setAccessible(true);
                String name = fields[i].getName();
                if (tableColumns.contains(name)) {
                    if (fields[i].getType().getName().equals(String.class.getName())) {
                        try {
                            Object value = fields[i].get(object);
                            // A null String is put as an explicit null, which writes NULL to that
                            // column.
                            values.put(name, (null == value) ? null : value.toString());
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    } else if (fields[i].getType().getName().equals(Integer.class.getName()) || fields[i].getType().getName().equals("int")) {
                        try {
                            // Numbers go through toString and back to their parsed type. For
                            // example, an int field holding 3 is put as Integer 3.
                            values.put(name, Integer.valueOf(fields[i].get(object).toString()));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    } else if (fields[i].getType().getName().equals(Float.class.getName()) || fields[i].getType().getName().equals("float")) {
                        try {
                            values.put(name, Float.parseFloat(fields[i].get(object).toString()));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    } else if (fields[i].getType().getName().equals(Long.class.getName()) || fields[i].getType().getName().equals("long")) {
                        try {
                            values.put(name, Long.parseLong(fields[i].get(object).toString()));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return values;
    }


    /**
     * 从第lastOrder条记录以上开始获取，判断最小值
     *
     * @param lastOrder
     * @param count
     * @param sessionId
     * @return
     */
    public static ArrayList<ChatMessageBean> getMessages(long lastOrder, int count, String sessionId) {
        // An order of 0 means "start from the newest", so the upper bound becomes Long.MAX_VALUE
        // and no stored msg_order is excluded.
        if (lastOrder == 0) {
            lastOrder = Long.MAX_VALUE;
        }
        // The inner query takes the count highest orders below lastOrder, and the outer query
        // flips them to ascending. For example, with orders 1 to 50, lastOrder 0 and count 20, it
        // returns 31 to 50. Passing 31 next returns 11 to 30.
        Cursor cursor = dbManager.query("select * from (select * from MESSAGE where sessionId=? and msg_order<? order by msg_order desc limit ?,?)as T order by msg_order asc",
                new String[]{UniqueKeyUtil.withUniqueId(sessionId), "" + lastOrder, "0", "" + count});
        ArrayList<ChatMessageBean> beans = new ArrayList<ChatMessageBean>();
        if (null != cursor) {
            while (cursor.moveToNext()) {
                ChatMessageBean bean = new ChatMessageBean();
                fillObject(cursor, bean);
                // The state is overwritten only on the bean in memory. The stored row is left as
                // it is.
                if (bean.isSending()) {//发送中的消息可能已发送失败，状态置为-1
                    bean.state = -1;
                }
                beans.add(bean);
                LogUtil.print(bean.msg_order + "");
            }
            cursor.close();
        }
        return beans;
    }

    public static void doNothing(String one, String two) {

    }

    /**
     * 查询某一个会话本地消息的最大的msg_order，即最新一条
     *
     * @return
     */
    public static long getMaxMsgOrder(String sessionId) {
        // Limited to one session, unlike getLastMsgOrder. The session id goes through withUniqueId
        // so it matches the stored form.
        Cursor cursor = dbManager.query("select max(msg_order) from MESSAGE where sessionId=?",
                new String[]{UniqueKeyUtil.withUniqueId(sessionId)});
        // Stays 0 when no row comes back.
        long maxOrder = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                maxOrder = cursor.getLong(0);
                LogUtil.print("max order" + maxOrder);
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return maxOrder;
    }

    /**
     * 获取msgOrder之后的某一个会话的消息
     *
     * @param sessionId
     * @param msgOrder
     * @return
     */
    public static List<ChatMessageBean> getMessagesAfter(String sessionId, long msgOrder) {
        // msgOrder is joined into the SQL as a number, while sessionId is bound. Results are
        // ordered by time, not msg_order.
        String sql = "select  * from MESSAGE where msg_order>" + msgOrder + " and sessionId=? order by time asc";
        Cursor cursor = dbManager.query(sql, new String[]{UniqueKeyUtil.withUniqueId(sessionId)});
        ArrayList<ChatMessageBean> chatMessageBeans = new ArrayList<ChatMessageBean>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ChatMessageBean tb = new ChatMessageBean();
                fillObject(cursor, tb);
                chatMessageBeans.add(tb);
            }
            cursor.close();
        }
        return chatMessageBeans;
    }

    /**
     * 保存消息
     *
     * @param bean
     * @return
     */
    public static long saveMessage(ChatMessageBean bean) {
        // A message that is already stored returns -1 and writes nothing, including no car info.
        if (!isMessageExists(bean)) {
            ContentValues values = new ContentValues();
            // The bean id is parsed to a Long. A non-numeric id throws here.
            values.put("id", Long.valueOf(bean.id));
            values.put("message", bean.message);
            values.put("time", bean.time);
            values.put("uid", bean.getUid());
            values.put("aid", bean.getAid());
            values.put("sessionId", bean.sessionId);
            values.put("type", bean.type);
            // Stored image messages with state 1 are saved as -1, so a reload treats them like the
            // sending messages in getMessages.
            if (bean.isImageType() && bean.state == 1) {//图片类消息状态为1时，保存为-1
                values.put("state", -1);
            } else {
                values.put("state", bean.state);
            }
            values.put("flagMyMsg", bean.flagMyMsg);
            values.put("msgType", bean.msgType);
            values.put("showTime", bean.getShowTime() + "");
            values.put("headImg", bean.headImg);
            // The key is stored only for messages where isComMsg is true, so isMessageExists can
            // detect duplicates only for those.
            if (bean.isComMsg() && !TextUtils.isEmpty(bean.unequalKey)) {
                values.put("unequalKey", bean.unequalKey);//用于判断消息是否已存在
            }
            // Sound and image messages keep a local file path in the soundFile column.
            if (bean.isSoundType() || bean.isImageType()) {
                values.put("soundFile", bean.getLocalPath());
            }
            long id = dbManager.insert("MESSAGE", values, "id");
            // A failed first insert is retried until a positive id comes back. Tracing tryTime,
            // the break comes after the sixth insert in all, and the id returned may still be 0 or
            // less.
            int tryTime = 0;
            while (id <= 0) {
                id = dbManager.insert("MESSAGE", values, "id");
                if (tryTime > 3) {
                    break;
                }
                tryTime++;
            }
            // Car-type messages also save the session's car info, even when every insert attempt
            // failed.
            if (bean.isCarType()) {//处理车型消息
                RateResult rateResult = bean.getRateResult();

                saveChatCarInfo(new ChatCarInfoBean(bean.sessionId, rateResult));
            }
            return id;
        } else {
            return -1;
        }
    }

    /**
     * 判断消息是否存在
     *
     * @param chatMessageBean
     * @return 存在返回true
     */
    private static boolean isMessageExists(ChatMessageBean chatMessageBean) {
        boolean isExists = false;
        // Without a usable key, which means empty or "0", the check is skipped and the message
        // counts as new.
        if (!TextUtils.isEmpty(chatMessageBean.unequalKey) && !"0".equals(chatMessageBean.unequalKey)) {
            // Only existence matters.
            Cursor cursor = dbManager.query("MESSAGE", null, "unequalKey=?", new String[]{chatMessageBean.unequalKey}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    isExists = true;
                    cursor.close();
                } else {
                    cursor.close();
                }
            }
        }
        return isExists;
    }

    /**
     * 获取本地已存在的最大的消息排序（本地最新消息的排序）
     *
     * @return 没有结果时返回-1
     */
    public static long getLastMsgOrder() {
        // Finds the maximum across all sessions. The -1 default is returned only when the cursor
        // has no row.
        Cursor cursor = dbManager.query("select max(msg_order) from MESSAGE", null);
        long count = -1;
        if (null != cursor) {
            if (cursor.moveToNext()) {
                count = cursor.getLong(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * Matches the row by its message id and changes only the state column.
     */
    public static void updateMessageState(long messageId, int msgState) {
        ContentValues values = new ContentValues();
        values.put("state", msgState);
        dbManager.update("MESSAGE", values, "id=?", new String[]{messageId + ""});
    }

    public static ArrayList<ChatUnread> getUnreadList() {
        // Returns only the current user's rows, newest time first.
        Cursor cursor = dbManager.query("TABLE_NAME_MESSAGE_UNREAD", null, "user=?", new String[]{UserSession.getUserIdAsInt() + ""}, "time desc");
        ArrayList<ChatUnread> arrayList = new ArrayList<ChatUnread>();
        if (null != cursor) {
            while (cursor.moveToNext()) {
                ChatUnread bean = new ChatUnread();
                fillObject(cursor, bean);
                // A blank name falls back to the appraiser cache entry for friendId. If that is
                // missing or blank too, friendId itself is used as the display name.
                if (TextUtils.isEmpty(bean.name)) {
                    AppraiserBean appraiserBean = AppraiserCache.getInstance().getById(bean.friendId);
                    if (null != appraiserBean) {
                        bean.name = appraiserBean.get_name();
                    }
                    if (TextUtils.isEmpty(bean.name)) {
                        bean.name = bean.friendId;
                    }
                }
                arrayList.add(bean);
            }
            cursor.close();
        }
        return arrayList;
    }

    public static void saveUnread(ChatUnread bean) {
        if (null != bean) {
            ContentValues values = toContentValues(bean, DBContract.Tables.MessageUnRead.class);
            // Empty image, name and phone are dropped from the values, so this call never writes
            // an empty one into the unread row (the user's own messages carry none).
            if (TextUtils.isEmpty(bean.user_img)) {
                values.remove("user_img");
            }
            if (TextUtils.isEmpty(bean.name)) {
                values.remove("name");
            }
            if (TextUtils.isEmpty(bean.phone)) {
                values.remove("phone");
            }
            // The row is written through the sessionId key argument. The values hold only the
            // contract columns that remain after the removals above.
            dbManager.insert("TABLE_NAME_MESSAGE_UNREAD", values, "sessionId");
        }
    }

    public static int getUnreadCount(String sessionId) {
        // Reads the count of the first matching row. A session without a row counts as 0.
        Cursor cursor = dbManager.query("TABLE_NAME_MESSAGE_UNREAD", new String[]{"count"}, "sessionId=?", new String[]{UniqueKeyUtil.withUniqueId(sessionId)}, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                LogUtil.print("未读消息数:" + count);
                cursor.close();
                return count;
            } else {
                cursor.close();
            }
        }
        return 0;
    }

    public static void updateUnreadCount(String sessionId, int count) {
        ContentValues values = new ContentValues();
        values.put("count", count);
        // Changes only count on an existing row. No row is created for a session that has none.
        dbManager.update("TABLE_NAME_MESSAGE_UNREAD", values, "sessionId=?", new String[]{UniqueKeyUtil.withUniqueId(sessionId)});
    }

    public static int getTotalUnreadCount() {
        // Adds up count over the current user's rows. When the cursor has no row, the result stays
        // 0.
        Cursor cursor = dbManager.query("select sum(count) from TABLE_NAME_MESSAGE_UNREAD where user=?",
                new String[]{UserSession.getUserIdAsInt() + ""});
        if (null != cursor) {
            int count = 0;
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
                LogUtil.print("未读消息数:" + count);
                cursor.close();
            } else {
                cursor.close();
            }
            return count;
        }
        return 0;
    }

    public static ChatCarInfoBean getChatCarInfo(String sessionId) {
        // Returns null when the session has no stored car info.
        Cursor cursor = dbManager.query("ChatCarInfo", null, "session_id=?", new String[]{UniqueKeyUtil.withUniqueId(sessionId)}, null);
        ChatCarInfoBean bean = null;
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                bean = new ChatCarInfoBean();
                fillObject(cursor, bean);
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return bean;
    }

    public static void saveChatCarInfo(ChatCarInfoBean bean) {
        // Bean fields outside the ChatCarInfo contract are dropped before the write.
        ContentValues values = toContentValues(bean, DBContract.Tables.ChatCarInfo.class);
        dbManager.insert("ChatCarInfo", values, "session_id");
    }

    public static void deleteSessionData(String sessionId) {
        // Clears all three tables for the session. The id is matched as passed in, without
        // withUniqueId.
        dbManager.delete("MESSAGE", "sessionId=?", new String[]{sessionId});
        dbManager.delete("TABLE_NAME_MESSAGE_UNREAD", "sessionId=?", new String[]{sessionId});
        dbManager.delete("ChatCarInfo", "session_id=?", new String[]{sessionId});
    }

    public static void clearAllMessageData() {
        // Empties the four chat tables for every user and session, with no filter.
        dbManager.exesql("DELETE FROM  MESSAGE ", null);
        dbManager.exesql("DELETE FROM  TABLE_NAME_MESSAGE_UNREAD ", null);
        dbManager.exesql("DELETE FROM  ChatCarInfo ", null);
        dbManager.exesql("DELETE FROM  UnApprMsg ", null);
    }

    public static void saveUnApprMsg(ChatMessageBean bean) {
        ContentValues values = new ContentValues();
        // Only the session id is stored, so a row's presence is the whole flag.
        values.put("session_id", bean.sessionId);
        dbManager.insert("UnApprMsg", values, "session_id");
    }

    public static int hasUnApprMsg(String sessionId) {
        // Returns 1 when at least one row exists, otherwise 0. It is never a count above 1.
        Cursor cursor = dbManager.query("UnApprMsg", null, "session_id=?", new String[]{UniqueKeyUtil.withUniqueId(sessionId)}, null);
        int times = 0;
        if (null != cursor) {
            if (cursor.moveToNext()) {
                times = 1;
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return times;
    }

    public static void deleteUnApprMsg(String sessionId) {
        // Removes the flag that saveUnApprMsg set for the session.
        dbManager.delete("UnApprMsg", "session_id=?", new String[]{UniqueKeyUtil.withUniqueId(sessionId)});
    }

    public static ArrayList<CarDamageBean> getDamageTitles() {
        // Damage categories with no key. getDamageList and getDamageChildList then narrow them by
        // a label key.
        Cursor cursor = dbManager.qureyDamageTitles();
        ArrayList<CarDamageBean> beans = new ArrayList<CarDamageBean>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CarDamageBean bean = new CarDamageBean();
                fillObject(cursor, bean);
                beans.add(bean);
            }
            cursor.close();
        }
        return beans;
    }

    /**
     * 获取车居损部类类型
     * @param lableKey
     * @return
     */
    public static ArrayList<CarDamageBean> getDamageList(String lableKey) {
        // Fills one bean per row through fillObject, so every CarDamageBean field with a matching
        // column is set.
        Cursor cursor = dbManager.qureyDamageList(lableKey);
        ArrayList<CarDamageBean> beans = new ArrayList<CarDamageBean>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CarDamageBean bean = new CarDamageBean();
                fillObject(cursor, bean);
                beans.add(bean);
            }
            cursor.close();
        }
        return beans;
    }

    public static ArrayList<CarDamageBean> getDamageChildList(String lableKey) {
        // The same mapping as getDamageList, through the child-list query for the given label key.
        Cursor cursor = dbManager.qureyDamageChildList(lableKey);
        ArrayList<CarDamageBean> beans = new ArrayList<CarDamageBean>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CarDamageBean bean = new CarDamageBean();
                fillObject(cursor, bean);
                beans.add(bean);
            }
            cursor.close();
        }
        return beans;
    }

    public static boolean runChekuTransaction(ArrayList<String> sqlStatements) {
        // Hands the statements to dbManager as one batch and returns its boolean result unchanged.
        return dbManager.exeSqlChekuTransaction(sqlStatements);
    }


}
