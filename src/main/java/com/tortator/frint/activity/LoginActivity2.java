/*
 * Drives the login, registration and password-reset screens through a chain of dialogs, each of
 * which fires a StudentApi call and keeps the returned ApiRequest in a field. Every reply comes
 * back through onRequestFinish or onRequestFailed, which tell the calls apart by comparing the
 * request object with those fields. Registration runs: register dialog, SMS for
 * "student_register", code dialog, then the register call. Reset runs: forget dialog, SMS for
 * "reset_password", reset dialog, then the reset call. The phone number and password typed early
 * on are kept in fields because the later calls read them from there.
 */
package com.tortator.frint.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tortator.frint.BaseActivity;
import com.tortator.frint.FrintApplication;
import com.tortator.frint.R;
import com.tortator.frint.TitleBar;
import com.tortator.frint.api.ApiRequest;
import com.tortator.frint.api.ApiResponse;
import com.tortator.frint.api.IRequestHandler;
import com.tortator.frint.request.StudentApi;
import com.tortator.frint.util.Util;
import com.tortator.frint.widget.CustomizeAlertDialog;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity2 extends BaseActivity implements IRequestHandler {
	/**
	 * Handles of the in-flight calls. The response handlers match replies to these by identity,
	 * and onDestroy aborts whichever are non-null.
	 */
	private ApiRequest loginRequest, sendVerifyForResetPassword, sendVerifyForRegister, registerRequest,
		resetPasswordRequest, checkRegister;
	/**
	 * Filled by the register and forget dialogs and read later by register() and resetPassword(),
	 * so the later dialogs don't ask for them again.
	 */
	private String phoneNumber,password;
	/**
	 * Set only by the checkRegister reply. It stays false until that reply arrives, and also when
	 * the reply can't be parsed.
	 */
	private boolean isPhoneNumberRegistered = false;
	private String TAG = "frint.LoginActivity2";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout2);
        ((TextView)findViewById(R.id.tvHyLink)).setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				popupRegisterDialog();
			}
		});
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				popupLoginDialog();
			}
		});
	}
	
	/**
	 * The left button swaps to the forgotten-password dialog. The right button checks that both
	 * fields are non-empty before calling login(), and the dialog stays open when a check fails.
	 */
	private void popupLoginDialog() {
		final CustomizeAlertDialog dialog = new CustomizeAlertDialog(this,R.layout.login_dialog);
		dialog.setLeftButton("忘记了?", new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				popupForgetPwdDialog();
				dialog.dismiss();
			}
		}).setRightButton("登陆", new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String phoneNumber = dialog.getEditTextById(R.id.cellphone);
				if (TextUtils.isEmpty(phoneNumber)) {
					Toast.makeText(LoginActivity2.this, "请输入手机号", Toast.LENGTH_LONG).show();
				} else {
					String password = dialog.getEditTextById(R.id.password);
					if (TextUtils.isEmpty(password)) {
						Toast.makeText(LoginActivity2.this, "请输入密码", Toast.LENGTH_LONG).show();
					} else {
						login(phoneNumber,password);
						dialog.dismiss();
					}
					
				}
			}
		}).show();
	}
	
	/**
	 * The dialog's button row starts hidden behind the declaration text and appears on the first
	 * edit of the phone field. Leaving that field with a well-formed number triggers
	 * checkRegister, so the registered flag can be known before the button is pressed.
	 */
	public void popupRegisterDialog() {
		final CustomizeAlertDialog dialog = new CustomizeAlertDialog(this,R.layout.register_dialog);
		dialog.setLeftButton("验证我", new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				phoneNumber  = dialog.getEditTextById(R.id.cellphone);
				if (TextUtils.isEmpty(phoneNumber)) {
					Toast.makeText(LoginActivity2.this, "请输入手机号", Toast.LENGTH_LONG).show();
				} else {
					// The format is checked against Util.phoneNumberRegex here, whereas the
					// forgotten-password dialog checks only for emptiness.
					if (!phoneNumber.matches(Util.phoneNumberRegex)) {
						Toast.makeText(LoginActivity2.this, "输入手机号格式有误", Toast.LENGTH_LONG).show();
					} else { 						// 手机号输入正确 
						password = dialog.getEditTextById(R.id.password);
						if (TextUtils.isEmpty(password)) {
							Toast.makeText(LoginActivity2.this, "请输入密码", Toast.LENGTH_LONG).show();
						} else {
							// Length is counted after trim, so "  abc  " (7 characters, 3 after
							// trim) is rejected, while the untrimmed value is what register()
							// later sends.
							if (password.trim().length() < 6) {
								Toast.makeText(LoginActivity2.this, "密码长度不得小于6位", Toast.LENGTH_LONG).show();
							} else {
								if (isPhoneNumberRegistered) {
									Toast.makeText(LoginActivity2.this, "该手机号已被注册", Toast.LENGTH_LONG).show();
								} else {
									sendVerifySMS(phoneNumber,"student_register");
									dialog.dismiss();
								}
							}
						}
					}
				}
			}
		}).setCustomizeViewCallBack(new CustomizeAlertDialog.ICustomizeViewCallBack() {			
			@Override
			public void customizeView(Window w) {
				final TextView v = (TextView)w.findViewById(R.id.declare);
				final View buttons = w.findViewById(R.id.dialog_button);
				buttons.setVisibility(View.GONE); 
				EditText editText = (EditText)w.findViewById(R.id.cellphone);
				editText.addTextChangedListener(new TextWatcher() {					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}					
					@Override
					public void afterTextChanged(Editable s) {
						// Runs on every edit but acts only while the declaration is still visible,
						// so the swap to the button row happens once.
						if (v.getVisibility() == View.VISIBLE) {
							v.setVisibility(View.GONE);
							buttons.setVisibility(View.VISIBLE);
						} 						
					}
				});
				editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// The lookup starts on focus loss rather than on each keystroke, so it
						// runs once each time the field is left with a matching number.
						if (!hasFocus) { 
							phoneNumber  = dialog.getEditTextById(R.id.cellphone);
							if(phoneNumber.matches(Util.phoneNumberRegex)) {
								checkRegister(phoneNumber);
						}}						
					}
				});
			}
		}).show();
	}
	
	// 验证短信验证码
	private void popupConfirmSMSDialog() {
		final CustomizeAlertDialog dialog = new CustomizeAlertDialog(this,R.layout.confirm_sms_dialog);
		dialog.setLeftButton("取消", new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}).setRightButton("验证我", new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String verifyCode = dialog.getEditTextById(R.id.verify_code);
				if (TextUtils.isEmpty(verifyCode)) {
					Toast.makeText(LoginActivity2.this, "请输入验证码", Toast.LENGTH_LONG).show();
				} else {
					register(verifyCode);
					dialog.dismiss();
				}				
			}
		}).setCustomizeViewCallBack(new CustomizeAlertDialog.ICustomizeViewCallBack() {			
			@Override
			public void customizeView(Window w) {
				TextView tv = (TextView)w.findViewById(R.id.cellphone);
				// Shows the number held in the field from the register dialog, prefixed with +86.
				tv.setText("+86 " +LoginActivity2.this.phoneNumber);
			}
		}).show();
	}

	private void popupForgetPwdDialog() {
		final CustomizeAlertDialog dialog = new CustomizeAlertDialog(this,R.layout.forget_pwd_dialog);
		dialog.setLeftButton("取消", new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}).setRightButton("验证我", new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Stored in the field rather than a local because resetPassword() reads it after
				// the SMS reply arrives.
				phoneNumber = dialog.getEditTextById(R.id.phoneNumber);
				if (TextUtils.isEmpty(phoneNumber)) {
					Toast.makeText(LoginActivity2.this, "请输入手机号", Toast.LENGTH_LONG).show();					
				} else {
					sendVerifySMS(phoneNumber,"reset_password");
					dialog.dismiss();
				}
			}
		}).show();		
	}
	
	//重置密码
	private void popupResetPwdDialog() {
		// Reached only from the reset SMS reply. It collects the new password and the code, while
		// the phone number comes from the field set in the forget dialog.
		final CustomizeAlertDialog dialog = new CustomizeAlertDialog(this,R.layout.reset_pwd_dialog);
		dialog.setLeftButton("重置密码", new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String password = dialog.getEditTextById(R.id.password);
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(LoginActivity2.this, "请输入密码", Toast.LENGTH_LONG).show();
				} else {
					String verify_code = dialog.getEditTextById(R.id.verify_code);
					if (TextUtils.isEmpty(verify_code)) {
						Toast.makeText(LoginActivity2.this, "请输入验证码", Toast.LENGTH_LONG).show();						
					} else {
						resetPassword(password, verify_code);
						dialog.dismiss();
					}
				}
			}
		}).show();
	}
	
	private void login(String phoneNumber,String password) {
		// A second tap while a login is pending is ignored. The guard lifts when onRequestFinish
		// or onRequestFailed clears loginRequest.
		if (loginRequest == null) {
			loginRequest = StudentApi.login(phoneNumber, password, this);
			showProgressDialog("正在登录...");
		}
	}
	
	private void sendVerifySMS(String phoneNumber, String reason) {
		// Any reason other than reset_password (compared case-insensitively) is stored as a
		// registration SMS, and that choice decides which dialog the reply opens. No progress
		// dialog is shown for these calls.
		if (reason.equalsIgnoreCase("reset_password")) { // 重置密码
			sendVerifyForResetPassword = StudentApi.sendVerifySMS(phoneNumber, reason, this);
		} else { // 注册用户
			sendVerifyForRegister = StudentApi.sendVerifySMS(phoneNumber, reason, this);
		}		
	}
	
	private void resetPassword(String password,String code) {
		resetPasswordRequest = StudentApi.resetPassword(phoneNumber, password, code, this);
		showProgressDialog("正在重置密码...");
	}
	private void register(String verifyCode) {
		registerRequest = StudentApi.registerUser(phoneNumber, password, verifyCode, this);
		showProgressDialog("正在注册...");
	}
	private void checkRegister(String phoneNumber) {
		// Reset before each lookup, so a true result for a number checked earlier can't carry over
		// to a new number.
		isPhoneNumberRegistered = false;
		checkRegister = StudentApi.checkRegister(phoneNumber, this);
	}
	@Override
	protected TitleBar onCreateTitleBar() {
		return TitleBar.build(this,0);
	}

	@Override
	protected void onDestroy() {
		// Every outstanding request is aborted, so none reports back to this destroyed activity.
		for (ApiRequest req : new ApiRequest[] {loginRequest, sendVerifyForResetPassword, sendVerifyForRegister,
				registerRequest, resetPasswordRequest, checkRegister}) {
			if (req != null) {
				apiService().abort(req, this, true);
			}
		}
		super.onDestroy();
	}

	@Override
	public void onRequestStart(ApiRequest req) {

	}

	@Override
	public void onRequestProgress(ApiRequest req, int count, int total) {

	}

	@Override
	public void onRequestFinish(ApiRequest req, ApiResponse resp) {
		// Dismissed for every reply, including the SMS and lookup calls that never showed a
		// progress dialog.
		dismissProgressDialog();
		if (req == loginRequest) {
			try {
				// Bad JSON or a missing "token" lands in the catch below: nothing is stored, the
				// screen stays open with a toast, and loginRequest is still cleared.
				JSONObject result = new JSONObject(resp.stringData());
				Log.d(TAG, "Login Succeed");
				String token = result.getString("token");
				FrintApplication.instance().login(token);
				
				Toast.makeText(getApplicationContext(), resp.message(), Toast.LENGTH_SHORT).show();
				// Set by MainActivity.go2Login as an intent: URI. When it is absent, the user
				// lands on MainActivity.
				String next_redirect = getIntent().getStringExtra("next_redirect");
				if (!TextUtils.isEmpty(next_redirect)) {
					try {
						Intent next = Intent.parseUri(next_redirect, Intent.URI_INTENT_SCHEME);
						// Clearing the selector and the URI grant flags keeps the parsed intent
						// from being resolved through a selector or from passing read/write access
						// to content URIs.
						next.setSelector(null);
						next.setFlags(next.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
								| Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
						ComponentName component = next.getComponent();
						// With no explicit component, the intent is pinned to this package. An
						// explicit component is started only if it belongs to this package; any
						// other falls back to MainActivity.
						if (component == null) {
							next.setPackage(getPackageName());
							startActivity(next);
						} else if (getPackageName().equals(component.getPackageName())) {
							startActivity(next);
						} else {
							startActivity(new Intent(this, MainActivity.class));
						}
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				} else {
					startActivity(new Intent(this, MainActivity.class));
				}
				// Runs after every branch above, including after a URI parse error where no
				// activity was started.
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "登录失败，请重试", Toast.LENGTH_SHORT).show();
			}
			// Cleared after both success and any exception, so login() accepts the next attempt.
			loginRequest = null;
		} else if (req == sendVerifyForResetPassword) {
			// Each SMS reply opens the dialog that consumes its code: the reset reply shows a
			// toast plus the reset dialog, and the registration reply goes straight to the code
			// dialog.
			Toast.makeText(this, "验证码已发送到您的手机", Toast.LENGTH_LONG).show();
			popupResetPwdDialog();
		} else if (req == sendVerifyForRegister) {
			popupConfirmSMSDialog();			
		} else if (req == resetPasswordRequest || req == registerRequest) {
			// Both final calls replace the whole layout with the success screen, whose login
			// button reopens the login dialog. Only the visible text differs between the two
			// cases.
			setContentView(R.layout.sucess_layout);
			findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					popupLoginDialog();
				}
			});
			if (req == resetPasswordRequest) {
				TextView tv = (TextView)findViewById(R.id.success_text);
				tv.setText("密码已重置成功");
			} else {
				TextView tv = (TextView)findViewById(R.id.success_text2);
				tv.setVisibility(View.VISIBLE);
			}
		} else if (req == checkRegister) {
			try {
				JSONObject result = new JSONObject(resp.stringData());
				// A reply without a boolean "registered" leaves the flag at the false value set in
				// checkRegister.
				isPhoneNumberRegistered = result.getBoolean("registered");
			} catch (JSONException e) {
			}
		}
	}
	@Override
	public void onRequestFailed(ApiRequest req, ApiResponse resp) {
		dismissProgressDialog();
		// Only the login handle is cleared on failure, which lets login() start again. Every
		// failure shows the response's error message.
		if (req == loginRequest) {
			Log.d(TAG, "Login Failed>>>" + resp.stringData());
			loginRequest = null;
		}
		Toast.makeText(getApplicationContext(), resp.errorMsg(), Toast.LENGTH_SHORT).show();
	}
}
