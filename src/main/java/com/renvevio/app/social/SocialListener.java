package com.renvevio.app.social;

/**
 * The result of a login or share request.
 */
public interface SocialListener {
    void onComplete(SocialBaseData data);

    void onError(String error);

    void onCancel();
}
