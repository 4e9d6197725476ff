package io.alvarix.app.ui.listener;

/**
 * Calls from the onboarding pages (SplashPageFragment) to the host screen that owns the login.
 */
public interface OnBoardCallback {
    void login();

    void continueWithoutLogin();

    boolean isShowLoginScreen();

    boolean isShowLoginSkip();

    boolean isLoginToContinue();
}
