/*
 * Changes the login password for the device currently being operated. The user name field is
 * prefilled from the stored device record, or "admin" if there is none. setValues checks the input
 * and fills a "ModifyPassword" command, which is registered for setting only, so nothing is
 * fetched from the device. It returns -1 to signal invalid input and 0 when the command is ready.
 */
package com.mobile.myeye.setting;

import android.os.Bundle;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONF_MODIFY_PSW;
import com.mobile.myeye.DataCenter;
import com.mobile.myeye.entity.DevModifyPwdCmd;
import com.mobile.watashi.R;
import com.ui.base.APP;

public class DevModifyPwd extends DevConfigBase {

    SDK_CONF_MODIFY_PSW _cfg = new SDK_CONF_MODIFY_PSW();
    private DevModifyPwdCmd mPwdCmd;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activty_modify_pwd);

        SetTitle(FunSDK.TS("Modify_pwd"));
        // Looks up the stored record for DataCenter's current device id; its login name becomes
        // the default user.
        SDBDeviceInfo sd = DataCenter.Instance().GetDBDeviceInfo(DataCenter.Instance().strOptDevID);
        if (sd != null) {
            SetValue(R.id.etUser, sd.st_4_loginName);
        } else {
            SetValue(R.id.etUser, "admin");
        }

        mPwdCmd = new DevModifyPwdCmd("ModifyPassword");
        ConfigParam configParam = new ConfigParam("ModifyPassword", mPwdCmd);
        AddSetCfg(configParam);
    }

    @Override
    public void updateUI(int id, boolean bOk) {
    }

    @Override
    public void updateUI(String json, String key) {
    }

    @Override
    public void updateUIByJson(String json, boolean bOk) {
    }

    @Override
    public int setValues() {
        int res = -1;
        String strUser = GetEditText(R.id.etUser);
        // An empty user name stops the save with a dialog and returns -1 before any password is
        // checked.
        if (strUser.isEmpty()) {
            APP.ShowDialog(FunSDK.TS("Modify_pwd"), FunSDK.TS("UserNameEmpty"));
            return res;
        }

        String strNewPwd = GetEditText(R.id.etPwd2);
        String strConfirmPwd = GetEditText(R.id.etPwd3);

        // The two new-password fields (etPwd2 and etPwd3) must match exactly; otherwise a dialog
        // is shown and -1 is returned.
        if (!strConfirmPwd.equals(strNewPwd)) {
            // 密码不同
            APP.ShowDialog(FunSDK.TS("Modify_pwd"), FunSDK.TS("Password_not_same"));
            return res;
        }

        mPwdCmd.setUserName(GetEditText(R.id.etUser));
        // The old password comes from etPwd1, and both passwords pass through FunSDK.DevMD5Encrypt
        // before being stored in the command.
        mPwdCmd.setPassWord(FunSDK.DevMD5Encrypt(GetEditText(R.id.etPwd1)));
        mPwdCmd.setNewPassWord(FunSDK.DevMD5Encrypt(strConfirmPwd));

        return 0;
    }

    public void updateUI(boolean bok, String key) {
    }

}
