/*
 * Base class for the app's fragments. onCreate hands the saved state to parseArguments.
 * onCreateView calls initViews, inflates the layout chosen with setLayoutId, calls initListeners
 * and then finds the optional load-failed and no-data views. onActivityCreated calls
 * initFragmentData. FragmentHttpTask calls a NetLib method by name in the background. It then
 * drives those placeholder views and the onDataLoaded or onLoadFailed hooks. The bean field
 * records the last successful result, and the placeholders only appear while it is still null.
 */
package com.zalremex.chejia;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.im.chat.ChatManager;
import com.zalremex.chejia.net.BaseNetTask;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.net.NetRequest;
import com.iss.view.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Method;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

  protected View rootView;
  private int layoutId;
  protected LayoutInflater inflater;
  /**
   * Set only by a successful FragmentHttpTask. While it is null, showLoadFailed and showNoData may
   * reveal their views.
   */
  protected BaseGsonBean bean;
  public PullToRefreshListView listView;
  public View loadFailedView;
  public View noDataView;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    parseArguments(savedInstanceState);
  }

  public abstract void parseArguments(Bundle savedInstanceState);

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.inflater = inflater;
    initViews();

    // initViews must call setLayoutId, or assign rootView itself. Otherwise rootView stays null
    // and initFailedViews fails when it looks up views.
    if (layoutId != 0) {
      rootView = inflater.inflate(layoutId, null);
    }

    initListeners();
    initFailedViews();
    return rootView;
  }

  private void initFailedViews() {
    // Both placeholder views are optional; a layout without these ids leaves them null, and every
    // later use checks for null.
    loadFailedView = findViewInRoot(R.id.load_faild);
    noDataView = findViewInRoot(R.id.no_data);
    
    if(loadFailedView != null) {
      // A tap on the load-failed view asks the list to refresh; see LoadFailedTouchListener.
      loadFailedView.setOnTouchListener(new LoadFailedTouchListener(this));
    }

  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initFragmentData();
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  public abstract void initViews();

  public abstract void initListeners();

  public abstract void initFragmentData();

  protected void setLayoutId(int id) {
    layoutId = id;
  }

  protected View findViewInRoot(int id) {
    // Only valid after onCreateView has produced rootView.
    return rootView.findViewById(id);
  }

  public void showToast(String msg) {
    try {
      Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void onDataLoaded(BaseGsonBean bean, String methodName) {

  }

  /**
   * The no-data view is hidden first, so the two placeholders are never shown together after a
   * failure. The failure view appears only if no earlier load succeeded.
   */
  public void onLoadFailed(String methodName, String errorMessage) {
    showToast(errorMessage);
    if(noDataView != null) {
      noDataView.setVisibility(View.GONE);
    }
    showLoadFailed();
  }
  
  protected void showLoadFailed() {
    // Once any load has succeeded, bean is non-null and later failures only show a toast.
    if(loadFailedView != null && bean == null) {
      loadFailedView.setVisibility(View.VISIBLE);
    }
  }
  
  protected void showNoData() {
    if(noDataView != null && bean == null) {
      noDataView.setVisibility(View.VISIBLE);
    }
  }
  
  public boolean shouldIgnoreError(String methodName) {
    return false;
  }

  /**
   * Calls a NetLib method by its name on a background thread and hands the result back to this
   * fragment's hooks. The flow matches the activity's HttpRequestTask, except in what happens
   * after a successful result.
   */
  public class FragmentHttpTask extends BaseNetTask {
    private String methodName;
    private NetRequest request;
    private NetLib netService = NetLib.getInstance();

    @Override
    protected Object doInBackground(Object[] params) {
      return requestData(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
      dispatchResult((BaseGsonBean) result);
    }

    public FragmentHttpTask(Activity activity, String methodName) {
      super(activity);
      this.methodName = methodName;
    }

    public FragmentHttpTask(Activity activity, String methodName, boolean showLoading) {
      super(activity, showLoading);
      this.methodName = methodName;
    }


    /**
     * A null bean gives the data_exception text, and a status other than 1 gives head.msg.
     * Exceptions give the net_exception text.
     */
    protected BaseGsonBean requestData(String... params) {
      BaseGsonBean bean = null;
      try {
        if (request != null) {
          bean = netService.getHttpData(request);
        }
        else {
          Class<?>[] paramTypes = getParamTypes(params);

          if (paramTypes != null) {
            // Calls the NetLib method whose name was given to the task
            Method method = netService.getClass().getMethod(methodName, paramTypes);
            bean = (BaseGsonBean) method.invoke(netService, (Object[]) params);
          }

        }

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
        // getResources can throw when the fragment is no longer attached, so a fixed message
        // stands in.
        try {
          errorMessage = getResources().getString(R.string.net_exception);
        } catch (Exception ex) {
          errorMessage = "您的网络太不给力了，一会再试吧！";
        }
      }

      return bean;
    }

    /**
     * Each null argument is typed as String.class, so that getMethod can match String parameters.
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
      super.onPostExecute(result);
      if (isCancelled()) {
        // Do nothing.
      }
      else {
        // The login-failed dialog is attached to getActivity(), and dispatch continues after it is
        // shown.
        if(result != null && result.head.status == BaseGsonBean.TOKEN_EXPIRED) {
          ChatManager.getOrCreateInstance().showLoginFailedDialog(getActivity());
        }
        if (loadFailedView != null) {
          loadFailedView.setVisibility(View.GONE);
        }
        // Unlike the activity version, this check ignores the status and applies even when the
        // result is null.
        if (shouldIgnoreError(methodName)) {
          // Do nothing.
        }
        else if (errorMessage != null) {
          onLoadFailed(methodName, errorMessage);
        }
        else {
          BaseFragment.this.bean = result;
          if(loadFailedView != null) {
            loadFailedView.setVisibility(View.GONE);
          }
          // This branch is only reached when errorMessage is null. That means requestData returned
          // a non-null bean with status 1, so result is safe to dereference here.
          if(result.data == null) {
            showNoData();
          }
          else if(result.data instanceof BaseList) {
            // A BaseList with a null or empty list counts as no data, just like a null data field.
            // onDataLoaded is still called afterwards.
            if(((BaseList) result.data).list == null || ((BaseList) result.data).list.isEmpty()) {
              showNoData();
            }
          }
          onDataLoaded(result, methodName);
        }
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onResume(this.getActivity());
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPause(this.getActivity());
  }

  public TextView findTextView(int id) {
    return (TextView) findViewInRoot(id);
  }
}
