/*
 * Pairs a setting's name string resource id with the TAG that identifies which setting it is.
 */
package io.alvarix.app.model.ui;

public class UISettingModel {
    public enum TAG {
        PROFILE, MANAGE, PERMISSION, PRIVACY_POLICY, TERMS_AND_CONDITIONS, NONE
    }


    public int setting_name_resource;
    public TAG tag;

    public UISettingModel(int name_resource, TAG tag) {
        this.setting_name_resource = name_resource;
        this.tag = tag;
    }
}
