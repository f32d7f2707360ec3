/*
 * Decides at once which carrier one-tap logins to offer by testing the ready SIM's operator code
 * against three code lists. It calls onCloudShow with the matching types, or onCloudHide when none
 * match.
 */
package com.qihoo.socialize.quick.base;

import android.content.Context;

import java.util.HashSet;

/**
 * Which one-tap carrier logins can be offered: those of the carrier whose SIM is in the phone.
 */
public class QucQuickCloudCheck {

    public enum Type {
        CTLogin, CMLogin, CULogin
    }

    public interface CloudCheckListener {
        void onCloudShow(HashSet<Type> types);

        void onCloudHide();

        void onCloudError(int errorCode, int subCode, String message);
    }

    /**
     * MCC-MNC codes for each carrier; an operator code that is in none of the lists adds no type.
     */
    static final String[] CT = {"46003", "46005", "46011"};
    static final String[] CM = {"46000", "46002", "46004", "46007", "46008"};
    static final String[] CU = {"46001", "46006", "46009"};

    public static void cloudCheck(Context context, CloudCheckListener listener) {
        HashSet<Type> types = new HashSet<Type>();
        if (QucSIMCheck.simCheck(context, CT)) {
            types.add(Type.CTLogin);
        }
        if (QucSIMCheck.simCheck(context, CM)) {
            types.add(Type.CMLogin);
        }
        if (QucSIMCheck.simCheck(context, CU)) {
            types.add(Type.CULogin);
        }
        // An empty set, such as one from a missing or unready SIM, hides the carrier logins.
        if (types.isEmpty()) {
            listener.onCloudHide();
        } else {
            listener.onCloudShow(types);
        }
    }
}
