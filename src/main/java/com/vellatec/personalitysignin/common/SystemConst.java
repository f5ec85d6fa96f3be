/*
 * Holds process-wide static state and keys read by the other helpers: the ad switch, the signed-in
 * user, rating flags, preference key names and fixed configuration strings.
 */
package com.vellatec.personalitysignin.common;

import com.vellatec.usersystem.LoginUser;

public class SystemConst {

    /**
     * While this stays false, verificationUser lets every caller through.
     */
    public static boolean adIsOpen=false;
    public final static String CONFIG_VERSION="sign_v530";
    public static final String CONFIG_VERSION_USER_FLAG = "_vivo";
    public static final String FLITER_APP_OLD_PID = "2015";
    public static final String FLITER_APP_PAY = "BRUSHMONEYTODEATHTHEWHOLEFAMILY";
    public static final String FLITER_APP_PID = "2017";
    public static final String USER_FLAG_NO_COMMENT = "honor";
    public static final String IS_HAS_USE_CHANCE = "is_has_use_chance";
    public static boolean IS_PINGJIA_THIS;
    /**
     * Unlike the key above it, this preference key is not final, so it can be reassigned at
     * runtime.
     */
    public static String IS_PINGJIA = "is_pingjia";

    /**
     * A null value means no user is signed in, and CommonBusiness checks for that before reading
     * any field.
     */
    public static LoginUser currentUser;
    public static boolean isForBidUse;


}
