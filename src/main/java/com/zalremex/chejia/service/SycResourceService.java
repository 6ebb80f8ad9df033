/*
 * Syncs the car database, the car-logo package, the hot-brand list and user info when started.
 * Each start with a non-null intent runs three jobs at the same time. UserInfoSyncThread handles
 * user info. CarDbUpdateTask applies encoded SQL batches or offers a full download. SyncThread
 * prepares local caches and then runs the network tasks. Results reach the main thread through
 * SycHandler messages and mainHandler posts. A StopReceiver registered in onCreate and removed in
 * onDestroy lets a broadcast stop the service.
 */
package com.zalremex.chejia.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.activity.RedEnvelopesActivity;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.CarDBUpdate;
import com.zalremex.chejia.bean.LogoVersion;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.net.CryptoHelper;
import com.zalremex.chejia.net.MessageDialog;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.CarDbUpdater;
import com.zalremex.chejia.util.DataCache;
import com.zalremex.chejia.util.DatabaseInstaller;
import com.zalremex.chejia.util.LocalDbUtils;
import com.zalremex.chejia.util.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpException;

/**
 * 同步车型库等一些资源
 */
public class SycResourceService extends Service {
    /**
     * Created in onCreate on the main thread, so the delayed activity launches posted to it run
     * there.
     */
    private Handler mainHandler;
    private AppPreferences appSettings;


    /**
     * Registered in onCreate and unregistered in onDestroy; keep these paired, or
     * unregisterReceiver throws.
     */
    BroadcastReceiver stopReceiver = new StopReceiver(this);
    Handler messageHandler = new SycHandler(this);

    /**
     * Static bridge that lets other classes in the package reach the private showRedEnvelopes.
     */
    static void showRedEnvelopesFor(SycResourceService service, UserInfo userInfo) {
        service.showRedEnvelopes(userInfo);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler();
        appSettings = AppPreferences.currentInstance();
        registerReceiver(stopReceiver, new IntentFilter("com.zalremex.chejia.SYC_SERVER_STOP_ACTION"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent from a sticky restart starts nothing; the default return value keeps the
        // service sticky on targets at API 5 and above.
        if (intent != null) {
            LogUtil.debug("服务开启...");
            startSyncThread();
            new CarDbUpdateTask().execute(new String[0]);
            SyncThread thread=new SyncThread(this);
            thread.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startSyncThread() {
        UserInfoSyncThread userSyncThread = new UserInfoSyncThread(this);
        userSyncThread.start();
    }

    /**
     * Only users with red envelopes get the screen; the intent is handed to a
     * StartActivityRunnable posted to mainHandler 3000 ms later.
     */
    private void showRedEnvelopes(UserInfo userInfo) {
        if (userInfo.hadRedEnvelopes()) {
            Intent intent = new Intent();
            intent.setClass(this, RedEnvelopesActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainHandler.postDelayed(new StartActivityRunnable(this, intent), 3 * 1000);
        }
    }

    /**
     * Runs the access report, then hot brands, then the logo update. The last two catch any
     * Exception and the first catches HttpException and IOException, so those failures don't stop
     * the later steps.
     */
    final void runSyncTasks() {
        reportAccessCount();
        loadHotCarBrands();
        updateCarLogo();
    }

    protected void updateCarLogo() {
        try {
            BaseGsonBean gsonBean = NetLib.getInstance().getCarLogoVersion(appSettings.getLogoVersion(), "2");
            // The stored logo version is sent with "2". A download happens only when the reply's s
            // is 1 and its u URL is non-empty, and c becomes the new version.
            if (gsonBean != null && gsonBean.isSuccess() && ((LogoVersion) gsonBean.data).s == 1 && !TextUtils.isEmpty(((LogoVersion) gsonBean.data).u)) {
                downloadLogo(((LogoVersion) gsonBean.data).u, ((LogoVersion) gsonBean.data).c);
            }
        } catch (Exception e) {
            LogUtil.info(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * SyncThread runs this before runSyncTasks, so the logo files and city DB exist locally first.
     * A logo IOException is logged and the city step still runs.
     */
    final void prepareCache() {
        try {
            DatabaseInstaller.ensureLogoFiles(getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
        DatabaseInstaller.ensureCityDb(getApplicationContext());
    }

    protected void reportAccessCount() {
        try {
            NetLib.getInstance().getAccessCount();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void loadHotCarBrands() {
        try {
            BaseGsonBean result = NetLib.getInstance().getHotCarBrand();
            if (result != null && result.isSuccess()) {
                DataCache.saveHotBrands((ArrayList) result.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载logo
     */
    private void downloadLogo(String url, String version) throws IOException {
        // Streams the zip into temp.zip in the cache dir, unzips it, and only then stores the
        // version. If the download or the unzip fails, the old version stays and is sent again on
        // the next check.
        LogUtil.info("开始下载....");
        if (!TextUtils.isEmpty(url)) {
            InputStream is = null;
            FileOutputStream out = null;
            String tempLogoPath;
            try {
                URL logoUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) logoUrl.openConnection();
                conn.setRequestMethod("GET");
                // Allows 5 s to connect and 10 s per read; a timeout lands in the catch and aborts
                // this update.
                conn.setConnectTimeout(5 * 1000);
                conn.setDoInput(true);
                conn.setReadTimeout(10 * 1000);
                conn.connect();
                is = conn.getInputStream();
                File tempDir = StorageUtils.getCacheDirectory(getApplicationContext());
                tempLogoPath = tempDir.getAbsolutePath() + "/temp.zip";
                File tempFile = new File(tempLogoPath);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                out = new FileOutputStream(tempLogoPath);
                byte buf[] = new byte[1024];
                int len;
                // read returns -1 at end of stream, which ends the 1024-byte chunk copy.
                while ((len = is.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                LogUtil.info("下载logo成功!version:" + version);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            } finally {
                closeQuietly(is);
                closeQuietly(out);
            }
            DatabaseInstaller.unzipLogo(tempLogoPath, getApplicationContext());
            appSettings.setLogoVersion(version);
        }
    }


    @Override
    public void onDestroy() {
        unregisterReceiver(stopReceiver);
        super.onDestroy();
    }


    /**
     * Tolerates null and logs a failed close instead of throwing, so a failure closing the first
     * stream doesn't stop the second from being closed.
     */
    private void closeQuietly(Closeable out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Hands the version to messageHandler as message 10, so AppPreferences is written on the main
     * thread rather than the task's worker thread.
     */
    private void sendVersionMessage(String version) {
        Message msg = messageHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putString("v", version);
        msg.setData(data);
        msg.what = 10;
        messageHandler.sendMessage(msg);
    }


    /**
     * Gathers brand, series and simple SQL in that order and skips empty fields; returns an empty
     * list when none are present.
     */
    public static ArrayList<String> collectSqlStatements(CarDBUpdate carDBUpdate) {
        ArrayList<String> statements = new ArrayList<String>();
        if (!TextUtils.isEmpty(carDBUpdate.brand_sql)) {
            statements.addAll(buildStatements(carDBUpdate.brand_sql));
        }
        if (!TextUtils.isEmpty(carDBUpdate.series_sql)) {
            statements.addAll(buildStatements(carDBUpdate.series_sql));
        }
        if (!TextUtils.isEmpty(carDBUpdate.simple_sql)) {
            statements.addAll(buildStatements(carDBUpdate.simple_sql));
        }
        return statements;
    }

    /**
     * Decodes one field with a CryptoHelper built from IApplication.signIv. From Jelly Bean on the
     * statement is kept whole; earlier releases get it split into single-row inserts.
     */
    private static ArrayList<String> buildStatements(String rawStatement) {
        ArrayList<String> sqls = new ArrayList<String>();
        String decodedStatement = new CryptoHelper(IApplication.signIv).decode(rawStatement);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sqls.add(decodedStatement);
        } else {
            sqls.addAll(splitValuesStatement(decodedStatement));
        }
        return sqls;
    }

    /**
     * Splits a multi-row INSERT at the lowercase "values". Example: "insert into t values
     * (1,'a'),(2,'b'),(3,'c')" gives the prefix "insert into t values" and the parts " (1,'a'",
     * "2,'b'" and "3,'c')". The first part gets ")" appended, middle parts get both parentheses,
     * and the last gets "(" prepended, giving three single-row inserts. A single-row statement
     * comes back unchanged.
     */
    private static List<String> splitValuesStatement(String sql) {
        int index = sql.indexOf("values") + "values".length();
        String prefix = sql.substring(0, index);
        // The regex matches ")", "," and "(" with optional whitespace between them, which is the
        // boundary between row tuples; the parentheses it removes are added back below.
        String[] values = sql.substring(index).split("\\)[\\s]*,[\\s]*\\(");
        List<String> vs = Arrays.asList(values);
        ArrayList<String> result = new ArrayList<String>();
        if (vs.size() > 1) {
            for (int i = 0; i < vs.size(); i++) {
                String value = vs.get(i);
                if (i == 0) {
                    result.add(prefix + value + ")");
                } else if (i > 0 && i < vs.size() - 1) {
                    result.add(prefix + "(" + value + ")");
                } else if (i == vs.size() - 1) {
                    result.add(prefix + "(" + value);
                }
            }
        } else {
            result.add(sql);
        }
        return result;
    }

    /**
     * loadCarDb runs in the background and handleCarDbResult runs on the main thread.
     */
    public class CarDbUpdateTask extends AsyncTask {
        final SycResourceService service = SycResourceService.this;

        /**
         * Written in the background and read in onPostExecute; an empty value means the download
         * dialog may be shown.
         */
        private String errorMessage;

        @Override
        protected Object doInBackground(Object[] params) {
            return loadCarDb((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleCarDbResult((BaseGsonBean<CarDBUpdate>) o);
        }


        protected BaseGsonBean<CarDBUpdate> loadCarDb(String... params) {
            // copySeriesDbIfNewer runs before the server query, off the main thread.
            DatabaseInstaller.copySeriesDbIfNewer(getApplicationContext());
            BaseGsonBean result = null;
            try {
                result = NetLib.getInstance().getCarDBVersion(AppPreferences.currentInstance().getChekuVersion());
                // A String in data counts as a bad reply: the ClassCastException is caught and
                // sets "网络错误".
                if (result != null && result.data instanceof String) {
                    throw new ClassCastException();
                }
                if (result != null && result.isSuccess() && result.data != null) {
                    // A download URL means a full update. The result is returned as it is so the
                    // main thread can offer the dialog, and the incremental SQL is skipped.
                    if (hasDownloadUrl((CarDBUpdate) result.data)) {
                        return result;
                    }
                    ArrayList<String> sqls = collectSqlStatements((CarDBUpdate) result.data);
                    // Only a successful transaction sends the version and asks for the next batch;
                    // an empty list or a failed transaction stops here.
                    if (sqls != null && !sqls.isEmpty() && LocalDbUtils.runChekuTransaction(sqls)) {
                        sendVersionMessage(((CarDBUpdate) result.data).version);
                        refreshCarDb(((CarDBUpdate) result.data).version);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = "网络错误";
            }
            // Runs after the catch, so a null result or null data replaces any earlier message
            // with "数据错误".
            if (result == null || result.data == null) {
                errorMessage = "数据错误";
            }
            return result;
        }

        /**
         * When errorMessage is empty, result and its data are non-null, because loadCarDb sets an
         * error whenever either is null.
         */
        protected void handleCarDbResult(BaseGsonBean<CarDBUpdate> result) {
            super.onPostExecute(result);
            if (TextUtils.isEmpty(errorMessage)) {
                if (hasDownloadUrl(result.data)) {
                    showUpdateDialog(result.data);
                    return;
                }
            }
        }

        /**
         * The OK button starts CarDbUpdater with the update's url and version and false, using the
         * service as context.
         */
        private void showUpdateDialog(final CarDBUpdate carDBUpdate) {
            MessageDialog dialog = new MessageDialog(getApplicationContext());
            dialog.setTitleText("温馨提示");
            dialog.setMessageText("发现新版本的车型库，体验更全车型更精准估价，大小：" + carDBUpdate.m + ",建议使用WIFI下载");
            dialog.setCancelButton("使用旧版", null);
            dialog.setOkButton("后台更新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarDbUpdater.startUpdate(SycResourceService.this, carDBUpdate.url, carDBUpdate.version, false);
                }
            });
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.setCanceledOnTouchOutside(true);
            // The back key cannot dismiss it, but a touch outside still can.
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Asks for the batch after cheKuVersion, applies it, and recurses until the server returns
         * a url, no SQL, a failure or an exception; each level posts its version. Example: from
         * version 3, the server sends batch 4, it applies, 4 is stored, and 4 is queried next.
         */
        protected void refreshCarDb(String cheKuVersion) {
            try {
                BaseGsonBean result = NetLib.getInstance().getCarDBVersion(cheKuVersion);
                if (result != null && result.isSuccess() && result.data != null) {
                    if (hasDownloadUrl((CarDBUpdate) result.data)) {
                        return;
                    }
                    ArrayList<String> sqls = collectSqlStatements((CarDBUpdate) result.data);
                    if (sqls != null && !sqls.isEmpty() && LocalDbUtils.runChekuTransaction(sqls)) {
                        sendVersionMessage(((CarDBUpdate) result.data).version);
                        refreshCarDb(((CarDBUpdate) result.data).version);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * True when the update carries a non-empty url, meaning a full download instead of SQL
         * statements.
         */
        private boolean hasDownloadUrl(CarDBUpdate carDBUpdate) {
            if (!TextUtils.isEmpty(carDBUpdate.url)) {
                return true;
            }
            return false;
        }
    }
}
