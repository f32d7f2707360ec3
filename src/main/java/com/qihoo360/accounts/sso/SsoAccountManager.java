/*
 * Implements the IAccountManager operations on top of the shared QihooSsoAPI, running each attach,
 * detach or lookup on a new background thread. Each operation retries up to mMaxGetAccountsCount
 * times, pausing mSleepWateTime ms between attempts, because the API builds its service connection
 * on another thread and calls fail until that connection is ready. Results are posted through
 * mHandler to the thread that constructed this manager. Delete and the Context-based lookup call
 * destory() on the API after the result arrives, so the next getInstance builds a fresh
 * connection; addAccounts leaves it open.
 */
package com.qihoo360.accounts.sso;

import android.content.Context;
import android.os.Handler;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.sso.cli.QihooSsoAPI;
import com.qihoo360.accounts.ui.base.IAccountManager;

public class SsoAccountManager implements IAccountManager {
    /**
     * Attempt limit shared by all three operations; with 5 attempts and 1000 ms pauses, an
     * operation that keeps failing takes about five seconds before reporting failure.
     */
    private int mMaxGetAccountsCount = 5;
    private int mSleepWateTime = 1000;
    /**
     * new Handler() binds to the Looper of the thread that constructs this manager, so that thread
     * must have one and receives every posted result.
     */
    private Handler mHandler = new Handler();

    /**
     * Recursive retry where each level sleeps first and then detaches, so count runs 0 to 4,
     * giving at most five attempts each preceded by a pause. The listener is called directly on
     * the worker thread; deleteAccounts does the posting to mHandler.
     */
    private void realDeleteAccounts(final QihooSsoAPI ssoAPI,
    		final QihooAccount account, final int count, final IAccountManagerListener<Boolean> listener) {
        if (count < mMaxGetAccountsCount) {
            try {
                Thread.sleep(mSleepWateTime);
            } catch (Exception e) {
            }
            if (ssoAPI.detachAccount(account)) {
            	listener.onResult(true);
            } else {
            	realDeleteAccounts(ssoAPI, account, count + 1, listener);
            }
        } else {
        	listener.onResult(false);
        }
    }

    /**
     * Same retry scheme as delete, except it tries at once and sleeps only after a failed attempt.
     * A null or zero-length array counts as failure; after five failures the callback gets null,
     * posted through mHandler like a success.
     */
    private void realGetAccounts(final QihooSsoAPI ssoAPI,
    		final int count, final IAccountManagerListener<QihooAccount[]> callback) {
        if (count < mMaxGetAccountsCount) {
            final int nextCount = count + 1;
            final QihooAccount[] accounts = ssoAPI.getAccounts();
            if (accounts != null && accounts.length > 0) {
                mHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                    	callback.onResult(accounts);
                    }
                });
            } else {
                try {
                    Thread.sleep(mSleepWateTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                realGetAccounts(ssoAPI, nextCount, callback);
            }
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                	callback.onResult(null);
                }
            });
        }
    }

    /**
     * Attach loop runs on its own thread; unlike delete and lookup it does not destroy the shared
     * API afterwards.
     */
    @Override
	public void addAccounts(Context context, final QihooAccount account, final IAccountManagerListener<Boolean> listener) {
	    final QihooSsoAPI ssoAPI = QihooSsoAPI.getInstance(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
            	int count = 0;
            	int flag = 0;
                // flag stays 0 until an attach succeeds, so the loop ends on the first success or
                // once count reaches the limit.
                while (count < mMaxGetAccountsCount && flag != 1) {
                	count++;
                    if (ssoAPI.attachAccount(account)) {
                        mHandler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                listener.onResult(true);
                            }
                        });
                        flag = 1;
                    } else {
                        try {
                            Thread.sleep(mSleepWateTime);
                        } catch (InterruptedException e) {
                        }
                    }
                }
                // Failure is only reported when a listener was given.
                if (flag == 0 && listener != null) {
    				mHandler.post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    listener.onResult(false);
                                }
                            });
    			}
            }
        }).start();
	}
    
    @Override
    public void deleteAccounts(Context context, final QihooAccount account, final IAccountManagerListener<Boolean> listener) {
        final QihooSsoAPI ssoAPI = QihooSsoAPI.getInstance(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
            	// The wrapping listener receives the raw result on this worker thread, destroys
            	// the API there, then hands the result to the caller's thread.
            	realDeleteAccounts(ssoAPI, account, 0, new IAccountManagerListener<Boolean>() {
                    
                    @Override
                    public void onResult(final Boolean result) {
                        // Tears down the singleton so later getInstance calls build a new
                        // connection and thread.
                        ssoAPI.destory();
                        if(listener != null){
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(result);
                                }
                            });
                        }
                    }
                });
            }
        }).start();
	}
    
    @Override
    public void getAccounts(Context context, final IAccountManagerListener<QihooAccount[]> listener) {
        final QihooSsoAPI ssoAPI = QihooSsoAPI.getInstance(context);
        // The wrapper runs inside the callback posted to mHandler, so the API is destroyed and the
        // caller's listener invoked on mHandler's thread.
        getAccounts(ssoAPI, new IAccountManagerListener<QihooAccount[]>() {
            
            @Override
            public void onResult(QihooAccount[] accounts) {
                ssoAPI.destory();
                if(listener != null){
                	listener.onResult(accounts);
                }
			}
        });
    }

    /**
     * Overload that leaves the given API open after the lookup; callback still arrives through
     * mHandler.
     */
    public void getAccounts(final QihooSsoAPI ssoAPI, final IAccountManagerListener<QihooAccount[]> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                realGetAccounts(ssoAPI, 0, callback);
            }
        }).start();
    }

}
