/*
 * Declares the shared screen callbacks: loading indicators, optionally tied to a session id and
 * cancelable, error and message display, closing, and opening an activity.
 */
package com.telvolia.yldmapp.contract.view;

public interface BaseView {

    void showLoading(int messageId);

    void hideLoading();

    void showError(String msg);

    void close();

    void openActivity(Class<?> cls);

    void showMsg(String msg);

    void hideLoading(int sessionId);
    void showLoading(String message, boolean isCancelable);
    void showLoading(String message, int sessionId, boolean isCancelable);
}
