/*
 * Base screen for the app's activities. onCreate registers the activity with ActivityStack, sets
 * up the shared network, preference and image helpers, and then calls the subclass hooks in a
 * fixed order. HttpRequestTask calls a NetLib method by its name on a background thread and turns
 * the outcome into an error message or a bean. On the UI thread it hands that result to
 * onDataLoaded or onLoadFailed, which subclasses override. Resume and pause are forwarded to the
 * analytics and push SDKs. onDestroy takes the activity off the stack.
 */
package com.zalremex.chejia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.im.chat.ChatManager;
import com.zalremex.chejia.net.BaseNetTask;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.net.NetRequest;
import com.zalremex.chejia.util.ActivityStack;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.ScreenUtil;

import java.lang.reflect.Method;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
  protected IApplication app;
  protected NetLib netLib;
  protected NetRequest netHelper;
  public Activity activity;
  public AppPreferences prefs;
  public ImageLoader imageLoader;
  public BaseActivity self;
  protected com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
  /**
   * Holds the most recent successful result from HttpRequestTask, stored just before onDataLoaded
   * is called.
   */
  protected Object lastData;
  
  /**
   * Keeps the launch intent so that onSaveInstanceState can store it under the key "intent" for
   * restoration.
   */
  private Intent intent;
  protected boolean initialized = false;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityStack.getInstance().push(this);
    netLib = NetLib.getInstance();
    netHelper = new NetRequest();
    self = this;
    // Window features must be requested before any content view is set, which is why this runs
    // before initView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    activity = this;
    prefs = AppPreferences.getInstance(this);
    app = (IApplication) getApplication();
    imageLoader = ImageLoader.getInstance();
    displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
        .cacheInMemory(true).cacheOnDisk(true).build();
    
    ScreenUtil.init(this);
    // The subclass hooks run in this order: initView, onIntentData (through initIntent),
    // initListener, initData. initData can therefore rely on views and intent extras already being
    // in place.
    initView();
    
    initIntent();
    initOthers();
    initListener();
    initData();
  }
  
  protected void onNewIntent (Intent intent) {
    super.onNewIntent(intent);
  }
  
  private void initIntent () {
    if(getIntent() != null) {
      intent = getIntent();
      onIntentData(intent);
    }
  }
  
  
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if(intent != null) {
      outState.putParcelable("intent", intent);
    }
  }
  
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    try {
    // onRestoreInstanceState runs after onCreate, so onIntentData is called a second time with the
    // saved intent. If nothing was saved it receives null, and any exception is printed and
    // swallowed.
    Intent savedIntent = savedInstanceState.getParcelable("intent");
    onIntentData(savedIntent);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    
  }
  
  public abstract void onIntentData(Intent intent);
  
  public abstract void initView();
  
  private void initOthers() {

  }
  
  public void backClick(View view) {
    onBackPressed();
  }

  public abstract void initListener();

  public abstract void initData();

  /**
   * 点击事件ID回调
   */
  public abstract void onClickById(int id);

  /**
   * Forwards every click from views that use this activity as their listener to onClickById, keyed
   * by the view id.
   */
  public void onClick(View v) {
    onClickById(v.getId());
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Failures in the analytics or push SDK are printed so that they cannot break the activity's
    // resume.
    try {
      MobclickAgent.onResume(this);
      JPushInterface.onResume(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    try {
      MobclickAgent.onPause(this);
      JPushInterface.onPause(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Executing the task passes String arguments to the NetLib method named by methodName.
   * doInBackground produces a BaseGsonBean, and onPostExecute dispatches it to the activity's
   * hooks.
   */
  public class HttpRequestTask extends BaseNetTask {
    private String methodName;
    private NetRequest request;

    @Override
    protected Object doInBackground(Object[] params) {
      // Every argument must be a String or null: copying into String[] throws ArrayStoreException
      // otherwise, and that happens outside requestData's catch.
      return requestData(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
      dispatchResult((BaseGsonBean) result);
    }

    public HttpRequestTask(Activity activity, String methodName) {
      super(activity);
      this.methodName = methodName;
    }

    public HttpRequestTask(Activity activity, String methodName, boolean showLoading) {
      super(activity, showLoading);
      this.methodName = methodName;
    }

    protected BaseGsonBean requestData(String... params) {
      BaseGsonBean bean = null;

      try {
        // When request is null, the NetLib method is found by reflection from methodName and the
        // argument types.
        if (request != null) {
          bean = netLib.getHttpData(request);
        }
        else {
          Class<?>[] paramTypes = getParamTypes(params);

          if (paramTypes != null) {
            // Calls the NetLib method whose name was given to the task
            Method method = netLib.getClass().getMethod(methodName, paramTypes);
            bean = (BaseGsonBean) method.invoke(netLib, (Object[]) params);
          }

        }

        // The outcome sets errorMessage. A null bean gives the data_exception text, and a status
        // other than 1 gives the server's head.msg. An exception, including a missing method,
        // gives the net_exception text. A null errorMessage therefore means a non-null bean with
        // status 1.
        if (bean == null) {
          errorMessage = getResources().getString(R.string.data_exception);
        }
        else {
          if (1 != bean.head.status) {
            errorMessage = bean.head.msg;
          }
        }

      } catch (Exception e) {
        e.printStackTrace();
        errorMessage = getResources().getString(R.string.net_exception);
      }

      return bean;
    }

    /**
     * Each non-null argument maps to its runtime class, and each null maps to String.class. For
     * example, ("12", null) becomes (String, String), so getMethod finds the overload that takes
     * two Strings.
     */
    private Class<?>[] getParamTypes(String... params) {
      Class<?>[] paramTypes = null;

      if (params != null) {
        int length = params.length;
        paramTypes = new Class[length];

        for (int i = 0; i < length; i++) {
          if (params[i] != null) {
            paramTypes[i] = params[i].getClass();
          }
          else {
            paramTypes[i] = String.class;
          }
        }
      }

      return paramTypes;
    }

    protected void dispatchResult(BaseGsonBean result) {
      // The base task's post-execute step always runs first, even when the task was cancelled.
      super.onPostExecute(result);
      if (isCancelled()) {
        // Do nothing.
      }
      else {
        // After the login-failed dialog is shown, dispatch continues, so onLoadFailed can still
        // run for the same result.
        if(result != null && result.head.status == BaseGsonBean.TOKEN_EXPIRED) {
          ChatManager.getOrCreateInstance().showLoginFailedDialog(self);
        }
        // shouldIgnoreError is checked before the error message, and only for non-null results; a
        // null result always falls through to the error or success branch.
        if (result != null && shouldIgnoreError(methodName, result.head.status)) {
          // Do nothing.
        }
        else if (errorMessage != null) {
          onLoadFailed(methodName, errorMessage);
        }
        else {
          lastData = result;
          onDataLoaded(result, methodName);
        }
      }
    }
  }


  public void showToast(String msg) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
  }

  public void showDialog(String message, String positiveBtnTitle, DialogInterface.OnClickListener positiveListener,
          String negativeBtnTitle, DialogInterface.OnClickListener negativeListener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(message);
    builder.setNegativeButton(negativeBtnTitle, negativeListener);
    builder.setPositiveButton(positiveBtnTitle, positiveListener);
    builder.create();
    builder.show();
  }

  public void onDataLoaded(BaseGsonBean bean, String methodName) {

  }

  /**
   * By default a failure only shows its message as a toast.
   */
  public void onLoadFailed(String methodName, String errorMessage) {
    showToast(errorMessage);
  }

  public boolean shouldIgnoreError(String methodName, int status) {
    return false;
  }

  public void onBack(View view) {
    onBackPressed();
  }

  public TextView findTextView(int id) {
    return (TextView) findViewById(id);
  }

  public ImageView findImageView(int resourceId) {
    return (ImageView) findViewById(resourceId);
  }
  
  public View findView(int id) {
    return findViewById(id);
  }
  
  
  @Override
  protected void onDestroy() {
    // The image cache is shared through the ImageLoader singleton, so clearing its memory here
    // drops images for every screen. Those images are then reloaded from the disk cache.
    ActivityStack.getInstance().remove(this);
    imageLoader.clearMemoryCache();
    super.onDestroy();
  }
  
  
}
