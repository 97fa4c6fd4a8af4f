/*
 * Holds the app-wide login token and a lazily built ApiService, both reached through the static
 * instance() accessor. The token is kept in default SharedPreferences together with the second at
 * which it was saved. onCreate reloads the token only while that save is at most 15 days old.
 * login() and logout() change the in-memory token and the stored pair together, so the next
 * process start sees the same state.
 */
package com.tortator.frint;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.tortator.frint.api.ApiService;
import com.tortator.frint.api.ApiServiceImpl;
import com.umeng.analytics.MobclickAgent;

public class FrintApplication extends Application {

  private static final String TOKEN_KEY = Integer.toHexString("token".hashCode()); //$NON-NLS-1$
  private static final String TIMESTAMP_KEY = Integer.toHexString("timestamp".hashCode()); //$NON-NLS-1$
  /**
   * Fifteen days in seconds, 15*24*60*60 = 1,296,000, compared against timestamps stored in
   * seconds rather than milliseconds.
   */
  private static final long TOKEN_VALID_TIME = 15*24*60*60L;
  private static FrintApplication sInstance;
  private ApiService apiService;
  private String token;

  public static FrintApplication instance() {
    if (sInstance == null) {
      throw new IllegalStateException("Application has not been created"); //$NON-NLS-1$
    }

    return sInstance;
  }

  public FrintApplication() {
    super();
    // Set in the constructor, so instance() works as soon as the platform builds the Application,
    // even before onCreate runs.
    sInstance = this;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
    long timestamp = sp.getLong(TIMESTAMP_KEY, 0);
    // A missing timestamp reads as 0, which makes the elapsed time huge, so no token is loaded and
    // no toast is shown. The toast fires only for an expired real save: a save 16 days old gives
    // 1,382,400 > 1,296,000. The expired values are left in storage.
    if (System.currentTimeMillis()/1000 - timestamp <= TOKEN_VALID_TIME) {
    	token = sp.getString(TOKEN_KEY, null);
    } else if (timestamp > 0) {
      Toast.makeText(this, "好久没登录了，请重新登录吧", Toast.LENGTH_SHORT).show();
    }
    MobclickAgent.openActivityDurationTrack(false);
  }

  public ApiService apiService() {
    if (apiService == null) {
      apiService = new ApiServiceImpl();
    }

    return apiService;
  }

  public String token() {
    return token;
  }

  public void login(String token) {
    this.token = token;

    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
    sp.edit().putLong(TIMESTAMP_KEY, System.currentTimeMillis()/1000)
             .putString(TOKEN_KEY, token)
             .commit();
  }

  public void logout() {    
    this.token = null;

    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
    sp.edit().remove(TIMESTAMP_KEY)
             .remove(TOKEN_KEY)
             .commit();
  }
}
