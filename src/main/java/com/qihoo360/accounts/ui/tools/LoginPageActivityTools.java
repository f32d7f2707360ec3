/*
 * Chooses the activity class that hosts the login page, in full-screen or normal form. The SSO
 * variant is looked up by class name at runtime. When it cannot be loaded, the built-in activity
 * of the same form is used.
 */
package com.qihoo360.accounts.ui.tools;

import android.app.Activity;

import com.qihoo360.accounts.ui.a.AddAccountActivity;
import com.qihoo360.accounts.ui.a.FullScreenAddAccountActivity;

public class LoginPageActivityTools {

	public static Class<? extends Activity> getLoginPageActivity(boolean isFullScr){
		Class<? extends Activity> loginPageActivity = null;
		if(isFullScr){
			try {
				// If the class is not on the classpath, Class.forName throws. The exception is
				// printed, loginPageActivity stays null, and the fallback below applies.
				loginPageActivity = (Class<? extends Activity>)Class.forName("com.qihoo360.accounts.sso.FullScreenSsoAddAccountActivity");
			}catch (Exception e) {
				e.printStackTrace();
			}
			if(loginPageActivity == null){
				loginPageActivity = FullScreenAddAccountActivity.class;
			}
		}else{
			try {
				loginPageActivity = (Class<? extends Activity>)Class.forName("com.qihoo360.accounts.sso.SsoAddAccountActivity");
			}catch (Exception e) {
				e.printStackTrace();
			}

			if(loginPageActivity == null){
				loginPageActivity = AddAccountActivity.class;
			}
		}

		return loginPageActivity;
	}
	
	/**
	 * Never attempts the SSO lookup, so the result is always one of the two built-in classes.
	 */
	public static Class<? extends Activity> getLoginPageActivityWithoutSso(boolean isFullScr){
		Class<? extends Activity> loginPageActivity = null;
		if(isFullScr){
			loginPageActivity = FullScreenAddAccountActivity.class;
		}else{
			loginPageActivity = AddAccountActivity.class;
		}

		return loginPageActivity;
	}

}
