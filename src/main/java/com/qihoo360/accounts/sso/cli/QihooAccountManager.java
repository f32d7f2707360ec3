/*
 * Finds an installed account service, binds to it, and forwards account calls to it over the
 * remote interface. The constructor loads the stored blacklist and posts one message to
 * LocalHandler. Because isAuthServer returns true, that message is always MSG_AUTH_SERVER. auth
 * then verifies each cached service package in the background, sends the survivors to a remote
 * check whose failures are saved as a blacklist, and requests a bind. bindServices walks
 * ClientSelector candidates. Connection events return through LocalHandler, which runs a client
 * auth round trip before CallbackHandler reports the outcome to the SsoServiceCallback. Every
 * account call first passes a one-second liveness probe, and the monitor listener mirrors service
 * account changes into the host's local store.
 */
package com.qihoo360.accounts.sso.cli;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qihoo360.accounts.IQihooAccountManager;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.AccountReportUtils;
import com.qihoo360.accounts.api.auth.CSAuth;
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.CsAuthResult;
import com.qihoo360.accounts.api.auth.p.model.CsAuthServer;
import com.qihoo360.accounts.api.http.p.AsyncThreadPoolExecutor;
import com.qihoo360.accounts.base.common.ILocalAccountsCallback;
import com.qihoo360.accounts.sso.QihooServicesCache;
import com.qihoo360.accounts.sso.SafeAsyncTask;
import com.qihoo360.accounts.sso.cli.impl.CsStore;
import com.qihoo360.accounts.sso.cli.impl.SSOServerInfo;
import com.qihoo360.accounts.sso.cli.m.AuthReport;
import com.qihoo360.accounts.sso.cli.m.Report;
import com.qihoo360.accounts.sso.cli.m.Reports;
import com.qihoo360.accounts.sso.svc.QihooServiceController;

import sso.client.core.ClientList.ClientEntry;
import sso.client.core.ClientInfo;
import sso.client.core.SsoServiceCallback;
import sso.client.core.record.ClientRecord;
import sso.client.core.record.PackageVerifier;
import sso.verify.ClientSelector;
import sso.verify.SignatureUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Most state (mBinded, mService, mServiceInfoMap, mAvailableServices) is read and written by
 * LocalHandler messages, except the two collections, which doAuth rebuilds on a pool thread.
 */
public class QihooAccountManager {

	private static final String TAG = "ACCOUNT" + QihooAccountManager.class.getSimpleName();

	private final QihooServicesCache mServicesCache;
	private final Context mContext;
	/**
	 * Built on the same looper as mLogicHandler, so logic steps and listener callbacks run in
	 * posting order on one thread.
	 */
	private final CallbackHandler mCallbackHandler;
	private final LocalHandler mLogicHandler;
	private final Looper mCallbackLooper;
	private final SsoServiceCallback mListener;
	private final QihooAmMonitor mAmMonitor;

	private final ClientAuthKey mAuthKey;
	/**
	 * Replaced for every account in checkQTValid, so only the last refresh started is referenced.
	 */
	private RefreshUser mRefreshUser;

	/**
	 * LocalHandler codes; CallbackHandler uses its own 1 to 3 codes on a separate Handler, so
	 * MSG_REQ_BIND and UI_MSG_CONNECTED sharing the value 1 does not clash.
	 */
	private static final int MSG_CONNECTED = 11;
	private static final int MSG_DISCONNECTED = 12;
	private static final int MSG_REQ_BIND = 1;

    /**
     * Set only after bindService returns true, and cleared in unbind; bind, unbind and
     * onAccountsChanged all check it.
     */
    private boolean mBinded;
    /**
     * One shared intent whose component bindServices overwrites for each candidate it tries.
     */
    private final Intent mBindIntent;
    private IQihooAccountManager mService;

    /**
     * Filled by doAuth with the entries that passed the signature and permission checks and are
     * not blacklisted; bindServices uses it while isAuthServer is true.
     */
    private List<ClientEntry<ClientInfo>> mAvailableServices;
    /**
     * Keyed by package name hashCode; the same int is sent as the id in generateJsonString and
     * matched against CsAuthResult.id in checkServerValid.
     */
    private HashMap<Integer, ClientEntry<ClientInfo>> mServiceInfoMap;
    private final ServiceConnection mConnection = new ServiceConnection() {
	    @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
	        // Hands the binder to the logic handler so connection handling runs in order with the
	        // other queued logic messages.
	        mLogicHandler.obtainMessage(MSG_CONNECTED, service).sendToTarget();
	    }

	    @Override
        public void onServiceDisconnected(ComponentName name) {
	        // Cleared here so reports made after a disconnect carry no bound entry.
	        mCurrentBindService = null;
	        mLogicHandler.obtainMessage(MSG_DISCONNECTED).sendToTarget();
	    }
	};
	/**
	 * The candidate whose bind succeeded; reportException attaches it to every report.
	 */
	private ClientEntry<ClientInfo> mCurrentBindService = null;

	/**
	 * Package name to server info, filled only by CsStore.loadBlackList in the constructor; doAuth
	 * skips these packages when building mAvailableServices.
	 */
	private final Map<String, SSOServerInfo> mBlackListMap = new HashMap<String, SSOServerInfo>();

	private static final int MSG_AUTH_SERVER = 21;

	private static final int MSG_AUTH_CLIENT = 22;
	private static final int MSG_AUTH_CLIENT_ERROR = 23;
	private static final int MSG_AUTH_CLIENT_SUCCESS = 24;

	private static final int UI_MSG_CONNECTED = 1;
	private static final int UI_MSG_DISCONNECTED = 2;
	private static final int UI_MSG_ERROR = 3;

	/**
	 * 将服务端的帐号变化同步到宿主本地保存的帐号
	 *
	 */
    private final IQihooAmMonitorListener mAmMonListener = new IQihooAmMonitorListener() {

        // Matches by account hashCode against the service's current list; getAccounts(false)
        // avoids starting token refreshes. Returns null when not connected, the probe fails, or
        // nothing matches.
        private QihooAccount getSpecifyAccount(int hash){
            QihooAccount[] accounts = getAccounts(false);
            if(accounts == null){
                return null;
            }
            for(int i = 0 ; i< accounts.length ; i++){
                if(accounts[i].hashCode() == hash){
                    return accounts[i];
                }
            }
            return null;
        }

        // Full resync: removes every host-saved account, then adds each account the service now
        // returns.
        private void updateAllAccounts(){
            ILocalAccountsCallback callback = QihooServiceController.sServiceHostCallback;
            if(callback == null){
                return;
            }
            QihooAccount[] myAccounts = callback.getSavedAccounts(mContext);
            if(myAccounts!=null && myAccounts.length>0){
                for(int i=0;i<myAccounts.length;i++){
                    QihooServiceController.sServiceHostCallback.removeAccount(mContext, myAccounts[i]);
                }
            }

            QihooAccount[] qihooAccounts = getAccounts(false);
            if(qihooAccounts != null && qihooAccounts.length>0){
                for (int i = 0; i < qihooAccounts.length; i++) {
                    QihooServiceController.sServiceHostCallback.addAccount(mContext, qihooAccounts[i]);
                }
            }

        }

        @Override
        public void onAccountsChanged(int method, int hash){
            // Changes are ignored unless a bind is active, since the lookups below need the
            // service.
            if (!mBinded) {
                return;
            }

            if(QihooServiceController.sServiceHostCallback == null){
                return;
            }
            try {
                // Codes 1 and 3 add the matching account to the host store; code 2 removes it. Any
                // exception thrown by these calls is swallowed, so the monitor callback never
                // throws.
                if(method == 1){
                    QihooAccount account = getSpecifyAccount(hash);
                    QihooServiceController.sServiceHostCallback.addAccount(mContext, account);
                }else if(method == 2){

                    QihooAccount account = getSpecifyAccount(hash);

                    // When the hash matches no current service account, the host list is rebuilt
                    // from the service instead of removing one entry.
                    if(account == null){
                        updateAllAccounts();
                    }else{
                        QihooServiceController.sServiceHostCallback.removeAccount(mContext, account);
                    }
                }else if(method == 3){
                    QihooAccount account = getSpecifyAccount(hash);
                    QihooServiceController.sServiceHostCallback.addAccount(mContext, account);
                }
            } catch (Exception e) {

            }

        }

        @Override
        public void onOperationCanceled(long reqId) {
        }
    };

    /**
     * Receives the remote check result for the JSON built from mServiceInfoMap. A null result or a
     * failure writes nothing.
     */
    private final CSAuth.IAuthListener mAuthListener = new CSAuth.IAuthListener() {
		@Override
		public void onAuthSuccess(List<CsAuthResult> datas) {
			if (datas == null) {
				return;
			}

			// Saves the new blacklist to storage only. mBlackListMap in memory is untouched, so
			// the list is read back only by a later constructor.
			ArrayList<ClientEntry<ClientInfo>> blackList = generateBlackList(mServiceInfoMap, datas);
			CsStore.saveBlackList(mContext, blackList);
		}

		@Override
		public void onAuthFailed(int httpCode, int errorCode, String message) {
		}
	};

    /**
     * Reply to mService.authClient. Both outcomes are reposted to LocalHandler so they are handled
     * on the logic looper.
     */
    private final QihooAmResponse mAuthClientListener = new QihooAmResponse() {

		@Override
		public void onResult(Bundle result) throws RemoteException {
			mLogicHandler.obtainMessage(MSG_AUTH_CLIENT_SUCCESS).sendToTarget();
		}

		@Override
		public void onError(int errorCode, int subErrorCode, String errorMessage) throws RemoteException {
			reportException("authClient", "authClient", errorMessage);
			mLogicHandler.obtainMessage(MSG_AUTH_CLIENT_ERROR).sendToTarget();
		}
	};

	/**
	 * Order matters: both handlers must exist before any message is posted, and the blacklist must
	 * be loaded before MSG_AUTH_SERVER runs doAuth. The posted message is handled only after the
	 * constructor returns.
	 */
	public QihooAccountManager(Context context, SsoServiceCallback listener, Looper looper) {
        mContext = context.getApplicationContext();
        mCallbackLooper = looper;
        mListener = listener;
        mAuthKey = ClientAuthKey.getInstance();
        mServicesCache = new QihooServicesCache(mContext);
        mAmMonitor = new QihooAmMonitor(mContext, mAmMonListener);
        // Every bind carries this action and sdk_version 2. Only the component changes per
        // candidate.
        mBindIntent = new Intent("com.qihoo360.accounts.action.START_SERVICE");
        mBindIntent.putExtra("sdk_version", 2);
        mCallbackHandler = new CallbackHandler(mCallbackLooper);
        mLogicHandler = new LocalHandler(looper);

        final boolean isAuthServer = isAuthServer();

		CsStore.loadBlackList(mContext, mBlackListMap);

        if (isAuthServer) {
        	mLogicHandler.obtainMessage(MSG_AUTH_SERVER).sendToTarget();
        } else {
        	mLogicHandler.obtainMessage(MSG_REQ_BIND).sendToTarget();
        }
    }

    /**
     * With no cached services it skips straight to a bind request without running doAuth.
     * Otherwise verification runs on the shared pool executor and the bind request follows in
     * onPostExecute.
     */
    private final void auth() {
    	final List<ClientEntry<ClientInfo>> infos = mServicesCache.getAllServices();
    	if (infos == null || infos.size() <= 0) {
    		mLogicHandler.obtainMessage(MSG_REQ_BIND).sendToTarget();
    		return;
    	}

		new SafeAsyncTask<Void, Void, Void>() {

			@Override
			public Void doInBackground(Void... params) {
				doAuth(infos);
				return null;
			}

			@Override
			public void onPostExecute(Void result) {
				// The remote check is started but not awaited. Bind proceeds using
				// mAvailableServices as doAuth left it, and the check's blacklist applies only
				// after it is reloaded.
				if (mServiceInfoMap.size() > 0) {
					CSAuth auth = new CSAuth(mContext, mAuthKey, mAuthListener);
					auth.authServer(generateJsonString(mServiceInfoMap));
				}
				mLogicHandler.obtainMessage(MSG_REQ_BIND).sendToTarget();
			}
		}.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
    }

    /**
     * A no-op while bound. On failure the listener gets error 20013, and mBinded stays false so a
     * later reconnect can retry.
     */
    private final void bind() {
		if (mBinded) {
            return;
        }

		if (!bindServices()) {
			mCallbackHandler.obtainMessage(UI_MSG_ERROR, 20013, 0).sendToTarget();
		} else {
			mBinded = true;
		}
    }

	/**
	 * 依次尝试绑定可用的帐号服务，直到绑定成功或没有更多候选
	 * @return true if the service was bound to successfully, false otherwise
	 */
	private boolean bindServices() {
		// Tries candidates in the selector's order until one binds. Failed or throwing binds are
		// recorded as reports. When the selector runs out (entry null), this package's own
		// AccountService is tried once and the loop then ends whatever the result. Example: A
		// fails, B binds, so mCurrentBindService is B and the loop stops. If both fail, the own
		// component is tried last.
		Reports reports = null;
		ClientSelector cselector = null;
		ClientEntry<ClientInfo> entry = null;
		List<ClientEntry<ClientInfo>> clients =  
				isAuthServer() ? mAvailableServices : mServicesCache.getAllServices();
		cselector = new ClientSelector(mContext, clients, new ArrayList<>());
		boolean result = false;

		reports = new Reports<AuthReport>();
		Runtime rt = Runtime.getRuntime();
		do {
			entry = cselector.next();
			ComponentName cn = entry == null ? null : entry.component;
			// For another package's service, first asks the shell activity manager to start it for
			// user 0. Any failure of that step is ignored and the bind is still attempted.
			if (cn != null && !mContext.getPackageName().equals(cn.getPackageName())) {
				try {
					String command = String.format("am startservice --user 0 -n %s/%s", cn.getPackageName(), cn.getClassName());
					rt.exec(command);
				} catch(Throwable e) {
				}
			}

			if (cn == null) {
				cn = new ComponentName(mContext.getPackageName(), "com.qihoo360.accounts.sso.svc.AccountService");
			}

			mBindIntent.setComponent(cn);
			try {
				result = mContext.bindService(mBindIntent, mConnection, Context.BIND_AUTO_CREATE);
			} catch (Exception e) {
				result = false;
				reports.add(new AuthReport(entry, e.getMessage()));
				// In a do-while, continue jumps to the loop condition; result is false here, so
				// the loop goes on only while entry is non-null.
				continue;
			}

			if (!result) {
				reports.add(new AuthReport(entry, "unknow_bind_error"));
			} else {
				mCurrentBindService = entry;
			}
		} while (entry != null && !result);

		if (reports.hasData()) {
			AccountReportUtils.report(mContext, "bind", reports);
		}

		return result;
	}

	/**
	 * Starts one refresh per account, each with its own RefreshListener, so success or an
	 * invalid-QT result acts on that account alone.
	 */
	private final void checkQTValid(QihooAccount[] qa){
		if(qa == null || qa.length<= 0){
			return;
		}
		for(int i=0;i<qa.length;i++){
			mRefreshUser = new RefreshUser(mContext, mAuthKey, new RefreshListener(qa[i]));
			mRefreshUser.refresh(qa[i].mAccount, qa[i].mQ, qa[i].mT);
		}
	}
	/**
	 * 按包名哈希查找认证结果，判断该服务端是否有效
	 */
	private boolean checkServerValid (
			ClientEntry<ClientInfo> info, List<CsAuthResult> authInfo) {
		// Looks up the result whose id equals the package name hash. Absence from the results
		// counts as invalid, which puts the entry in the blacklist.
		int id = info.value.packageName.hashCode();
		for (int i = 0; i < authInfo.size(); ++i) {
			CsAuthResult result = authInfo.get(i);
			if (id == result.id) {
				return ClientRecord.hasFlag(result.flags);
			}
		}
		return false;
	}

    private boolean checkService() {
        if (mService == null) {
            return false;
        }
        // A new single-thread pool per call lets isAlive be waited on with a timeout. It is shut
        // down in finally on every path.
        ExecutorService executor = Executors.newFixedThreadPool(1);// 单线程池，用于带超时的存活检测
        Future<Boolean> future = executor.submit(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return mService.isAlive();
            }
        });
        try {
            // Waits at most 1000 ms. A timeout or remote exception unbinds and tells the listener
            // it is disconnected, while a plain false from isAlive just returns false with the
            // bind kept.
            return future.get(1000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            executor.shutdownNow();
            unbind();
            mCallbackHandler.obtainMessage(UI_MSG_DISCONNECTED).sendToTarget();
        } finally {
            executor.shutdownNow();
        }
        return false;
    }

	/**
	 * Authentication server.
	 * 
	 * @param infos
	 */
	private final void doAuth(List<ClientEntry<ClientInfo>> infos) {
		// Rebuilds both collections on each run. Example: A fails signature, B is blacklisted, C
		// passes; the map holds B and C, the available list holds only C, and reports hold "sign"
		// for A and "black" for B.
		mAvailableServices = new ArrayList<ClientEntry<ClientInfo>>();
		mServiceInfoMap = new HashMap<Integer, ClientEntry<ClientInfo>>();
		Reports reports = new Reports<AuthReport>();
		for (int i = 0; i < infos.size(); ++i) {
			ClientEntry<ClientInfo> e = infos.get(i);
			String packageName = e.component.getPackageName();
			PackageVerifier verifier = new PackageVerifier(packageName);
			if (!verifier.verifySignature(mContext)) {
				reports.add(new AuthReport(e, "sign"));
				continue;
			}

			if (!verifier.getRecord().isPermitted()) {
				reports.add(new AuthReport(e, "permission"));
				continue;
			}

			// Blacklisted packages still enter the map before the blacklist check, so the remote
			// check judges them again.
			int hashCode = packageName.hashCode();
			mServiceInfoMap.put(hashCode, e);

			if (mBlackListMap.containsKey(packageName)) {
				reports.add(new AuthReport(e, "black"));
				continue;
			}

			mAvailableServices.add(e);
		}
		
		if (reports.hasData()) {
			AccountReportUtils.report(mContext, "auth", reports);
		}
	}

	/**
	 * 过滤掉帐号值为默认值的帐号
	 * 
	 * @param accounts
	 * @return
	 */
	public static QihooAccount[] filter360UDefault(QihooAccount[] accounts) {
		// Null or empty input is returned as is; otherwise returns a new array without accounts
		// whose accountValueIsDefault is true.
		if (accounts != null && accounts.length > 0) {
			ArrayList<QihooAccount> uAccounts = new ArrayList<QihooAccount>();
			int length = accounts.length;
			for (int i = 0; i < length; i++) {
				QihooAccount qihooAccount = accounts[i];
				if (!qihooAccount.accountValueIsDefault()) {
					uAccounts.add(qihooAccount);
				}
			}
			accounts = new QihooAccount[uAccounts.size()];

			uAccounts.toArray(accounts);
		}
		return accounts;
	}

	/**
	 * 认证未通过的服务端加入黑名单
	 */
	private ArrayList<ClientEntry<ClientInfo>> generateBlackList(
		HashMap<Integer, ClientEntry<ClientInfo>> map, List<CsAuthResult> authInfos) {
		// Every entry that the results do not mark valid, by id and flag, is returned for saving
		// as the blacklist.
		ArrayList<ClientEntry<ClientInfo>> blackLists =
			new ArrayList<ClientEntry<ClientInfo>>();
		Iterator<Integer> iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			int id = iterator.next();
			ClientEntry<ClientInfo> info = map.get(id);
			if (!checkServerValid(info, authInfos)) {
				blackLists.add(info);
			}
		}
		return blackLists;
	}

	/**
	 * 生成服务端认证请求的JSON，跳过取不到签名的包
	 */
	private String generateJsonString(HashMap<Integer, ClientEntry<ClientInfo>> map) {
		Iterator<Integer> iterator = map.keySet().iterator();
		List<CsAuthServer> list = new ArrayList<CsAuthServer>();
		while (iterator.hasNext()) {
			int id = iterator.next();
			ClientEntry<ClientInfo> info = map.get(id);
			CsAuthServer e = new CsAuthServer();
			// Only the first certificate hash is sent. Packages with no certificate hashes are
			// left out of the JSON.
			String[] certis = SignatureUtils.getCertificateHashes(mContext, info.value.packageName);
			if (certis == null || certis.length <= 0) {
				continue;
			}
			e.sig = certis[0];
			e.id = id;
			e.pkg = info.value.packageName;
			// The service version is sent as a decimal string, e.g. 5 becomes "5".
			e.ver = Integer.toString(info.value.svcVersion);
			list.add(e);
		}
		return CsAuthServer.toJson(list);
	}

	/**
	 * 只保留平台为default_360的帐号；同名帐号只保留最后一个，较早的从服务中移除
	 *
	 * @param accounts
	 * @return
	 */
	private QihooAccount[] getUniqueAccounts(QihooAccount[] accounts) {
		// Accounts on any other platform are dropped. For a repeated mAccount, each earlier copy
		// is removed from the service and only the last kept. Example: [x(a), y(b), z(a)] gives
		// [y, z] and removes x. Each removal is a remote call with its own liveness probe.
		if (accounts != null && accounts.length > 0) {
			ArrayList<QihooAccount> uAccounts = new ArrayList<QihooAccount>();
			for (int i = 0; i < accounts.length; i++) {
				if (accounts[i].getPlatform().equals("default_360")) {
					// j runs one past the last index on purpose: reaching it means no later
					// duplicate exists, so the account is kept.
					for (int j = i+1; j <= accounts.length; j++) {
						if(j > accounts.length-1){
							uAccounts.add(accounts[i]);
							break;
						}
						if (accounts[j].mAccount.equals(accounts[i].mAccount)) {
							removeAccount(accounts[i]);
							break;
						}
					}
				}
			}
			accounts = new QihooAccount[uAccounts.size()];
			
			uAccounts.toArray(accounts);
		}
		return accounts;
	}

	/**
	 * Sends this package's name; the outcome returns through mAuthClientListener. A
	 * RemoteException reports error 20022 at once.
	 */
	private final void handleAuthClient() {
		if (mService == null) {
		    return;
		}
		try {
			String packageName = mContext.getApplicationInfo().packageName;
			mService.authClient(packageName, mAuthClientListener);
		} catch (RemoteException e) {
			reportException("authClient", "authClient", e.getMessage());
            mCallbackHandler.obtainMessage(UI_MSG_ERROR, 20022, 0).sendToTarget();
		}
	}

	private final void handleAuthClientFailed() {
		// Uses the same code, 20013, as a failed bind, so the listener cannot tell the two apart.
		mCallbackHandler.obtainMessage(UI_MSG_ERROR, 20013, 0).sendToTarget();
	}

	private final void handleAuthClientSuccess() {
		mCallbackHandler.obtainMessage(UI_MSG_CONNECTED).sendToTarget();
	}

	/**
	 * A binder that cannot be converted gives error 20014. Because isAuthClient returns true, a
	 * connection is reported only after client auth succeeds.
	 */
	private final void handleConnected(IBinder service) {
        try {
			mService = IQihooAccountManager.Stub.asInterface(service);
		} catch (Throwable e) {
		}
        if (mService == null) {
        	mCallbackHandler.obtainMessage(UI_MSG_ERROR, 20014, 0).sendToTarget();
        } else if (isAuthClient()) {
        	mLogicHandler.obtainMessage(MSG_AUTH_CLIENT).sendToTarget();
        } else {
        	mCallbackHandler.obtainMessage(UI_MSG_CONNECTED).sendToTarget();
        }
	}

	private final void handleDisconnected() {
		unbind();
		mCallbackHandler.obtainMessage(UI_MSG_DISCONNECTED).sendToTarget();
	}

	private final void handleReqBind() {
		// Any exception from bind, for example from the selector, is swallowed, so the logic
		// looper keeps running.
		try {
			bind();
		} catch(Exception e) {
		}
	}

	private final void unbind() {
		if (!mBinded) {
			return;
		}
		// State is cleared before unbindService, so later calls see the manager as unbound even if
		// unbindService throws.
		mService = null;
		mBinded = false;
		try {
			mContext.unbindService(mConnection);
		} catch (Exception e) {
		}
	}

	/**
	 * Unbinds first, then stops the account monitor and the services cache.
	 */
	public final void close() {
		unbind();
		mAmMonitor.close();
		mServicesCache.close();
	}


	/**
	 * Same as the private overload, but also starts a QT refresh for each returned account.
	 */
	public QihooAccount[] getAccounts() {
		return getAccounts(true);
	}

	private QihooAccount[] getAccounts(boolean checkQT) {
        // Returns null when not connected or the probe fails. The result is filtered and
        // de-duplicated by getUniqueAccounts, and a RemoteException is reported and rethrown
        // unchecked.
        if (mService == null) {
            return null;
        }
        if (!checkService()) {
            reportException("getAccounts", "timeout", "Server响应超时");
            return null;
        }
		try {
			QihooAccount[] qa = mService.getAccounts(mContext.getPackageName(), null);
			qa = getUniqueAccounts(qa);
			if(checkQT){
				checkQTValid(qa);
			}
			return qa;
		} catch (RemoteException e) {
		    reportException("getAccounts", "exception", e.getMessage());
			throw new RuntimeException(e);
		}
	}

	private void reportException(String method, String errorMsg, String exMessage) {
	    Report report = new Report(mCurrentBindService, errorMsg, exMessage);
	    AccountReportUtils.report(mContext, method, report);
	}

	/**
	 * Returns null silently when not connected or the probe fails; no report is made.
	 */
	public String getUserData(QihooAccount account, String key) {
	    if (mService == null) {
	        return null;
	    }
	    if (!checkService()) {
	        return null;
        }
	    try {
	        return mService.getUserData(account, key, mContext.getPackageName(), null);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
	}

	public boolean attachAccount(QihooAccount account) {
		if (account == null) {
            throw new IllegalArgumentException("account is null");
        }

		// Accounts on other platforms are refused before anything changes. Otherwise the host
		// store is updated before the service check, so it changes even when this returns false.
		if(!account.getPlatform().equals("default_360")){
		    return false;
		}
        ILocalAccountsCallback callback = QihooServiceController.sServiceHostCallback;
        if(callback != null){
            callback.addAccount(mContext, account);
        }

		if (mService == null) {
		    return false;
		}
        if (!checkService()) {
            reportException("attachAccount", "timeOut", "添加帐号超时");
            return false;
        }
        try {
            return mService.attachAccount(account, mContext.getPackageName(), null);
        } catch (RemoteException e) {
            reportException("attachAccount", "exception", e.getMessage());
            throw new RuntimeException(e);
        }
	}

	public boolean detachAccount(QihooAccount account) {
        if (account == null) {
            throw new IllegalArgumentException("account is null");
        }

        // Like attachAccount, the host store is updated first, whether or not the service call
        // runs; there is no platform check here.
        ILocalAccountsCallback callback = QihooServiceController.sServiceHostCallback;
        if(callback != null){
            callback.removeAccount(mContext, account);
        }

        if (mService == null) {
            return false;
        }
        if (!checkService()) {
            reportException("detachAccount", "timeOut", "删除帐号超时");
            return false;
        }
        try {
            return mService.detachAccount(account, mContext.getPackageName(), null);
        } catch (RemoteException e) {
            reportException("detachAccount", "exception", e.getMessage());
            throw new RuntimeException(e);
        }
    }

	public final void reconnect() {
		// Drops any queued bind request so only one is pending. bind itself still does nothing
		// while mBinded is true.
		mLogicHandler.removeMessages(MSG_REQ_BIND);
		mLogicHandler.obtainMessage(MSG_REQ_BIND).sendToTarget();
	}

	/**
	 * Acts on the service only. Unlike detachAccount, it leaves the host store unchanged.
	 */
	public final void removeAccount(QihooAccount account) {
		if (account == null) {
            throw new IllegalArgumentException("account is null");
        }
        if (mService == null) {
            return;
        }
        if (!checkService()) {
            reportException("removeAccount", "timeOut", "删除帐号超时");
            return;
        }
        try {
            mService.removeAccount(account, mContext.getPackageName(), null);
        } catch (RemoteException e) {
            reportException("removeAccount", "exception", e.getMessage());
            throw new RuntimeException(e);
        }
	}

	/**
	 * 设置用户数据
	 * @param account
	 * @param key
	 * @param value
	 */
	public void setUserData(QihooAccount account, String key, String value) {
		// Fails silently when not connected or the probe fails.
		if(mService == null){
			return;
		}
        if (!checkService()) {
            return;
        }		
		try {
			mService.setUserData(account, key, value, mContext.getPackageName(), null);
		} catch (RemoteException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 刷新帐号信息的回调，信息有变化时更新帐号，QT失效时移除帐号
	 * 
	 *
	 */
	public class RefreshListener implements IRefreshListener {
		/**
		 * The account whose refresh this listener receives; it is the one detached, removed or
		 * compared.
		 */
		private QihooAccount account;
		
		public RefreshListener(QihooAccount account){
			this.account = account;
		}
		
		@Override
		public void onRefreshSuccess(UserTokenInfo userinfo) {
			handleRefreshSuccess(userinfo);
		}

		@Override
		public void onRefreshError(int method, int httpCode, String message) {
		    // ignore
		}

		@Override
		public void onInvalidQT(String Qt) {
		    // ignore
		}

		@Override
		public void onInvalidQT(int method, int httpCode, String message) {
			// An invalid QT removes the account from the service. The RuntimeException that
			// removeAccount throws on a RemoteException is swallowed, since this runs as a
			// callback.
			try {
				removeAccount(account);
			} catch (RuntimeException e) {
			}
		}

		private final void handleRefreshSuccess(UserTokenInfo userinfo) {
			if (userinfo != null) {
				// Keeps the old account's phone value when the refresh returns none, so the
				// comparison below does not see it as changed.
				if(TextUtils.isEmpty(userinfo.mSecPhoneNumber)){
					userinfo.mSecPhoneNumber = account.getSecMobile();
				}
				refreshLoginName(userinfo);
				QihooAccount newAccount = userinfo.toQihooAccount();
				// Replaces the account only when compareIfNeedUpdate says so. It detaches first,
				// then attaches the new account, and any remote failure leaves it half replaced
				// without error.
				if(account.compareIfNeedUpdate(newAccount)){
					try {
						detachAccount(account);
						attachAccount(newAccount);
					} catch (RuntimeException e) {
					}
				}
			}
		}
		
		/**
		 * 刷新数据的时候，如果有新的登陆名，用新的登陆名去覆盖loginName
		 * @param userInfo
		 */
		private void refreshLoginName( UserTokenInfo userInfo ){
			// Login type 2 takes mLoginEmail, 1 takes mSecPhoneNumber and 3 takes mUsername, each
			// only when it differs from mAccount and is not empty; otherwise loginName keeps its
			// value.
			if(account.getLoginType() == 2 && !account.mAccount.equals(userInfo.mLoginEmail)){
					
				if(!TextUtils.isEmpty(userInfo.mLoginEmail)){
					userInfo.loginName = userInfo.mLoginEmail;
				}				
			}else if(account.getLoginType() == 1 && !account.mAccount.equals(userInfo.mSecPhoneNumber)){
					
				if(!TextUtils.isEmpty(userInfo.mSecPhoneNumber)){
					userInfo.loginName = userInfo.mSecPhoneNumber;
				}
			}else if(account.getLoginType() == 3 && !account.mAccount.equals(userInfo.mUsername)){
					
				if(!TextUtils.isEmpty(userInfo.mUsername)){
					userInfo.loginName = userInfo.mUsername;
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
    public class CallbackHandler extends Handler {

        public CallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // arg1 carries the error code for UI_MSG_ERROR: 20013 bind or client auth failure,
            // 20014 no usable interface, 20022 remote exception during client auth.
            switch (msg.what) {
                case UI_MSG_CONNECTED: {
                    mListener.onServiceConnected();
                    break;
                }
                case UI_MSG_DISCONNECTED: {
                    mListener.onServiceDisconnected();
                    break;
                }
                case UI_MSG_ERROR: {
                    mListener.onServiceError(msg.arg1);
                    break;
                }
            }
            super.handleMessage(msg);
        }

    }

    @SuppressLint("HandlerLeak")
    public class LocalHandler extends Handler {

        public LocalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every logic step runs here one at a time, which is why the connection callbacks and
            // auth replies repost their work instead of acting directly.
            switch (msg.what) {
                case MSG_AUTH_SERVER:
                    auth();
                    break;
                case MSG_AUTH_CLIENT_SUCCESS:
                    handleAuthClientSuccess();
                    break;
                case MSG_AUTH_CLIENT_ERROR:
                    handleAuthClientFailed();
                    break;
                case MSG_AUTH_CLIENT:
                    handleAuthClient();
                    break;
                case MSG_REQ_BIND:
                    handleReqBind();
                    break;
                case MSG_CONNECTED:
                    handleConnected((IBinder) msg.obj);
                    break;
                case MSG_DISCONNECTED:
                    handleDisconnected();
                    break;
            }
            super.handleMessage(msg);
        }
    }

	/**
	 * 广播操作取消，通知操作发出者
	 * 
	 * @param mContext
	 * @param requestSn
	 */
    public static final void notifyAddAccountFail(Context mContext, long requestSn) {
		// Sends a broadcast with the request serial so the sender of the operation can match it.
		Intent fail = new Intent("com.qihoo360.accounts.action.OPERATION_CANCELED");
		fail.putExtra("request_sn", requestSn);
		mContext.sendBroadcast(fail);
	}

    /**
     * Both checks return constant true, so the constructor always takes the auth path,
     * bindServices always uses mAvailableServices, and handleConnected always runs client auth.
     */
    private static boolean isAuthServer() {
        return true;
    }

    private static boolean isAuthClient() {
        return true;
    }

}
