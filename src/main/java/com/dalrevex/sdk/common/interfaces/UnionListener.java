package com.dalrevex.sdk.common.interfaces;

import com.dalrevex.sdk.bean.None;
import com.dalrevex.sdk.bean.UnionUser;

/**
 * Account events raised by the SDK outside of a sign-in call.
 */
public interface UnionListener {
    void logoutEvent();

    void cancellationAccountEvent(None none);

    void switchAccountEvent(UnionUser user);

    void bindAccountEvent(UnionUser user);
}
