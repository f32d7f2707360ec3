/*
 * Maps a share-target enum to a numeric shareTo code and hands the share to ShareSdk, which
 * chooses its strategy from that code.
 */
package share;

import android.app.Activity;

import com.qihoo.share.HuaBaoShareEnum;

import share.callback.ShareCallback;

public class ShareManager
{


    public static volatile ShareManager instance = null;

    public static ShareManager getInstance()
    {
        if(instance==null)
            instance = new ShareManager();
        return instance;
    }

    public void shareByPlatform(Activity activity, HuaBaoShareEnum huaBaoShareEnum, String title, String pictureUrl, String linkUrl, String fromModule, String toGroup)
    {
        // Stays empty for any enum value not listed below, so ShareSdk then receives an empty
        // shareTo.
        String shareType ="";

        switch (huaBaoShareEnum)
        {
            case WX_FRIEND:
                shareType="1";
                break;
            case WX_FRIEND_CIRCLE:
                shareType="2";
                break;
            case QQ_FRIEND:
                shareType="3";
                break;
            case QQ_ZONE:
                shareType="4";
                break;

        }

        // Arguments follow the ShareSdk.share order: fromModule goes in as summary and toGroup as
        // group, from and to are empty, spm1 is the app name, and spm is fixed at "2".
        ShareSdk.getInstance().share(activity, title, linkUrl, fromModule, pictureUrl, toGroup, "","","示例应用","2",shareType,null);
    }


    public void shareWithListener(Activity activity, String pictureUrl, String linkUrl, String fromModule, String toGroup, ShareCallback shareCallback)
    {
        ShareSdk.getInstance().share(activity, "", linkUrl, fromModule, pictureUrl, toGroup, "","","示例应用","2","",shareCallback);
    }
}
