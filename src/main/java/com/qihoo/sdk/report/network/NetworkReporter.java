/*
 * Uploads analytics JSON payloads to a server through network clients built by init from the
 * digits of a report protocol code. sendNow sends one payload under a file lock named "report",
 * and sendNextPackage drains the offline cache one package at a time. Both go through
 * sendToServer. It fills the header with device ids, a per-appkey send counter and the previous
 * failure's status, then tries each client in order until one succeeds. On success it raises the
 * stored counter and clears the failure info; on failure it stores the client's status and message
 * for the next header.
 */
package com.qihoo.sdk.report.network;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.cache.OfflineCache;
import com.qihoo.sdk.report.common.CommonUtil;
import com.qihoo.sdk.report.common.DailyFlagStore;
import com.qihoo.sdk.report.common.DeviceIdHelper;
import com.qihoo.sdk.report.common.DefaultPrefs;
import com.qihoo.sdk.report.common.FileLocker;
import com.qihoo.sdk.report.common.GlobalConfig;
import com.qihoo.sdk.report.common.HeaderManager;
import com.qihoo.sdk.report.common.JsonUtil2;
import com.qihoo.sdk.report.common.MD5Utility;
import com.qihoo.sdk.report.common.NetworkProvider;
import com.qihoo.sdk.report.common.OAIDHelper;
import com.qihoo.sdk.report.config.ConfigApplier;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public final class NetworkReporter
{
  public static boolean enabled = true;

  /**
   * Filled by init. Digits 1 and 2 both add the same shared DefaultProtocol instance, so the list
   * can hold it more than once, and each further init call appends again.
   */
  private static List<NetworkClient> protocols = new ArrayList();

  /**
   * Application context, set by init or lazily by fillHeader. sendNextPackage, sendNow's lock and
   * ConfigApplier use it, and isInitialized tests it.
   */
  private static Context appContext;

  /**
   * Reads the stored send count for the appkey, giving 1 if the read throws; fillHeader writes the
   * result into header "tt".
   */
  private static long readTimes(Context context, String appkey)
  {
    try
    {
      return GlobalConfig.readTTimes(context, appkey);
    }
    catch (Throwable localThrowable)
    {
      CommonUtil.logError("Network", "", localThrowable);
    }
    return 1L;
  }

  /**
   * A synchronized read-modify-write, e.g. a stored 4 becomes 5. It returns whether the write
   * succeeded, and sendToServer turns that into the TT_INCREASE_RESULT flag.
   */
  private static synchronized boolean incrementTimes(Context context, String appkey)
  {
    long ttimes = GlobalConfig.readTTimes(context, appkey);
    long newttimes = ttimes + 1L;
    CommonUtil.logDebug("Network", newttimes + "--------------ttimes加1");
    return GlobalConfig.setTTimes(context, newttimes, appkey);
  }

  private static synchronized boolean sendToServer(Context context, JSONObject rootJson)
  {
    boolean success = false;
    // Without init there are no clients, so it returns false before touching the payload.
    if (!hasProtocols())
    {
      CommonUtil.logInfo("Network", "网络接口尚未初始化！");
      return success;
    }
    try
    {
      ConfigApplier.apply(appContext);
    }
    catch (Throwable ex)
    {
      CommonUtil.logError("Network", "", ex);
    }
    try
    {
      // The header is filled once, before the loop, so every client sends the same base header and
      // the same tti.
      rootJson = fillHeader(context, rootJson);

      for (NetworkClient nc : protocols)
      {
        if (nc != null)
        {
          CommonUtil.logDebug("Network", "NetworkId:" + nc.getStatus());
          try
          {
            // Network_PP holds the status of the last failed client. Only a positive value makes
            // the header carry pp and er.
            long pp = DefaultPrefs.getLong(context, "Network_PP", 0L);
            if (pp > 0L)
            {
              JsonUtil2.putSubValue(rootJson, "header", "pp", Long.valueOf(pp));
              String er = DefaultPrefs.getString(context, "Network_ER", null);
              // Swap JSON-significant punctuation for full-width equivalents
              if (er != null)
                er = er.replace(":", "：").replace("\"", "“").replace(",", "，").replace("[", "【").replace("]", "】");
              JsonUtil2.putSubValue(rootJson, "header", "er", er);
            }
            // Set when the last counter increment failed, so the server learns that tt may be
            // stale.
            String ttf = DefaultPrefs.getString(context, "TT_INCREASE_RESULT", null);
            if (!TextUtils.isEmpty(ttf)) {
              JsonUtil2.putSubValue(rootJson, "header", "ttf", ttf);
            }
            String data = rootJson.toString();
            CommonUtil.logDebug("sendData", data);
            // Body format is p=asdk&k=<appkey>&content=<compressed JSON>; this appkey comes from
            // appContext, not from the header's k.
            data = "p=asdk&k=" + CommonUtil.getAppKey(appContext) + "&content=" + CommonUtil.compressToString(data);
            CommonUtil.logDebug("sendData", data);
            NetworkResult result = nc.request(context, data);
            CommonUtil.logDebug("Network", result.success + "-----------");
            if (result.success)
            {
              success = true;
              try
              {
                DailyFlagStore.markToday(context, DailyFlagStore.DailyFlagKey.LastSendDate.name());
                JSONObject header = rootJson.getJSONObject("header");
                String k = JsonUtil2.getString(header, "k", "");
                CommonUtil.logDebug("Network", "解析出来的header里的appkey----------" + k);
                // The counter is keyed by the header's k, which fillHeader may have taken from the
                // payload instead of the app key.
                if (!incrementTimes(context, k))
                {
                  DefaultPrefs.putString(context, "TT_INCREASE_RESULT", "1");
                }
                else
                {
                  DefaultPrefs.remove(context, "TT_INCREASE_RESULT");
                }
                DefaultPrefs.remove(context, "Network_PP");
                DefaultPrefs.remove(context, "Network_ER");
                DefaultPrefs.setValue(null, context, "LastVersion", GlobalConfig.getVersionName());
              }
              catch (Throwable ex)
              {
                CommonUtil.logDebug("Network", ex.toString());
              }
              // Stops at the first success, so later clients are not tried.
              break;
            }
            // Failure path: status and message are saved for the next send's pp/er. A later
            // failing client in the same loop overwrites them.
            DefaultPrefs.putLong(context, "Network_PP", nc.getStatus());
            DefaultPrefs.putString(context, "Network_ER", result.message);
          }
          catch (Throwable localThrowable) {
          }
        }
      }
    }
    catch (Throwable localThrowable)
    {
      CommonUtil.logError("Network", "", localThrowable);
    }
    return success;
  }

  /**
   * For i from 0 to 9, reads digit i of the code. For code "12", index 0 and index 1 both yield
   * the shared instance, and protocolType ends as 2. Index 2 returns null because substring throws
   * inside createProtocol.
   */
  public static void init(Context context)
  {
    String protocolCode = GlobalConfig.getReportProtocol(context) + "";
    for (int i = 0; i < 10; i++)
    {
      NetworkClient nc = createProtocol(protocolCode, i);
      if (nc != null) {
        protocols.add(nc);
      }
    }
    CommonUtil.logDebug("Network", "共有" + protocols.size() + "个协议");
    // Set after the clients are built; isInitialized reports true from here.
    appContext = context.getApplicationContext();
  }

  /**
   * Mutates and returns the same content object. With no header it builds one and marks ext noH=1.
   * With an existing header and an "exception" field it merges in HeaderManager values. It then
   * adds ids, tti, dnp, tt and cpi.
   */
  private static JSONObject fillHeader(Context ctx, JSONObject content)
          throws Exception
  {
    if ((ctx == null) || (content == null)) {
      return content;
    }
    try
    {
      String k = CommonUtil.getAppKey(ctx);
      boolean isExc = content.has("exception");
      JSONObject header = content.has("header") ? content.getJSONObject("header") : null;
      // A k already present in the payload's header wins over the app key.
      if ((header != null) && (header.has("k"))) {
        k = header.getString("k");
      }
      JSONObject newHeader = null;
      if (header == null)
      {
        newHeader = HeaderManager.getHeader(ctx, k);
        JsonUtil2.putExt(newHeader, "noH", "1");
        if (newHeader != null)
        {
          content.put("header", newHeader);
        }
      }
      else if (isExc) {
        HeaderManager.mergeHeader(ctx, k, header);
      }
      // Points header at the attached new one, so the steps below edit what is sent.
      if (newHeader != null) {
        header = newHeader;
      }
      if (appContext == null) {
        appContext = ctx.getApplicationContext();
      }
      try
      {
        // If the header lacks k, getString throws and the catch below skips every remaining field
        // in this block.
        k = header.getString("k");
        // cpi is process name, "_", then thread id.
        String process = CommonUtil.getProcessName(Process.myPid()) + "_" + Thread.currentThread().getId();
        // A fresh lowercase UUID for each call, so each send attempt is distinguishable.
        JsonUtil2.putExt(header, "tti", UUID.randomUUID().toString().toLowerCase());
        String oaid = DeviceIdHelper.getOaid();
        if (!TextUtils.isEmpty(oaid))
        {
          JsonUtil2.putExt(header, "oaid", oaid);
          JsonUtil2.putExt(header, "oaid_md5", MD5Utility.md5(oaid));
          JsonUtil2.putExt(header, "oaid_from", Integer.valueOf(DeviceIdHelper.getState()));
        }
        CommonUtil.logDebug("Network", "isEnableGetOAIDFromLD：" + QHConfig.isEnableGetOAIDFromLD());
        if (QHConfig.isEnableGetOAIDFromLD())
        {
          oaid = OAIDHelper.getOaid();
          if (!TextUtils.isEmpty(oaid)) {
            JsonUtil2.putExt(header, "oaid_ld", oaid);
          }
        }
        try
        {
          // aaid is filled only when missing or still the default placeholder. The placeholder
          // itself is never written, and aidDis flags an all-zero Android id type.
          String aaid = JsonUtil2.getExtString(header, "aaid", "0000000000000000");
          if (aaid.equals("0000000000000000"))
          {
            aaid = CommonUtil.getAndroidId();
            if (!aaid.equals("0000000000000000")) {
              JsonUtil2.putExt(header, "aaid", aaid);
            }
            if (CommonUtil.AndroidIdType.AllZero.equals(CommonUtil.getAndroidIdType()))
              JsonUtil2.putExt(header, "aidDis", Integer.valueOf(1));
            else {
              JsonUtil2.removeExt(header, "aidDis");
            }
          }
        }
        catch (Exception e)
        {
          CommonUtil.logWarn("Network", "updateAid", e);
        }
        try
        {
          // m2 is computed only when the header has none; ldIdReM2 is set whenever isM2UseLDId
          // holds.
          String m2 = JsonUtil2.getString(header, "m2", null);
          if (TextUtils.isEmpty(m2))
          {
            m2 = CommonUtil.getM2(ctx);
            if (!TextUtils.isEmpty(m2)) {
              JsonUtil2.put(header, "m2", m2);
            }
          }
          if (CommonUtil.isM2UseLDId(ctx)) {
            JsonUtil2.putExt(header, "ldIdReM2", Integer.valueOf(1));
          }
        }
        catch (Exception e)
        {
          CommonUtil.logWarn("Network", "updateM2", e);
        }
        // 1 when the configured network provider is a NetworkProvider instance, else 0.
        JsonUtil2.putExt(header, "dnp", Integer.valueOf(QHConfig.getNetworkProvider() instanceof NetworkProvider ? 1 : 0));

        // tt is the count before this send; it is raised only after a successful request.
        header.put("tt", readTimes(appContext, k));
        JsonUtil2.putExt(header, "cpi", process);
      }
      catch (Throwable ex)
      {
        // With feedback flag 2, internal errors are also reported as events tagged "dcsdk".
        if (CommonUtil.getFlag(GlobalConfig.getFeedback(), 2)) {
          QHStatAgent.onError(appContext, CommonUtil.getStackTrace(ex), "dcsdk");
        }
        CommonUtil.logError("Network", "", ex);
      }

      // With feedback flag 0, the stored LastIP is sent as ext LIP.
      if (CommonUtil.getFlag(GlobalConfig.getFeedback(), 0)) {
        JsonUtil2.putExt(header, "LIP", DefaultPrefs.getString(appContext, "LastIP", null));
      }
      return content;
    }
    catch (Throwable ex)
    {
      if (CommonUtil.getFlag(GlobalConfig.getFeedback(), 2)) {
        QHStatAgent.onError(appContext, CommonUtil.getStackTrace(ex), "dcsdk");
      }
    }
    return content;
  }

  /**
   * Returns null for a null code, an index past the end, a non-digit, or any digit other than 1 or
   * 2. index equal to length passes the check, but substring then throws and is caught.
   */
  private static NetworkClient createProtocol(String protocolCode, int index)
  {
    if (protocolCode == null) {
      return null;
    }
    if (protocolCode.length() < index) {
      return null;
    }
    try
    {
      // Each digit of the code selects a protocol; 1 and 2 use the default one
      int code = Integer.parseInt(protocolCode.substring(index, index + 1));
      switch (code)
      {
        case 1:
        case 2:
        {
          // The singleton is shared, so the last 1 or 2 digit read sets its type.
          DefaultProtocol.protocolType = code;
          if (DefaultProtocol.instance == null) {
            DefaultProtocol.instance = new DefaultProtocol();
          }
          return DefaultProtocol.instance;
        }
      }
    }
    catch (Throwable localThrowable)
    {
    }
    return null;
  }

  public static boolean isInitialized()
  {
    return appContext != null;
  }

  public static boolean hasProtocols()
  {
    return protocols.size() != 0;
  }

  /**
   * Returns false when the lock is not acquired. Unlock and close run in every case.
   */
  public static boolean sendNow(Context context, JSONObject content)
  {
    boolean succeeded = false;
    CommonUtil.logDebug("QHStatAgent", "sendNow 实时上报");
    FileLocker fileLock = FileLocker.open(appContext, "report");
    try
    {
      if (fileLock.tryLock()) {
        succeeded = sendToServer(context, content);
      }
    }
    catch (Throwable ex)
    {
      CommonUtil.logError("Network", "", ex);
    }
    finally
    {
      fileLock.unlock();
      fileLock.close();
    }
    return succeeded;
  }

  /**
   * Sends cached packages until the cache is empty or a stop condition is reached. A package that
   * fails to parse is removed and the loop continues, or stops if it cannot be removed.
   */
  public static void sendNextPackage()
  {
    CommonUtil.logDebug("Network", "get next Package");
    // MD5 of the previous package, used to detect the cache returning the same data again.
    String lastDataMd5 = null;
    int failCount = 0;
    // Never reset, so a third match against the previous hash stops the loop even if the matches
    // are not consecutive.
    int flushCount = 0;
    while (true)
    {
      if (OfflineCache.instance == null) {
        OfflineCache.init(appContext);
      }
      byte[] data = OfflineCache.instance.readNextPackage(appContext);

      // An empty array means nothing is left to send.
      if (data.length <= 0) {
        return;
      }
      try
      {
        String data2 = CommonUtil.decodeAndDecompress(data);
        // An empty object is dropped without sending; the loop stops if it cannot be removed.
        if (data2.equals("{}"))
        {
          if (!OfflineCache.removeNext(appContext)) {
            return;
          }
        }
        else
        {
          String curDataMd5 = MD5Utility.md5(data2);
          CommonUtil.logDebug("Network", "curDataMD5: " + curDataMd5);
          CommonUtil.logDebug("Network", "lastDataMd5: " + lastDataMd5);
          if (!TextUtils.isEmpty(lastDataMd5))
          {
            if (curDataMd5.equals(lastDataMd5))
            {
              flushCount++;
              if (flushCount >= 3)
              {
                CommonUtil.logDebug("Network", "上报日志重复大于等于" + flushCount + "次,暂停数据上报");

                break;
              }
            }
          }
          JSONObject fileData;
          try
          {
            fileData = new JSONObject(data2);
            CommonUtil.logDebug("QHStatAgent", "FileData: " + fileData.toString());
          }
          catch (Throwable ex)
          {
            // Remembers the hash, then rethrows to the outer catch, which removes the package.
            lastDataMd5 = curDataMd5;
            throw ex;
          }
          try
          {
            boolean submitSuccessFlag = sendToServer(appContext, fileData);
            QHStatAgent.setUploadFailed(!submitSuccessFlag);
            // At performance level 2 the package is removed even after a failed send, so it is
            // dropped instead of retried.
            if ((submitSuccessFlag) || (QHConfig.isPerformanceLevel(2)))
            {
              if (!OfflineCache.removeNext(appContext))
              {
                failCount++;
                CommonUtil.logDebug("Network", "上报成功，删除数据失败，失败次数为：" + failCount);
                // Three failed removals clear the whole cache. Otherwise the same package would be
                // read and sent again.
                if (failCount >= 3)
                {
                  CommonUtil.logDebug("Network", "连续上报失败" + failCount + "次，删除文件");
                  if (OfflineCache.instance == null) {
                    OfflineCache.init(appContext);
                  }
                  OfflineCache.instance.clear();
                  break;
                }
                lastDataMd5 = curDataMd5;
              }
              else
              {
                lastDataMd5 = curDataMd5;
              }
            }
            else
            {
              // The package stays in the cache for a later attempt.
              CommonUtil.logDebug("Network", "上报数据失败,暂停上报");
              break;
            }
          }
          catch (Throwable ex)
          {
            CommonUtil.logError("Network", "Got exception while trying to submit event data: " + fileData.toString(), ex);
            QHStatAgent.setUploadFailed(true);
            // An exception while sending leaves the package in place and ends the drain.
            return;
          }
        }
      }
      catch (Throwable ex)
      {
        CommonUtil.logDebug("QHStatAgent", CommonUtil.bytesToString(data));
        CommonUtil.logError("Network", "", ex);
        // An unreadable package is removed so the next one can be tried; the loop ends if removal
        // fails.
        boolean removed = OfflineCache.removeNext(appContext);
        if (CommonUtil.getFlag(GlobalConfig.getFeedback(), 2))
          QHStatAgent.onError(appContext, CommonUtil.getStackTrace(ex), "dcsdk");
        if (!removed) {
          return;
        }
      }
    }
  }
}
