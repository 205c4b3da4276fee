/*
 * Checks two singletons under Robolectric. DispatcherManager should route success and failure
 * results to listeners of different kinds. AppLifecycleMonitor should track the front activity as
 * activities start and are destroyed. The dispatcher test records every delivered call as text in
 * a shared list and compares the whole sequence at the end.
 */
package com.dalrevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.dalrevex.sdk.common.interfaces.Dispatcher;
import com.dalrevex.sdk.common.interfaces.DispatcherAllCallback;
import com.dalrevex.sdk.common.interfaces.DispatcherCallback;
import com.dalrevex.sdk.common.interfaces.DispatcherManager;
import com.dalrevex.sdk.common.interfaces.DispatcherSuccess;
import com.dalrevex.sdk.lifecycle.AppLifecycleMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
    /**
     * Holds each delivered call as text, so one assertion checks both which calls arrived and
     * their order. JUnit creates a new test instance per test, so each test starts with an empty
     * list.
     */
    private final List<String> got = new ArrayList<>();

    /**
     * Implements the full callback interface. onError and onComplete record nothing, so only
     * success and failure calls show up in got.
     */
    private class All implements DispatcherAllCallback<Integer> {
        public void onSuccess(String m, Integer d) { got.add("success " + m + " " + d); }
        public void onFailure(int c, String m) { got.add("failure " + c + " " + m); }
        public void onError(Exception e) { }
        public void onComplete() { }
    }

    @Test
    public void dispatcherManagerHandsResultsToEachKind() {
        DispatcherManager dm = DispatcherManager.getInstance();
        DispatcherSuccess<Integer> success = (m, d) -> got.add("success " + m + " " + d);
        DispatcherCallback<Integer> callback = new All();
        Dispatcher<Integer> plain = new Dispatcher<Integer>() { };
        // Five targets, each given one success and then one failure: a success-only lambda, an All
        // typed as DispatcherCallback, a fresh All, a Dispatcher with no methods, and null.
        for (Dispatcher<Integer> d : new Dispatcher[]{success, callback, new All(), plain, null}) {
            dm.onSuccess(d, "ok", 1);
            dm.onFailure(d, 5, "no");
        }
        // Traced per target, the success-only lambda gets only its success and its failure is
        // dropped. Each All gets both calls. The plain Dispatcher and null get nothing and must
        // not throw. That gives five entries.
        assertEquals(List.of("success ok 1", "success ok 1", "failure 5 no", "success ok 1", "failure 5 no"), got);
    }

    @Test
    public void frontActivityFollowsStartsAndDestroys() {
        AppLifecycleMonitor monitor = AppLifecycleMonitor.getInstance();
        // Before any activity is built, the monitor reports none.
        assertNull(monitor.getActivity());
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // The most recently started activity is the front one.
        assertSame(second.get(), monitor.getActivity());
        first.pause().stop().destroy();
        // Destroying an activity that is not in front leaves the front one unchanged.
        assertSame(second.get(), monitor.getActivity());
        second.pause().stop().destroy();
        // Once the last activity is destroyed there is no front activity, and the next one started
        // becomes front again.
        assertNull(monitor.getActivity());
        ActivityController<Activity> third = Robolectric.buildActivity(Activity.class).setup();
        assertSame(third.get(), monitor.getActivity());
    }
}
