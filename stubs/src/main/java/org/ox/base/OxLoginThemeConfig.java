package org.ox.base;

/**
 * Stand-in for the one-key login SDK's auth page settings. The stand-in's page is a dialog with the
 * app's layout, the privacy check box and the login button; the settings for parts of the real
 * page that it does not draw (navigation bar, logo, phone number, slogan, clause page) are taken
 * and not used.
 */
public class OxLoginThemeConfig {

    public static class Clause {
        final String name;
        final String url;

        public Clause(String name, String url) {
            this.name = name;
            this.url = url;
        }
    }

    private int loginDialogLayoutResId;
    private int dialogWindowBgResId;
    private String loginBtnText;
    private int loginBtnTextSize;
    private int loginBtnTextColor;
    private int loginBtnBackgroundResId;
    private String clauseText = "";
    private int clauseColor;
    private boolean privacyState;
    private int privacyTextSize;
    private int checkBoxButtonResId;

    public void setAuthWindowModel(int model) {
    }

    public void setLoginDialogLayoutResId(int resId) {
        loginDialogLayoutResId = resId;
    }

    public void setNavReturnImgResId(int resId) {
    }

    public void setLogoFrames(int width, int height) {
    }

    public void setLogoHidden(boolean hidden) {
    }

    public void setNumberColor(int color) {
    }

    public void setNumberSize(int size) {
    }

    public void setSloganTextColor(int color) {
    }

    public void setSloganTextSize(int size) {
    }

    public void setLoginBtnText(String text) {
        loginBtnText = text;
    }

    public void setLoginBtnTextSize(int size) {
        loginBtnTextSize = size;
    }

    public void setLoginBtnTextColor(int color) {
        loginBtnTextColor = color;
    }

    public void setLoginBtnBackgroundResId(int resId) {
        loginBtnBackgroundResId = resId;
    }

    /** Each %s takes one clause, in order, as a link to its page. */
    public void setClauseTextFormat(String format, Clause... clauses) {
        Object[] links = new Object[clauses.length];
        for (int i = 0; i < clauses.length; i++) {
            links[i] = "<a href=\"" + clauses[i].url + "\">《" + clauses[i].name + "》</a>";
        }
        clauseText = String.format(format, links);
    }

    /** The first colour is the clause text's; the second, the links', is left to the system. */
    public void setClauseColor(int textColor, int linkColor) {
        clauseColor = textColor;
    }

    public void setPrivacyState(boolean checked) {
        privacyState = checked;
    }

    public void setPrivacyTextSize(int size) {
        privacyTextSize = size;
    }

    public void setCheckBoxButtonResId(int resId) {
        checkBoxButtonResId = resId;
    }

    public void setDialogWindowBgResId(int resId) {
        dialogWindowBgResId = resId;
    }

    public void setClausePageBackImgAlignParentLeft(boolean left) {
    }

    public void setClausePageBackImgResId(int resId) {
    }

    public void setClausePageNavColor(int color) {
    }

    public void setClausePageNavTextColor(int color) {
    }

    public void setClausePageBackImgParams(int width, int height) {
    }

    public int getLoginDialogLayoutResId() {
        return loginDialogLayoutResId;
    }

    public int getDialogWindowBgResId() {
        return dialogWindowBgResId;
    }

    public String getLoginBtnText() {
        return loginBtnText;
    }

    public int getLoginBtnTextSize() {
        return loginBtnTextSize;
    }

    public int getLoginBtnTextColor() {
        return loginBtnTextColor;
    }

    public int getLoginBtnBackgroundResId() {
        return loginBtnBackgroundResId;
    }

    public String getClauseText() {
        return clauseText;
    }

    public int getClauseColor() {
        return clauseColor;
    }

    public boolean getPrivacyState() {
        return privacyState;
    }

    public int getPrivacyTextSize() {
        return privacyTextSize;
    }

    public int getCheckBoxButtonResId() {
        return checkBoxButtonResId;
    }
}
