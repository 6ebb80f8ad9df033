/*
 * Checks LocalDbUtils against the car and city databases it installs and against the app's own
 * database. Reads go through static methods that create the DB file on first use, as the car test
 * asserts. One test places the city DB path under a plain file so the install fails. The update
 * test copies the installed car DB to DatabaseInstaller's pending path and edits it;
 * DownLoadCheKuSuccess then swaps it in. Message and rate tests store beans and read them back.
 */
package com.zalremex.chejia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.bean.ChatMessageBean;
import com.zalremex.chejia.bean.CityBean;
import com.zalremex.chejia.bean.DownLoadCheKuSuccess;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.db.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The shipped car and city DBs as the pickers read them, and the app DB's rules. */
@RunWith(RobolectricTestRunner.class)
public class LocalDbUtilsTest {

  /**
   * Brand, series and model beans all carry a name, so lists are compared by names.
   */
  static List<String> names(List<CarBrandBean> beans) {
    List<String> names = new ArrayList<String>();
    for (CarBrandBean bean : beans) {
      names.add(bean.name);
    }
    return names;
  }

  static CarBrandBean named(List<CarBrandBean> beans, String name) {
    // Fails for an absent name, since indexOf gives -1; callers pass names they expect.
    return beans.get(names(beans).indexOf(name));
  }

  @Test
  public void citiesReadAsNoneWhenTheCityDbCannotBeInstalled() throws Exception {
    // The copy fails: the city DB's folder is a file.
    IApplication.cityDbPath = new File(File.createTempFile("city", ""), "city1.db").getPath();
    // A fresh manager is built after the path change, for the reads below.
    LocalDbUtils.dbManager = new DBManager(RuntimeEnvironment.getApplication());
    assertTrue(LocalDbUtils.getProvinces().isEmpty());
    // With no city DB, the name lookup gives an empty string rather than failing.
    assertEquals("", LocalDbUtils.getCityName(1));
  }

  @Test
  public void carDbInstalledAndRead() {
    assertFalse(new File(IApplication.cacheFilePath).exists());
    ArrayList<CarBrandBean> brands = LocalDbUtils.getAllCarBrands();
    assertTrue(new File(IApplication.cacheFilePath).exists());
    // By initial, then heat; names decoded
    assertEquals("奥迪", brands.get(0).name);
    // subList(1, 5) takes indexes 1 to 4, the four brands after the first.
    assertEquals(List.of("本田", "宝马", "别克", "比亚迪"), names(brands).subList(1, 5));

    ArrayList<CarBrandBean> series = LocalDbUtils.getCarSeriesByBrand(named(brands, "大众").id);
    assertEquals(List.of("速腾", "朗逸", "帕萨特"), names(series));
    assertEquals("上汽大众", series.get(1).mfrs_name);

    String lavida = series.get(1).id;
    assertEquals(4, LocalDbUtils.getCarModels(lavida).size());
    ArrayList<Float> displacements = LocalDbUtils.getDisplacements(lavida);
    assertEquals(List.of(1.4f, 1.6f), displacements);
    // SelectCarFragment's filter: displacement as String.valueOf(float), then the transmission
    ArrayList<CarBrandBean> models = LocalDbUtils.getCarModelsByCondition(
        String.valueOf(displacements.get(1)), null, lavida);
    assertEquals(List.of("2015款 1.6L 手动风尚版", "2015款 1.6L 自动风尚版", "2014款 1.6L 手动舒适版"),
        names(models));
    assertEquals("12.69", named(models, "2015款 1.6L 自动风尚版").price);
    assertEquals(1, LocalDbUtils.getCarModelsByCondition("1.6", "自动", lavida).size());
    assertEquals("大众朗逸2015款 1.6L 自动风尚版", LocalDbUtils.getCarFullName(models.get(1).id));
  }

  @Test
  public void cityDbInstalledAndRead() {
    ArrayList<CityBean> provinces = LocalDbUtils.getProvinces();
    assertTrue(new File(IApplication.cityDbPath).exists());
    assertEquals("北京", provinces.get(0).area_name);
    CityBean zhejiang = provinces.get(5);
    assertEquals("浙江", zhejiang.area_name);
    assertEquals("杭州", LocalDbUtils.getCitiesByParentId(zhejiang.id).get(0).area_name);

    // A located city name ends in 市; a municipality has a city of its own name
    assertEquals(601, LocalDbUtils.getCityByCode("杭州市").id);
    assertEquals("浙江", LocalDbUtils.getProvinceByName("杭州市", true).area_name);
    assertEquals(101, LocalDbUtils.getCityByCode("北京市").id);
    assertEquals("浙江杭州", LocalDbUtils.getFullCityName(601));
    // An unknown place falls back to Beijing
    assertEquals("北京", LocalDbUtils.getProvinceByName("火星市", true).area_name);
  }

  @Test
  public void downloadedDbReplacesTheOpenOneOnNextRead() throws Exception {
    assertEquals(8, LocalDbUtils.getAllCarBrands().size());
    // The test fills the pending path by copying the installed DB, so only the change below
    // differs.
    File pending = DatabaseInstaller.pendingDb();
    Files.copy(new File(IApplication.cacheFilePath).toPath(), pending.toPath());
    SQLiteDatabase db = SQLiteDatabase.openDatabase(pending.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    // Hides brand 8, so the brand count drops from 8 to 7 once the pending copy is in use.
    db.execSQL("update car_brand set is_show = 0 where id = ?", new Object[] {8});
    db.close();
    // As DownloadService reports the finished download
    new DownLoadCheKuSuccess("5").onSuccess();
    assertEquals(7, LocalDbUtils.getAllCarBrands().size());
    assertEquals("5", AppPreferences.currentInstance().getChekuVersion());
    assertFalse(pending.exists());

    // A success without the file keeps the DB and its version
    new DownLoadCheKuSuccess("6").onSuccess();
    assertEquals(7, LocalDbUtils.getAllCarBrands().size());
    assertEquals("5", AppPreferences.currentInstance().getChekuVersion());
  }

  static ChatMessageBean received(String friend, String key, String text) {
    ChatMessageBean bean = new ChatMessageBean();
    // Each bean takes the order after the last stored one, so successive saves rise.
    bean.id = LocalDbUtils.getLastMsgOrder() + 1;
    bean.sessionId = UniqueKeyUtil.withUniqueId(friend);
    bean.unequalKey = key;
    bean.message = text;
    bean.state = 2;
    return bean;
  }

  @Test
  public void receivedMessageIsStoredOnceAndPagedByRawQuery() {
    // A key unique to this run, so no row from an earlier run makes the first save a duplicate.
    String key = "k" + System.nanoTime();
    assertTrue(LocalDbUtils.saveMessage(received("9001", key, "a")) > 0);
    // -1 is what a second save with an already stored key returns.
    assertEquals(-1, LocalDbUtils.saveMessage(received("9001", key, "a again")));
    // No key: never a duplicate
    LocalDbUtils.saveMessage(received("9001", "", "b"));
    LocalDbUtils.saveMessage(received("9001", "", "c"));
    LocalDbUtils.saveMessage(received("9002", "", "other session"));

    // Pages of one session, oldest first
    ArrayList<ChatMessageBean> page = LocalDbUtils.getMessages(0, 2, "9001");
    assertEquals(List.of("b", "c"), List.of(page.get(0).message, page.get(1).message));
    ArrayList<ChatMessageBean> older = LocalDbUtils.getMessages(page.get(0).msg_order, 2, "9001");
    assertEquals(1, older.size());
    assertEquals("a", older.get(0).message);
    // The session's highest order is c's, the last row of the newest page.
    assertEquals(page.get(1).msg_order, LocalDbUtils.getMaxMsgOrder("9001"));

    LocalDbUtils.clearAllMessageData();
    assertEquals(0, LocalDbUtils.getMessages(0, 10, "9001").size());
  }

  @Test
  public void aCarMessageWithoutARateResultIsStored() {
    ChatMessageBean bean = received("9003", "", "");
    bean.msgType = 4;
    assertTrue(LocalDbUtils.saveMessage(bean) > 0);
  }

  @Test
  public void rateHistoryUpsertsOnItsId() {
    RateResult result = new RateResult();
    result.id = "77";
    result.car = "first";
    // The same id saved twice updates its row, so three saves leave two rows.
    LocalDbUtils.saveRateResult(result);
    result.car = "second";
    LocalDbUtils.saveRateResult(result);
    RateResult other = new RateResult();
    other.id = "78";
    LocalDbUtils.saveRateResult(other);

    ArrayList<RateResult> history = LocalDbUtils.getRateHistory(0);
    assertEquals(2, history.size());
    // The updated row 77 comes second; after 78 is deleted it is the first row.
    assertEquals("second", history.get(1).car);
    LocalDbUtils.deleteRateResult(other);
    assertEquals("77", LocalDbUtils.getRateHistory(0).get(0).id);
  }
}
